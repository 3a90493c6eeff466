/* Stand-in for the Facebook Android SDK (not the real library): shares a link through the system's
   send intent (ACTION_SEND, text/plain, quote and link in EXTRA_TEXT). */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {
    private ShareDialog() {
    }

    public static void show(Activity activity, ShareLinkContent content) {
        String link = content.getContentUrl() == null ? "" : content.getContentUrl().toString();
        String quote = content.getQuote();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, quote == null || quote.isEmpty() ? link : quote + "\n" + link);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("ShareDialog", "No app can share the link", e);
        }
    }
}
