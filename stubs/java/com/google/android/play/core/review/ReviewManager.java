/* Stand-in for the Play In-App Review library (not the real library): requesting a flow succeeds
   (fails when offline, as Play's does); launching it counts the review as shown and logs it (tag ReviewManager). */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
    private static final String TAG = "ReviewManager";

    private static int sShownCount;

    private final Context mContext;

    ReviewManager(Context context) {
        mContext = context;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        NetworkInfo network = mContext.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return Tasks.forException(new IllegalStateException("review request failed: no network"));
        }
        return Tasks.forResult(new ReviewInfo(mContext.getPackageName()));
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        synchronized (ReviewManager.class) {
            sShownCount++;
            Log.i(TAG, "review flow shown for " + reviewInfo.getPackageName() + " from "
                    + activity.getClass().getSimpleName() + " (" + sShownCount + " so far)");
        }
        return Tasks.forResult(null);
    }
}
