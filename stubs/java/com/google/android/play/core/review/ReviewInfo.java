/* Stand-in for the Play In-App Review library (not the real library): the grant to show one review flow. */
package com.google.android.play.core.review;

public class ReviewInfo {
    private final String mPackageName;

    ReviewInfo(String packageName) {
        mPackageName = packageName;
    }

    String getPackageName() {
        return mPackageName;
    }
}
