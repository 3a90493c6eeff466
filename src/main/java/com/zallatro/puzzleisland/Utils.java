/*
 * Static helpers used across the game: logging mirrored to logcat, Crashlytics and Sentry, dialogs
 * and toasts on the activity, collection and JSON conversion, random numbers, and haptics. Most UI
 * helpers reach the activity through IEGameActivity.__this, so they require it to exist.
 */
package com.zallatro.puzzleisland;

import android.os.Build;
import android.os.VibrationEffect;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {
    static final Random sRandom = new Random();

    /**
     * lev is an Android log priority. VERBOSE and unknown values produce no logcat line and an
     * empty prefix, yet they still go to Crashlytics and to SentryLogger.logJava, which keeps only
     * INFO and above.
     */
    public static void logR(int lev, String TAG, String message) {
        String lev_txt = "";
        switch (lev) {
            case Log.DEBUG:
                Log.d(TAG, message);
                lev_txt = "D/";
                break;
            case Log.INFO:
                Log.i(TAG, message);
                lev_txt = "I/";
                break;
            case Log.WARN:
                Log.w(TAG, message);
                lev_txt = "W/";
                break;
            case Log.ERROR:
            case Log.ASSERT:
                Log.e(TAG, message);
                lev_txt = "E/";
                break;
        }
        FirebaseCrashlytics.getInstance().log(String.format("%s%s: %s", lev_txt, TAG, message));
        SentryLogger.logJava(lev, TAG+": "+message);
    }

    public static void logException(Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    public static String getBlankHtml() {
        return "<html><head><title>MyTitle</title></head><body><table width=\"100%\" height=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" BGCOLOR=\"#F5ECC6\"><td width=\"100%\"><h2 align=\"center\"><font color=\"#080808\">Loading....</font></h2></td></table></body> </html>";
    }

    public static void showMessageBox(String title, String message)
    {
        Utils.log("===============================================");
        Utils.log("Utils::showMessageBox  " + title + "  |  " + message);
        Utils.log("===============================================");
			IEGameActivity.__this.showDialog(new String[]{title, message, "OK", ""});
    }
    
    public static void showMessageBoxError(String title)
    {
        // The given text becomes the dialog body, under a fixed "Error" title.
        IEGameActivity.__this.showDialog(new String[]{"Error", title, "OK", ""});
    }
    
	public static void log(String message)
	{
		Log.d("lost", message);
	}

    /**
     * A null array leaves the list unchanged.
     */
    public static void allToList(final Object[] all, final List list) {
        if ( null == all ) return;
        for (int i=0; i<all.length; ++i) {
            list.add(all[i]);
        }
    }

    public static void all2Set(final Object[] all, final Set set) {
        if ( null == all ) return;
        for (int i=0; i<all.length; ++i) {
            set.add(all[i]);
        }
    }

    /**
     * A null set returns null and an empty set returns "". The separator goes only between items,
     * so {a, b} with ',' gives "a,b", in the set's iteration order.
     */
    public static String set2String(final Set set, char sep) {
        if ( null == set ) return null;
        StringBuilder buf = new StringBuilder();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            buf.append(it.next().toString());
            if (it.hasNext())
                buf.append(sep);
        }
        return buf.toString();
    }

    public static void showToast(final String msg) 
    {
        if ( null == msg ) return;
        log(msg);
        // Toasts must be created on the UI thread, so the call is posted there from whatever
        // thread logs it.
        IEGameActivity.__this.runOnUiThread( new Runnable()
        {
            public void run() 
            {
            	Toast.makeText(IEGameActivity.__this, msg, Toast.LENGTH_LONG).show();
            }
        }); 
    }

    /**
     * Both bounds are inclusive. For min=1 and max=6, nextInt(6) gives 0 to 5, so the result is 1
     * to 6. max must be at least min, or nextInt throws.
     */
    public static int IRandom(final int min, final int max) {
        return min + sRandom.nextInt(max - min + 1);
    }

    /**
     * Seconds since the epoch, with milliseconds kept as the fraction.
     */
    public static double time() {
        return System.currentTimeMillis() / 1000.0;
    }

    public static int countOccurrences(final String str, final char chr) {
        int res = 0;
        for (int i=0; i<str.length(); ++i)
            if (str.charAt(i) == chr)
                ++res;
        return res;
    }

    /**
     * Converts a value into something org.json accepts. JSON types pass through, and collections,
     * arrays and maps are wrapped. Boxed primitives and strings are kept as they are. Other java.*
     * classes become their toString. Anything else, or any exception during conversion, yields
     * null.
     */
    public static Object jsonWrap(Object o) {
        if (o == null)
            return null;
        if (o instanceof JSONArray || o instanceof JSONObject)
            return o;
        // This catches sentinel objects whose equals reports equality with null, so they are
        // passed through unchanged.
        if (o.equals(null))
            return o;
        try {
            if (o instanceof Collection)
                return new JSONArray((Collection)o);
            else if (o.getClass().isArray())
                return new JSONArray(o);
            else if (o instanceof Map)
                return new JSONObject((Map)o);
            else if (o instanceof Boolean ||
                     o instanceof Byte ||
                     o instanceof Character ||
                     o instanceof Double ||
                     o instanceof Float ||
                     o instanceof Integer ||
                     o instanceof Long ||
                     o instanceof Short ||
                     o instanceof String)
                return o;
            else if (o.getClass().getPackage().getName().startsWith("java."))
                return o.toString();
        } catch(Exception e) {
            return null;
        }
        return null;
    }

    /**
     * FLAG_IGNORE_GLOBAL_SETTING makes the feedback play even when the system haptic setting is
     * off. Returns whether the view performed it.
     */
    public static boolean hapticFeedback(final int type_code) {
        int code = type_code;
        // Below API 30 the requested type is replaced by VIRTUAL_KEY.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
            code = HapticFeedbackConstants.VIRTUAL_KEY;
        return IEGameActivity.__this.mGLView.performHapticFeedback(
            code, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }

    /**
     * The presets differ only in duration (10 to 50 ms) and in the amplitude reached at intensity
     * 1.
     */
    public static void hapticLight(float intensity) {
        vibrate(10, intensity, 50f);
    }

    public static void hapticMedium(float intensity) {
        vibrate(30, intensity, 45f);
    }

    public static void hapticHeavy(float intensity) {
        vibrate(50, intensity, 50f);
    }

    public static void hapticSoft(float intensity) {
        vibrate(20, intensity, 45f);
    }

    public static void hapticRigid(float intensity) {
        vibrate(40, intensity, 50f);
    }

    /**
     * The amplitude is intensity times maxAmplitude, truncated to an int and at least 1: 0.5 with
     * 50 gives 25. Below API 26 only the duration is used and intensity has no effect.
     */
    private static void vibrate(long milliseconds, float intensity, float maxAmplitude) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            Cocos2dxHelper.sVibrateService.vibrate(
                VibrationEffect.createOneShot(milliseconds, Math.max(1, (int)(intensity * maxAmplitude))));
        else
            Cocos2dxHelper.sVibrateService.vibrate(milliseconds);
    }

    /**
     * With equal inputs both helpers return a1, which has the same value.
     */
    public static int IMaxVal(final int a0, final int a1) {
        if (a0 > a1)
            return a0;
        return a1;
    }

    public static int IMinVal(final int a0, final int a1) {
        if (a0 < a1)
            return a0;
        return a1;
    }
};
