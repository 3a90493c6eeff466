/*
 * Hosts the Cocos2d-x game as the app's running activity and connects native code to Android
 * services. onCreate reads optional launch extras, sets up error reporting, loads the native
 * library and publishes itself in __this before the base activity builds the GL view. initMisc
 * then creates the service singletons, the optional ad networks and remote config. The static
 * helpers reach the live activity through __this and context, so they need onCreate to have run.
 * Requests from native code move to the UI thread, and replies such as dialog buttons, entered
 * text and deep links go back on the GL thread through the native methods.
 */
package com.zallatro.puzzleisland;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.utils.Logger;
import com.zallatro.puzzleisland.alarm.LostAlarmManager;
import com.zallatro.puzzleisland.billing.InApp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

public class IEGameActivity extends org.cocos2dx.lib.Cocos2dxActivity
{
    private static final String IE_TAG = "IEGameActivity";

    /**
     * Set once the native library has loaded in onCreate. Every static helper below dereferences
     * it, so none of them may be called before then. A second onCreate while it is set kills the
     * process.
     */
    public static IEGameActivity __this = null;

    /**
     * Full-screen container added over the GL view in onCreate.
     */
    ViewFlipper mFlipper = null;
    /**
     * Each ad network field stays null when newAdsNetwork cannot find or instantiate its class;
     * the is...Available checks read only this.
     */
    private IAdsNetworkIntegration mIronSource = null;
    private IAdsNetworkIntegration mAppLovin = null;
    private IAdsNetworkIntegration mTapjoy = null;

    /**
     * True once System.loadLibrary has returned in onCreate; LaunchActivity reads it to decide
     * whether a game activity already runs in this process.
     */
    public static boolean sLibLoadOk = false;
    /**
     * Read by processCurrentIntent to choose between delivering a push payload now and buffering
     * it in mPushIntents; nothing in this class sets it.
     */
    public static boolean sInitOk = false;

    public Cocos2dxGLSurfaceView mGLView = null;
    /**
     * Default logo background path, replaced by a non-empty logo_bg_filename extra of the launch
     * intent.
     */
    public String mLogoBgFileName = "/raw/logo_cb";

    /**
     * JSON push payloads that arrived while sInitOk was false, kept in arrival order until
     * ieOnSurfaceCreated delivers and clears them.
     */
    public List<String> mPushIntents = new ArrayList<>();

    /**
     * Returns 1 or 0 rather than a boolean, and 0 also when no activity has been created yet.
     */
    public static int getWasCrashed() {
        if(__this == null) { return 0; }

        return GameApplication.getWasCrashed(__this.getApplicationContext()) ? 1 : 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.d(IE_TAG, "______________________");
        Log.d(IE_TAG, "onCreate ");
        Log.d(IE_TAG, "______________________");

        // A second instance ends the whole process here, so nothing below runs for it.
        if(__this != null) {
            Log.d("lost experiment", "IEGameActivity::onCreate launch second instance ");

            killMe();
        }

        // Kept in the static field so getContext works for static callers.
        context = getApplicationContext();

        final Intent intent = getIntent();

        // Each optional string extra here and below overrides its resource default only when
        // present and non-empty; for example, a missing library_name extra falls back to
        // R.string.LibraryName.
        if(intent != null) {
            String s = intent.getStringExtra("logo_bg_filename");
            if(s != null && !s.isEmpty()) mLogoBgFileName = s;
        }

        {
            String dsn = null;
            if(intent != null) dsn = intent.getStringExtra("dsn_url");
            if(dsn == null || dsn.isEmpty()) dsn = context.getString(R.string.SentryDSN);
            String buildVersion = null;
            if(intent != null) buildVersion = intent.getStringExtra("build_version");
            if(buildVersion == null || buildVersion.isEmpty()) buildVersion = context.getString(R.string.BuildVersion);

            SentryLogger.init(this, dsn, buildVersion);
        }

        {
            String libraryName = null;
            if(intent != null) libraryName = intent.getStringExtra("library_name");
            if(libraryName == null || libraryName.isEmpty()) libraryName = context.getString(R.string.LibraryName);
            Log.d(IE_TAG, String.format("LOAD NATIVE LIBRARY %s", libraryName));
            // Loaded here, before super.onCreate, rather than in onLoadNativeLibraries. A load
            // failure throws before sLibLoadOk and __this are set.
            System.loadLibrary(libraryName);
            sLibLoadOk = true;

            __this = this;
        }

        AppsFlyerLib.getInstance().sendPushNotificationData(this);

        System.setProperty("org.apache.commons.logging.simplelog.log.httpclient.wire.header", "debug");
        System.setProperty("org.apache.commons.logging.simplelog.log.httpclient.wire", "debug");

        java.util.concurrent.Executors.newCachedThreadPool();

        // The system UI listener and the first full-screen flags are installed before
        // super.onCreate builds the views.
        onChangeUIListener();
        super.onCreate(savedInstanceState);

        mGLView = Cocos2dxGLSurfaceView.getInstance();

        // set content
        addContentView(mFlipper = new ViewFlipper(this), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Runs after mGLView is set, because processCurrentIntent inside initMisc queues deep
        // links on it.
        initMisc();
    }

    /**
     * Left empty because onCreate loads the library itself, taking its name from the intent or the
     * resources.
     */
    @Override
    protected void onLoadNativeLibraries() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The Facebook integration is released only if it exists.
        FacebookIntegration fi = FacebookIntegration.getInstance();
        if(fi != null) fi.onDestroy();
    }

