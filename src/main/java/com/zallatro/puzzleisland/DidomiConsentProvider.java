/*
 * Bridges the Didomi consent SDK and native game code. Native code calls the static entry points,
 * and SDK callbacks go back to native code through the static native methods.
 * createInstanceWithContext must run first, because init and the show methods dereference the
 * shared singleton. init then moves to the UI thread, initializes the SDK, and registers ready and
 * error callbacks and an event listener. Readiness reaches the GL thread with the user's
 * regulation, while listener events call their natives directly. The query and action helpers all
 * swallow DidomiNotReadyException and fall back to false, null, an empty string or doing nothing.
 */
package com.zallatro.puzzleisland;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.DidomiInitializeParameters;
import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.events.HideNoticeEvent;
import io.didomi.sdk.events.HidePreferencesEvent;
import io.didomi.sdk.events.PreferencesClickAgreeToAllEvent;
import io.didomi.sdk.events.PreferencesClickDisagreeToAllEvent;
import io.didomi.sdk.events.PreferencesClickSaveChoicesEvent;
import io.didomi.sdk.events.PreferencesClickVendorSaveChoicesEvent;
import io.didomi.sdk.events.PreferencesClickViewPurposesEvent;
import io.didomi.sdk.events.PreferencesClickViewVendorsEvent;
import io.didomi.sdk.events.ShowNoticeEvent;
import io.didomi.sdk.events.ShowPreferencesEvent;
import io.didomi.sdk.exceptions.DidomiNotReadyException;
import io.didomi.sdk.models.UserStatus;

import java.util.Objects;
import java.util.Set;

public class DidomiConsentProvider {
    /**
     * Single shared instance, set once by createInstanceWithContext and never cleared.
     */
    private static DidomiConsentProvider sInstance;

    static native void nativeReady(String regulation);
    static native void nativeError(String error);
    static native void nativeConsentChanged();
    static native void nativeShowPreferences();
    static native void nativeHidePreferences();
    static native void nativeHideWindow();
    static native void nativeClickAgreeToAll();
    static native void nativeClickDisagreeToAll();
    static native void nativeClickViewPurposes();
    static native void nativeClickSaveChoices();
    static native void nativeClickViewVendors();
    static native void nativeClickSaveVendorChoices();

    /**
     * Activity that supplies the UI thread, the string resources and the GL view queue, and that
     * hosts the SDK windows.
     */
    private IEGameActivity mParent;
    /**
     * Whether onReady and onError are registered; the error callback clears it so the next
     * initProvider registers them again.
     */
    private boolean mHasCallbacks = false;

    private EventListener mEventListener = null;
    private boolean mNoticeShown = false;
    private boolean mPrefShown = false;
    /**
     * Number of consent windows (notice, preferences) currently open; the two flags keep each
     * window counted at most once.
     */
    private int mWindowCounter = 0;

    static void createInstanceWithContext(IEGameActivity parent)
    {
        // Only the first call takes effect; a later call with another activity keeps the original
        // parent.
        if (sInstance == null)
        {
            sInstance = new DidomiConsentProvider();
            sInstance.mParent = parent;
            // enable dev log
            if(parent.getString(R.string.AskFbId).equals("true"))
                Didomi.getInstance().setLogLevel(Log.DEBUG);
        }
    }

    public static void init(final String initialConsentString) {
        // Initialization runs on the UI thread, so init returns before it finishes; the outcome
        // arrives later through nativeReady or nativeError.
        sInstance.mParent.runOnUiThread(() ->
        {
            sInstance.initProvider(initialConsentString);
        });
    }

