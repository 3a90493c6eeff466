/* Stand-in for the Xsolla Payments SDK (not the real library): a checkout screen that closes unpaid at once. */
package com.xsolla.android.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CheckoutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra(XPayments.EXTRA_STATUS, XPayments.Status.CANCELLED.name()));
        finish();
    }
}
