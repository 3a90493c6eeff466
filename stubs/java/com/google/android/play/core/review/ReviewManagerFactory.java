/* Stand-in for the Play In-App Review library (not the real library): makes the ReviewManager. */
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        Context app = context.getApplicationContext();
        return new ReviewManager(app != null ? app : context);
    }
}