    private void initProvider(final String initialConsentString)
    {
        try {
            // A null or empty initial consent string is passed as null, so the SDK gets no preset
            // consent string.
            Didomi.getInstance().initialize(mParent.getApplication(),
                    new DidomiInitializeParameters(
                            mParent.getString(R.string.DidomiAppKey),
                            null,
                            null,
                            null,
                            false,
                            null,
                            mParent.getString(R.string.DidomiNoticeID),
                            null,
                            false,
                            initialConsentString != null && !initialConsentString.isEmpty() ? initialConsentString : null,
                            null,
                            false));

            // Ready and error callbacks are registered once across repeated init calls, unless an
            // error has cleared the flag.
            if (!mHasCallbacks)
            {
                mHasCallbacks = true;

                Didomi.getInstance().onReady(this::handleInited);

                Didomi.getInstance().onError(() ->
                {
                    mHasCallbacks = false;
                    nativeError("Didomi Android SDK initialization error");
                });
            }

            // Removing the previous listener before adding the new one keeps repeated init calls
            // from delivering each event twice.
            if (mEventListener != null)
                Didomi.getInstance().removeEventListener(mEventListener);

            mEventListener = new EventListener()
            {
                @Override
                public void consentChanged(@NonNull ConsentChangedEvent consentChangedEvent) {
                    nativeConsentChanged();
                }

                @Override
                public void showNotice(@NonNull ShowNoticeEvent showNoticeEvent)
                {
                    // A repeated show event while the notice is open is ignored, so the counter is
                    // not raised twice; unlike preferences, showing the notice makes no native
                    // call.
                    if(mNoticeShown)
                        return;
                    mNoticeShown = true;
                    mWindowCounter++;
                }

                @Override
                public void hideNotice(@NonNull HideNoticeEvent hideNoticeEvent) {
                    if(!mNoticeShown)
                        return;
                    mNoticeShown = false;
                    handleHideWindow();
                }

                // detail screen
                @Override
                public void showPreferences(@NonNull ShowPreferencesEvent showPreferencesEvent) {
                    // Same guard as the notice, but showing preferences also notifies native code.
                    if(mPrefShown)
                        return;
                    mPrefShown = true;
                    mWindowCounter++;
                    nativeShowPreferences();
                }

                @Override
                public void hidePreferences(@NonNull HidePreferencesEvent hidePreferencesEvent) {
                    if(!mPrefShown)
                        return;
                    mPrefShown = false;
                    nativeHidePreferences();
                    handleHideWindow();
                }

                // buttons
                @Override
                public void preferencesClickAgreeToAll(@NonNull PreferencesClickAgreeToAllEvent preferencesClickAgreeToAllEvent) {
                    nativeClickAgreeToAll();
                }

                @Override
                public void preferencesClickDisagreeToAll(@NonNull PreferencesClickDisagreeToAllEvent preferencesClickDisagreeToAllEvent) {
                    nativeClickDisagreeToAll();
                }

                @Override
                public void preferencesClickSaveChoices(@NonNull PreferencesClickSaveChoicesEvent preferencesClickSaveChoicesEvent) {
                    nativeClickSaveChoices();
                }

                @Override
                public void preferencesClickViewPurposes(@NonNull PreferencesClickViewPurposesEvent preferencesClickViewPurposesEvent) {
                    nativeClickViewPurposes();
                }

                @Override
                public void preferencesClickViewVendors(@NonNull PreferencesClickViewVendorsEvent preferencesClickViewVendorsEvent) {
                    nativeClickViewVendors();
                }

                @Override
                public void preferencesClickVendorSaveChoices(@NonNull PreferencesClickVendorSaveChoicesEvent preferencesClickVendorSaveChoicesEvent) {
                    nativeClickSaveVendorChoices();
                }
            };

            Didomi.getInstance().addEventListener(mEventListener);
        } catch (Exception e) {
            // Any failure during setup is recorded to Crashlytics and reported to native code as
            // the exception's text.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            nativeError(e.toString());
        }
    }

    /**
     * Reads the user's regulation value; when the SDK is not ready or the regulation is null, an
     * empty string is sent instead.
     */
    private void handleInited()
    {
        String reg = "";
        try
        {
            reg = Objects.requireNonNull(Didomi.getInstance()
                    .getUserStatus()
                    .getRegulation())
                    .getValue();
        } catch (DidomiNotReadyException | NullPointerException ignored) {}

        final String regulation = reg;
        // nativeReady runs on the GL thread through the view's event queue, not on the thread that
        // delivered onReady.
        mParent.mGLView.queueEvent(() -> nativeReady(regulation));
    }

    /**
     * Example: notice shown (1), preferences shown (2), preferences hidden (1), notice hidden (0);
     * nativeHideWindow fires once, only after the last window closes.
     */
    private void handleHideWindow()
    {
        if (--mWindowCounter == 0)
            nativeHideWindow();
    }

    public static void setLanguage(final String language)
    {
        try {
            Didomi.getInstance().updateSelectedLanguage(language);
        } catch (DidomiNotReadyException ignored) {
        }
    }

    /**
     * True when the vendor has any recorded global choice, enabled or disabled; false for an
     * unknown vendor or before the SDK is ready.
     */
    public static boolean hasVendor(final String name) {
        boolean has = false;

        try {
            UserStatus.Ids globalVendors = Didomi.getInstance().getUserStatus().getVendors().getGlobal();
            boolean enabledGlobal = globalVendors.getEnabled().contains(name);
            boolean disabledGlobal = globalVendors.getDisabled().contains(name);

            if (enabledGlobal || disabledGlobal)
                has = true;
        } catch (DidomiNotReadyException ignored) {}

        return has;
    }

    /**
     * True only when the vendor is in the global enabled set; false before the SDK is ready.
     */
    static boolean hasConsentAll(final String name)
    {
        try {
            return Didomi.getInstance().getUserStatus()
                    .getVendors()
                    .getGlobal()
                    .getEnabled()
                    .contains(name);
        } catch (DidomiNotReadyException ignored) {}

        return false;
    }