    /**
     * Ends the process at once, with no further lifecycle callbacks.
     */
    public static void killMe() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private static Context context;
    /**
     * These three read __this without a null check, so they need a live activity.
     */
    static boolean isIronSourceAvailable() { return __this.mIronSource != null; }
    static boolean isAppLovinAvailable() { return __this.mAppLovin != null; }
    static boolean isTapjoyAvailable() { return __this.mTapjoy != null; }
    /**
     * Returns the larger of the horizontal and vertical physical densities; for example, xdpi
     * 400.0 and ydpi 401.0 give 401.0.
     */
    public static float getPPI() {
        Display display = __this.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return Math.max(dm.xdpi,dm.ydpi);
    }

    @SuppressLint("InlinedApi")
    void setFlagFullscreen() {
        try {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                LayoutParams params = getWindow().getAttributes();
                params.layoutInDisplayCutoutMode = LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after a dialog closes, can leave the bars visible, so the
        // flags are applied again.
        if( hasFocus )
        {
            setFlagFullscreen();
        }
    }

    /**
     * Installs a listener that reapplies full-screen whenever the status bar's hide flag is
     * cleared, then applies the flags once.
     */
    public void onChangeUIListener()
    {
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility)
            {
                if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                {
                    setFlagFullscreen();
                }
            }
        });
        setFlagFullscreen();
    }

    /**
     * Creates an integration by reflection, so the app runs without that class. A missing,
     * inaccessible or non-instantiable class gives null, and init(this) runs only on a created
     * instance. Other exceptions, such as a failed cast or one thrown by init, propagate.
     */
    private IAdsNetworkIntegration newAdsNetwork(String className) {
        IAdsNetworkIntegration r = null;

        try {
            r = (IAdsNetworkIntegration)(Class.forName(className).newInstance());

            r.init(this);
        }
        catch(ClassNotFoundException | IllegalAccessException | InstantiationException ignored) {
        }

        return r;
    }

    /**
     * The splash is shown first, and the service singletons get this activity before the ad
     * networks start. The current intent is processed only after all of them exist, since it can
     * reach Statistic. Remote config is fetched and activated asynchronously with default
     * settings, so the getters below return defaults until that finishes.
     */
    void initMisc() {
        Splash.singleton().showSplash();

        CookieSyncManager.createInstance(this);

        Statistic.createInstanceWithContext(this);
        InApp.createInstanceWithContext(this);
        CloudController.createInstanceWithContext(this);
        FacebookIntegration.createInstanceWithContext(this);

        mTapjoy = newAdsNetwork("com.zallatro.puzzleisland.tapjoy.TapjoyIntegration");
        mIronSource = newAdsNetwork("com.zallatro.puzzleisland.adsmonetization.IronSourceIntegration");
        mAppLovin = newAdsNetwork("com.zallatro.puzzleisland.adsmonetization.AppLovinIntegration");

        LostAlarmManager.createInstanceWithContext(this);

        DidomiConsentProvider.createInstanceWithContext(this);

        IEFirebaseMessagingService.refreshToken(getApplicationContext());

        processCurrentIntent();

        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        firebaseRemoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().build());
        firebaseRemoteConfig.fetchAndActivate();
    }

    @Override
    protected org.cocos2dx.lib.Cocos2dxRenderer createRenderer() {
        return new CocosRenderer();
    }



    /**
     * Call when activity receive an intent.
     *
     * @param intent Intent to process.
     */
    @SuppressLint("NewApi")
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the stored one, because processCurrentIntent reads getIntent.
        setIntent(intent);
        processCurrentIntent();
    }

    /**
     * Process intent. Just current.
     *
     */
    public void processCurrentIntent() {

        final JSONObject data = new JSONObject();
        final Intent intent = getIntent();
        // With no intent, the empty object is still logged.
        if (intent == null) {
            Utils.log("processNewIntent \n" + data);
            return;
        }

        try {
            // A missing data URI makes toString throw, and the catch just leaves __data__ out.
            Uri _data = intent.getData();
            data.put("__data__", Utils.jsonWrap(_data.toString()));
        } catch (Exception ex) {

        }

        Bundle extras = intent.getExtras();

        if (extras != null) {
            Set<String> keys = extras.keySet();
            for (String key : keys) {
                try {
                    // An extra that cannot be wrapped is skipped without affecting the others.
                    data.put(key, Utils.jsonWrap(extras.get(key)));
                } catch (Exception e) {
                }
            }

            // NotifName may be absent, in which case null is passed on.
            String notifName = extras.getString("NotifName");
            if(Statistic.Instance() != null) Statistic.Instance().sendNotification(notifName);
        }


        final String json = data.toString();
        Utils.log("processNewIntent \n" + json);

        // A push_id extra marks a push payload. It goes to the push handler now if initialization
        // is done; otherwise it waits in mPushIntents.
        if (extras != null && extras.getString("push_id") != null) {
            if (sInitOk)
                GCMIntentService.onPushNotification(json, true);
            else
                mPushIntents.add(json);
        }

        Uri data_uri = intent.getData();

        if(data_uri != null && data_uri.getScheme() != null && data_uri.getScheme().equals("puzzleisland")) {
            final String url = data_uri.toString();
            mGLView.queueEvent(() -> nativeHandleUrl(url));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The splash is shown on both pause and resume.
        Splash.singleton().showSplash();

        if(mIronSource != null) { mIronSource.onPause(); }

        // Only the action is cleared; the extras and data stay on the stored intent.
        if(getIntent() !=null)
            getIntent().setAction(null);
    }

    @Override
    protected void onResume() {
        // The orientation is requested before super.onResume runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        super.onResume();

        Splash.singleton().showSplash();

        if(mIronSource != null) { mIronSource.onResume(); }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook result handling runs first and needs the instance that initMisc created.
        FacebookIntegration.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Finishes on the UI thread, then kills the process so nothing keeps running after finish.
     */
    public static void closeApp() {
        Log.d("PI", "closeApp from java");
        __this.runOnUiThread(() -> {
            __this.setResult(RESULT_CANCELED);

            __this.finish();

            // safeguard for app closing
            killMe();
        });
    }

    public static Context getContext() { return context;}

    /**
     * Held weakly so a dismissed dialog can be collected; only the most recently shown dialog is
     * tracked.
     */
    private static WeakReference<android.app.AlertDialog> mCurrentDialog = null;

    /**
     * Returns 1 when the view intent was started, and 0 for an empty url or when starting failed,
     * for example when no app handles the scheme. url must not be null.
     */
    public static int openUrl(String url) {
        if(!url.isEmpty()) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                IEGameActivity.safedk_IEGameActivity_startActivity(__this, browserIntent);
                return 1;
            }
            catch(Exception e) {
                // do nothing
            }
        }

        return 0;
    }

    //// FireBase Remote Config
    //// BEGIN

    public static boolean hasRemoteConfigKey(String key) {
        boolean r = false;

        if(!key.isEmpty()) {
            FirebaseRemoteConfig fbrc = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigValue value = fbrc.getValue(key);
            r = value.getSource() != FirebaseRemoteConfig.VALUE_SOURCE_STATIC;
        }

        return r;
    }
    /**
     * Each getter returns false, 0, 0.0 or an empty string for an empty key without touching
     * remote config. Otherwise it returns remote config's value, which is the static default for
     * an unknown key.
     */
    public static boolean getRemoteConfigBool(String key) {
        boolean r = false;

        if(!key.isEmpty()) {
            FirebaseRemoteConfig fbrc = FirebaseRemoteConfig.getInstance();
            r = fbrc.getBoolean(key);
        }

        return r;
    }
    public static long getRemoteConfigLong(String key) {
        long r = 0;

        if(!key.isEmpty()) {
            FirebaseRemoteConfig fbrc = FirebaseRemoteConfig.getInstance();
            r = fbrc.getLong(key);
        }

        return r;
    }
    public static double getRemoteConfigDouble(String key) {
        double r = 0;

        if(!key.isEmpty()) {
            FirebaseRemoteConfig fbrc = FirebaseRemoteConfig.getInstance();
            r = fbrc.getDouble(key);
        }

        return r;
    }
    public static String getRemoteConfigString(String key) {
        String r = "";

        if(!key.isEmpty()) {
            FirebaseRemoteConfig fbrc = FirebaseRemoteConfig.getInstance();
            r = fbrc.getString(key);
        }

        return r;
    }

    //// END
    //// Firebase Remote Config

    public static String getStringForKey(String key) {
        final Context context = IEGameActivity.getContext();
        return GameApplication.getStringForKey(key, context);
    }

    public static void setStringForKey(String key, String val) {
        final Context context = IEGameActivity.getContext();
        GameApplication.setStringForKey(key, val, context);
    }


    /**
     * Preference file and flag used to offer the in-app review flow at most once.
     */
    private static final String sRateUsPrefs = "rate_us";
    private static final String sRateUsShown = "rate_us_shown";

    /**
     * The first call saves the flag with commit, which writes synchronously, before it asks for
     * the in-app review. This means the flow is tried once even if it fails. A later call, or a
     * failed request or launch, opens the store page instead.
     */
    public static void rateUs() {
        final Context context = getContext();

        SharedPreferences prefs = context.getSharedPreferences(sRateUsPrefs, Context.MODE_PRIVATE);

        if (prefs.getBoolean(sRateUsShown, false)) {
            openStorePage();
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(sRateUsShown, true);
        editor.commit();



        ReviewManager manager = ReviewManagerFactory.create(context);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnSuccessListener(info -> {
            Task<Void> flow = manager.launchReviewFlow(__this, info);
            flow.addOnFailureListener(e -> {
                e.printStackTrace();
                openStorePage();
            });
        });
        request.addOnFailureListener(e -> {
            e.printStackTrace();
            openStorePage();
        });
    }

    private static void openStorePage() {
        final Context context = getContext();
        String appPackageName = context.getPackageName();
        openUrl("market://details?id=" + appPackageName);
    }

    /**
     * Keeps the screen on while set; unlockSuspend clears the same flag.
     */
    void loskSuspend() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    void unlockSuspend() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Receives 0 for the positive button and 1 for the negative button or a cancelled text dialog.
     */
    public static native void nativeOnDlgBtnClick(int btn);

    /**
     * strings must hold at least four entries: title, message, positive label and negative label.
     * The dialog cannot be cancelled, so only a button or closeCurrentDialog closes it. The choice
     * is reported on the GL thread.
     */
    static void showDialog(String[] strings) {
        __this.runOnUiThread(()->{
            final String title = strings[0];
            final String text = strings[1];
            final String btn1 = strings[2];
            final String btn2 = strings[3];

            android.app.AlertDialog ad = new android.app.AlertDialog.Builder(__this)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(btn1, (dialog, which) -> __this.runOnGLThread(()->IEGameActivity.nativeOnDlgBtnClick(0)))
                .setNegativeButton(btn2, (dialog, which) -> __this.runOnGLThread(()->IEGameActivity.nativeOnDlgBtnClick(1)))
                .setCancelable(false)
                .create();

            mCurrentDialog = new WeakReference<>(ad);

            ad.show();
        });
    }

    public static native void nativeOnTextEntered(String text);
    public static native void nativeOnTextChanged(String text);

    /**
     * text holds the title, hint and initial text, and an empty title shows the hint instead. OK
     * sends the text with nativeOnTextEntered. Cancelling sends the current text with
     * nativeOnTextChanged, followed by button 1, all on the GL thread.
     */
    public static void showInputUserIdDialog(final String[] text)
    {
        __this.runOnUiThread(()-> {
            final String title = text[0];
            final String hint = text[1];
            final String initialText = text[2];

            final EditText edittext = new EditText(__this);

            final String finalTitle = title.isEmpty() ? hint : title;
            edittext.setHint(hint);
            edittext.setText(initialText);
            edittext.setSingleLine();
            android.app.AlertDialog ad =  new android.app.AlertDialog.Builder(__this, androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert)
                .setTitle(finalTitle)
                .setView(edittext)
                .setPositiveButton("OK", (dialog, which)-> {
                    final String inputText = edittext.getText().toString();
                    __this.runOnGLThread(()-> IEGameActivity.nativeOnTextEntered(inputText));
                })
                .setOnCancelListener((dialog) -> {
                    final String inputText = edittext.getText().toString();
                    __this.runOnGLThread(()-> {
                        IEGameActivity.nativeOnTextChanged(inputText);
                        IEGameActivity.nativeOnDlgBtnClick(1);
                    });
                })
                .create();

            mCurrentDialog = new WeakReference<>(ad);

            // Asks for the keyboard when the dialog window appears. The 100 ms delayed task below
            // then focuses the field and shows the keyboard after show has run.
            Objects.requireNonNull(ad.getWindow())
                .setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            ad.show();

            edittext.postDelayed(()-> {
                edittext.requestFocus();

                final InputMethodManager imm = (InputMethodManager) __this.getSystemService(INPUT_METHOD_SERVICE);
                if(imm != null) { imm.showSoftInput(edittext, 0); }
            }, 100);
        });
    }

    /**
     * Works like showInputUserIdDialog, but each entry after the first three is listed as a
     * tappable item that is sent as entered text. For example, with five entries, items 3 and 4
     * are listed. This dialog is not single-line and sets no keyboard mode.
     */
    public static void showInputUserIdDialogWithHistory(final String[] text)
    {
        __this.runOnUiThread(()-> {
            final String title = text[0];
            final String hint = text[1];
            final String initialText = text[2];
            // A view over the array, not a copy; it is empty when only three entries are given.
            final List<String> ids = Arrays.asList(text).subList(3, text.length);

            final EditText edittext = new EditText(__this);

            final String finalTitle = title.isEmpty() ? hint : title;
            edittext.setHint(hint);
            edittext.setText(initialText);
            android.app.AlertDialog ad =  new android.app.AlertDialog.Builder(__this)
                    .setTitle(finalTitle)
                    .setView(edittext)
                    .setPositiveButton("OK", (dialog, which)-> {
                        final String inputText = edittext.getText().toString();
                        __this.runOnGLThread(()-> IEGameActivity.nativeOnTextEntered(inputText));
                    })
                    .setOnCancelListener((dialog) -> {
                        final String inputText = edittext.getText().toString();
                        __this.runOnGLThread(()-> {
                            IEGameActivity.nativeOnTextChanged(inputText);
                            IEGameActivity.nativeOnDlgBtnClick(1);
                        });
                    })
                    .setItems(ids.toArray(new String[]{}), (dialog, which) -> {
                        final String inputText = ids.get(which);
                        __this.runOnGLThread(()-> IEGameActivity.nativeOnTextEntered(inputText));
                    })
                    .create();

            mCurrentDialog = new WeakReference<>(ad);

            ad.show();
        });
    }

    /**
     * Dismisses the tracked dialog on the UI thread and forgets it. Nothing happens if no dialog
     * is tracked or it has been collected.
     */
    public static void closeCurrentDialog() {
        __this.runOnUiThread(()-> {
            if (mCurrentDialog != null && mCurrentDialog.get() != null) {
                mCurrentDialog.get().dismiss();
                Utils.log("dialog closed");
                mCurrentDialog = null;
            }
        });
    }

    public static void copyTextToClipboard(final String text) {
        // Only the length is logged, not the text. The clip is set on the UI thread under the
        // label ie_log.
        Utils.log("copyTextToClipboard \n" + text.length() + "\n");

        __this.runOnUiThread(()-> {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("ie_log", text);
            clipboard.setPrimaryClip(clip);
        });
    }

    /**
     * Reads on the caller's thread and returns the first item's text. It returns an empty string
     * when the clipboard holds nothing or its clip is not plain text.
     */
    public static String pasteTextFromClipboard() {
        Utils.log("pasteTextFromClipboard \n");

        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if(!clipboard.hasPrimaryClip()) {
            Utils.log("!(clipboard.hasPrimaryClip()) \n");
            return "";
        }

        if(!Objects.requireNonNull(clipboard.getPrimaryClipDescription()).hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            Utils.log("!MIMETYPE_TEXT_PLAIN \n");
            return "";

        } else {
            Utils.log("clipboard.getPrimaryClip() \n");

            // Gets the clipboard as text.
            String pasteData = Objects.requireNonNull(clipboard.getPrimaryClip())
                                    .getItemAt(0)
                                    .getText()
                                    .toString();

            return pasteData;
        }
    }

    /**
     * Each notch getter returns the cutout's safe inset on one side, in pixels. It returns 0
     * before Android P, when no activity exists, or when the display has no cutout.
     */
    public static int getLeftNotch() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            IEGameActivity activity = __this;
            if(activity != null) {
                final DisplayCutout dc = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                if(dc != null) { return dc.getSafeInsetLeft(); }
            }
        }

        return 0;
    }

    public static int getRightNotch() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            IEGameActivity activity = __this;
            if(activity != null) {
                final DisplayCutout dc = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                if(dc != null) { return dc.getSafeInsetRight(); }
            }
        }

        return 0;
    }

    public static int getTopNotch() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            IEGameActivity activity = __this;
            if(activity != null) {
                final DisplayCutout dc = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                if(dc != null) { return dc.getSafeInsetTop(); }
            }
        }

        return 0;
    }

    public static int getBottomNotch() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            IEGameActivity activity = __this;
            if(activity != null) {
                final DisplayCutout dc = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                if(dc != null) { return dc.getSafeInsetBottom(); }
            }
        }

        return 0;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the notification permission is reported. The first matching entry decides granted
        // or not, and the method returns; results for other permissions are ignored.
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.POST_NOTIFICATIONS)) {
                final boolean result = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                nativeNotifyPermissionResult(result);
                return;
            }
        }
    }

    public static native void nativeNotifyPermissionResult(boolean granted);

    /**
     * Delivers the buffered push payloads in arrival order, then empties the buffer so none is
     * delivered twice.
     */
    public void ieOnSurfaceCreated() {
        for(int i = 0 ; i < mPushIntents.size(); ++i) {
            GCMIntentService.onPushNotification(mPushIntents.get(i), true);
        }

        mPushIntents.clear();
    }

    public static native void nativeHandleUrl(String url);

    /**
     * metrics and values are parallel arrays, as are attribute names and values, so each values
     * array must be at least as long as its names array. The trace starts and stops at once, so it
     * carries these metrics and attributes rather than a measured duration.
     */
    public static void sendStatTrace(String name, String[] metrics, long[] values, String[] attributes_names, String[] attributes_values) {
        Trace perfTrace = FirebasePerformance.getInstance().newTrace(name);
        perfTrace.start();

        for(int i = 0; i < metrics.length; ++i) { perfTrace.putMetric(metrics[i], values[i]); }
        for(int i = 0; i < attributes_names.length; ++i) { perfTrace.putAttribute(attributes_names[i], attributes_values[i]); }

        perfTrace.stop();
    }

    /**
     * Logs the call and skips a null intent. Otherwise it reports the intent to the ad-click
     * detector before starting it.
     */
    public static void safedk_IEGameActivity_startActivity(IEGameActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/zallatro/puzzleisland/IEGameActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "org.coco2dx");
        activity.startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch is reported to the touch detector before normal dispatch, and the dispatch
        // result is returned unchanged.
        DetectTouchUtils.activityOnTouch("org.coco2dx", event);
        return super.dispatchTouchEvent(event);
    }
}
