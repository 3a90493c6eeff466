/*
 * Entry activity that hands control to IEGameActivity. If the native library is already loaded in
 * this process, it forwards the intent to the running game activity and brings that activity to
 * the front. Otherwise the inherited launchGameActivity starts the game. Later intents delivered
 * here take the same forwarding path.
 */
package com.zallatro.puzzleisland;

import android.content.Intent;
import android.os.Bundle;

import com.safedk.android.utils.Logger;

public class LaunchActivity extends CustomLaunchActivity {


    /**
     * Returns true only when the intent was forwarded. It returns false when the library is not
     * loaded yet or anything throws, so onCreate can fall back to a fresh launch.
     */
    boolean processIntent() {
        try {
            if (IEGameActivity.sLibLoadOk) {
                final Intent intent = new Intent(getApplicationContext(), mGameActivityClass);
                copyIntentData(intent);

                // bring the already running game activity to the front
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                LaunchActivity.safedk_LaunchActivity_startActivity(this, intent);
                return true;
            }
        }
        catch(Exception ignored)
        {

        }

        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processIntent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // static initialization
        mGameActivityClass = IEGameActivity.class; // must before super.onCreate

        super.onCreate(savedInstanceState);

        if(!processIntent()) { launchGameActivity(); }
    }

    /**
     * Logs the call, skips a null intent and otherwise starts it unchanged.
     */
    public static void safedk_LaunchActivity_startActivity(LaunchActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/zallatro/puzzleisland/LaunchActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