    // enabled by consent or by legitimate interest
    static boolean hasConsentAny(final String name)
    {
        // Either enabled set is enough; before the SDK is ready the result stays false.
        boolean has = false;
        try {
            UserStatus.Vendors vendors = Didomi.getInstance().getUserStatus().getVendors();
            has = vendors.getGlobalConsent().getEnabled().contains(name)
                    || vendors.getGlobalLegitimateInterest().getEnabled().contains(name);
        } catch (DidomiNotReadyException ignored) {}

        return has;
    }

    // enabled by legitimate interest
    static boolean hasConsentLegitimateInterest(final String name)
    {
        try {
            UserStatus.Vendors vendors = Didomi.getInstance().getUserStatus().getVendors();
            return vendors.getGlobalLegitimateInterest().getEnabled().contains(name);
        } catch (DidomiNotReadyException ignored) {}
        return false;
    }

    private static boolean shouldRequestConsent()
    {
		try {
			// Returns false while the SDK is not ready, so no collection is requested then.
			return Didomi.getInstance().shouldUserStatusBeCollected();
		} catch (DidomiNotReadyException ignored) {}

        return false;
    }

    /**
     * A partial status counts as not accepted. Otherwise the result is true only when no global
     * purpose and no global vendor is disabled, so two empty disabled sets count as accepted.
     */
    private static boolean hasAcceptedAll()
    {
        boolean isAll = false;

        try {
            Didomi didomi = Didomi.getInstance();
            if(didomi.isUserStatusPartial())
                return false;

            UserStatus status = didomi.getUserStatus();
            isAll = status.getPurposes().getGlobal().getDisabled().isEmpty()
                    && status.getVendors().getGlobal().getDisabled().isEmpty();
        } catch (DidomiNotReadyException ignored) {}

        return isAll;
    }

    /**
     * Returns null rather than an empty array when the SDK is not ready; the three getters below
     * behave the same way.
     */
    private static String[] getAcceptedPurposes()
    {
        try {
            Set<String> al = Didomi.getInstance().getUserStatus()
                    .getPurposes()
                    .getGlobal()
                    .getEnabled();

            return al.toArray(new String[0]);
        } catch (DidomiNotReadyException ignored) {}

        return null;
    }

    private static String[] getDeclinedPurposes()
    {
        try {
            Set<String> al = Didomi.getInstance().getUserStatus()
                    .getPurposes()
                    .getGlobal()
                    .getDisabled();

            return al.toArray(new String[0]);
        } catch (DidomiNotReadyException ignored) {}

        return null;
    }

    private static String[] getAcceptedVendors()
    {
        try {
            Set<String> al = Didomi.getInstance().getUserStatus()
                    .getVendors()
                    .getGlobal()
                    .getEnabled();

            return al.toArray(new String[0]);
        } catch (DidomiNotReadyException ignored) {}

        return null;
    }

    private static String[] getDeclinedVendors()
    {
        try {
            Set<String> al = Didomi.getInstance().getUserStatus()
                    .getVendors()
                    .getGlobal()
                    .getDisabled();

            return al.toArray(new String[0]);
        } catch (DidomiNotReadyException ignored) {}

        return null;
    }

    /**
     * Falls back to an empty string when the SDK is not ready.
     */
    private static String getTextForKey(String key)
    {
        try {
            return Didomi.getInstance().getTranslatedText(key);
        } catch (DidomiNotReadyException ignored) {}

        return "";
    }

    private static void showNotice()
    {
        try {
            // Uses the shared instance's activity, so createInstanceWithContext must have run
            // first.
            Didomi.getInstance().showNotice(sInstance.mParent);
        } catch (DidomiNotReadyException ignored) {}
    }

    private static void showPurposes()
    {
        try {
            // The second argument selects which preferences view opens: purposes here, vendors in
            // showVendors.
            Didomi.getInstance().showPreferences(sInstance.mParent, "purposes");
        } catch (DidomiNotReadyException ignored) {}
    }

    private static void showVendors()
    {
        try {
            Didomi.getInstance().showPreferences(sInstance.mParent, "vendors");
        } catch (DidomiNotReadyException ignored) {}
    }

    private static void agreeToAll()
    {
        try {
            // Does nothing if the SDK is not ready; the same holds for disagreeToAll.
            Didomi.getInstance().setUserAgreeToAll();
        } catch (DidomiNotReadyException ignored) {}
    }

    private static void disagreeToAll()
    {
        try {
            Didomi.getInstance().setUserDisagreeToAll();
        } catch (DidomiNotReadyException ignored) {}
    }
}
