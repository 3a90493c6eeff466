package com.zallatro.puzzleisland;

import android.app.Activity;

/**
 * Interface for integrating an ads network.
 */
public interface IAdsNetworkIntegration {

    void init(Activity context);
    void onPause();
    void onResume();
}
