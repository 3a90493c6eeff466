/* Stand-in for the Xsolla Payments SDK (not the real library): builds the checkout intent and reads its result. */
package com.xsolla.android.payments;

import android.content.Context;
import android.content.Intent;

import com.xsolla.android.payments.data.AccessToken;

public final class XPayments {
    static final String EXTRA_TOKEN = "xsolla_access_token";
    static final String EXTRA_SANDBOX = "xsolla_is_sandbox";
    static final String EXTRA_STATUS = "xsolla_status";

    private XPayments() {}

    public static IntentBuilder createIntentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    public enum Status {
        COMPLETED,
        CANCELLED,
        UNKNOWN
    }

    public static final class IntentBuilder {
        private final Context context;
        private AccessToken accessToken;
        private boolean sandbox;

        private IntentBuilder(Context context) {
            this.context = context;
        }

        public IntentBuilder accessToken(AccessToken accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public IntentBuilder isSandbox(boolean sandbox) {
            this.sandbox = sandbox;
            return this;
        }

        /**
         * Points the intent at this stub's CheckoutActivity, which finishes at once with
         * CANCELLED, so no payment completes here. The Xsolla SDK's checkout instead opens the pay
         * station, where the user can pay.
         */
        public Intent build() {
            if (accessToken == null)
                throw new IllegalArgumentException("Access token is required");
            return new Intent(context, CheckoutActivity.class)
                    .putExtra(EXTRA_TOKEN, accessToken.getValue())
                    .putExtra(EXTRA_SANDBOX, sandbox);
        }
    }

    public static final class Result {
        private final Status status;

        private Result(Status status) {
            this.status = status;
        }

        public static Result fromResultIntent(Intent intent) {
            String name = intent != null ? intent.getStringExtra(EXTRA_STATUS) : null;
            for (Status status : Status.values()) {
                if (status.name().equals(name))
                    return new Result(status);
            }
            return new Result(Status.UNKNOWN);
        }

        public Status getStatus() {
            return status;
        }
    }
}
