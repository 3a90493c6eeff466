/*
 * Shows a full-screen splash, keeps the window immersive, and then hands off to the game activity.
 * launchGameActivity either delegates to a plugin class named by a string resource or calls
 * startGameActivity. startGameActivity forwards the incoming extras, the data URI and the optional
 * extras to mGameActivityClass, then finishes this activity. onNewIntent replaces the stored
 * intent, so a later launch forwards the newest link data.
 */
package com.zallatro.puzzleisland;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.safedk.android.utils.Logger;

public class CustomLaunchActivity extends Activity {
    /**
     * Target activity for startGameActivity; it must be set before that method runs.
     */
    protected Class<? extends Activity> mGameActivityClass;
    private ILaunchPlugin mLaunchPlugin = null;

    /**
     * Copies the data URI and all extras of the incoming intent onto intent; does nothing when
     * there is no incoming intent.
     */
    protected void copyIntentData(Intent intent) {
        Intent ingoingIntent = getIntent();
        if (ingoingIntent == null) {
            return;
        }
        intent.setData(ingoingIntent.getData());
        intent.putExtras(ingoingIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("LaunchActivity", "______________________");
        Log.d("LaunchActivity", "onCreate ");
        Log.d("LaunchActivity", "______________________");
        // Hands this activity to AppsFlyer so that a launch from a push notification can be
        // attributed.
        AppsFlyerLib.getInstance().sendPushNotificationData(this);
        createPrimaryContent();
        onChangeUIListener();
    }

    void setFlagFullscreen() {
        try {
            // Hides both system bars and lays content out behind them; IMMERSIVE_STICKY lets a
            // swipe show the bars briefly without clearing these flags.
            int flagFullscreen = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(flagFullscreen);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returns after dialogs or app switching, which can clear the flags, so they are
        // applied again.
        if (hasFocus) {
            setFlagFullscreen();
        }
    }

    public void onChangeUIListener() {
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            // A cleared FULLSCREEN bit means the bars are visible again; for example, visibility 0
            // makes the test true and the flags are reapplied.
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                {
                    setFlagFullscreen();
                }
            }
        });
        setFlagFullscreen();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent would still return the first intent and startGameActivity would
        // forward stale data.
        setIntent(intent);
    }

    private void createPrimaryContent() {
        RelativeLayout createView = new RelativeLayout(this);
        createView.setGravity(Gravity.START);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        createView.setLayoutParams(lp);

        ImageView im = new ImageView(this);
        // The background is stretched with FIT_XY to fill the screen whatever its aspect ratio.
        im.setImageURI(Uri.parse("android.resource://" + getApplication().getPackageName() + "/raw/logo_bg_cb"));
        im.setScaleType(ImageView.ScaleType.FIT_XY);

        createView.addView(im);

        // The centred logo is added only when this resource is not exactly "true".
        boolean isLauncherExists = getString(R.string.GameLauncherEnabled).equals("true");

        if (!isLauncherExists) {
            ImageView logo = new ImageView(this);
            logo.setImageURI(Uri.parse("android.resource://" + getApplication().getPackageName() + "/raw/logo_cb"));
            logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            RelativeLayout.LayoutParams logoLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            logoLp.addRule(RelativeLayout.CENTER_IN_PARENT);

            createView.addView(logo, logoLp);
        }

        setContentView(createView);
    }

    protected void launchGameActivity() {
        // The plugin is created once and reused. A failed lookup leaves it null, so the next call
        // tries again, and the default start is used in the meantime.
        if (mLaunchPlugin == null) {
            String launchPluginClass = getString(R.string.launch_plugin);
            if (!launchPluginClass.isEmpty()) {
                try {
                    // The named class is created through its no-argument constructor and must
                    // implement ILaunchPlugin.
                    mLaunchPlugin = (ILaunchPlugin) Class.forName(launchPluginClass).newInstance();
                } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                }
            }
        }
        if (mLaunchPlugin != null) {
            mLaunchPlugin.launch(this);
        } else {
            // Passing null for every argument adds no optional extras.
            startGameActivity(null,null, null, null);
        }
    }

    /**
     * Each optional argument is added as an extra only when it is non-null and non-empty. It is
     * added after the forwarded extras, so it overrides an incoming extra with the same key.
     */
    public void startGameActivity(String libraryName, String buildVersion, String dsnUrl, String logoBgFilename) {
        Intent ingoingIntent = getIntent();
        Bundle data = ingoingIntent.getExtras();
        // A missing extras bundle becomes an empty one, so putExtras always has a source.
        if (data == null) {
            data = new Bundle();
        }
        Intent newIntent = new Intent(getApplicationContext(), mGameActivityClass);
        newIntent.putExtras(data);

        if (libraryName != null && !libraryName.isEmpty()) {
            newIntent.putExtra("library_name", libraryName);
        }
        if (buildVersion != null && !buildVersion.isEmpty()) {
            newIntent.putExtra("build_version", buildVersion);
        }
        if (dsnUrl != null && !dsnUrl.isEmpty()) {
            newIntent.putExtra("dsn_url", dsnUrl);
        }
        if (logoBgFilename != null && !logoBgFilename.isEmpty()) {
            newIntent.putExtra("logo_bg_filename", logoBgFilename);
        }

        Uri dataUri = ingoingIntent.getData();

        if (dataUri != null) {
            newIntent.setData(dataUri);
        }
        CustomLaunchActivity.safedk_CustomLaunchActivity_startActivity(this,newIntent);
        // Finishing removes the launcher, so pressing back in the game does not return to the
        // splash.
        finish();
    }

    /**
     * Logs the call through the Logger, then starts the activity; a null intent returns without
     * starting anything.
     */
    public static void safedk_CustomLaunchActivity_startActivity(CustomLaunchActivity activity,
            Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/zallatro/puzzleisland/CustomLaunchActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
