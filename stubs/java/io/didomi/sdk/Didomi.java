/* Stand-in for the Didomi consent SDK (not the real library): choices kept in memory and in the app's SharedPreferences;
   the SDK's notice and preferences windows are simulated, and the public click/hide methods are their buttons. */
package io.didomi.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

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
import io.didomi.sdk.models.Regulation;
import io.didomi.sdk.models.UserStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class Didomi {
    private static final String TAG = "Didomi";
    private static final String PREFS = "didomi_consent";
    private static final String KEY_CONSENT = "consent";
    private static final String KEY_SET_UP = "set_up";
    private static Didomi instance;

    private enum State { IDLE, STARTING, READY, FAILED }

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<DidomiCallable> readyCallbacks = new ArrayList<>();
    private final List<DidomiCallable> errorCallbacks = new ArrayList<>();
    private final Map<String, Boolean> purposeChoices = new LinkedHashMap<>();
    private final Map<String, Boolean> vendorChoices = new LinkedHashMap<>();
    private volatile int logLevel = Log.WARN;
    private State state = State.IDLE;
    private Application application;
    private LocalConfig config;
    private String language;
    private boolean noticeOpen;
    private boolean preferencesOpen;
    private String preferencesView;

    public static synchronized Didomi getInstance() {
        if (instance == null) {
            instance = new Didomi();
        }
        return instance;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    /* Becomes ready later on the main looper. A different Application (a new process) starts from scratch. */
    public void initialize(Application app, DidomiInitializeParameters params) {
        if (app == null || params == null || params.apiKey == null || params.apiKey.isEmpty()) {
            throw new IllegalArgumentException("An application and parameters with an API key are required");
        }
        synchronized (this) {
            if (application != null && application != app) {
                reset();
            }
            if (state == State.STARTING || state == State.READY) {
                log(Log.DEBUG, "initialize ignored, state is " + state);
                return;
            }
            application = app;
            state = State.STARTING;
        }
        post(() -> setUp(app, params));
    }

    private void setUp(Application app, DidomiInitializeParameters params) {
        List<DidomiCallable> toRun;
        synchronized (this) {
            if (app != application || state != State.STARTING) {
                return;
            }
            SharedPreferences prefs = prefs();
            String error = null;
            try {
                // The configuration always comes from this local file here; the real SDK downloads
                // it from Didomi's servers unless remote configuration is disabled, while this
                // stub uses that flag only to skip the first-setup network check.
                config = LocalConfig.load(params.localConfigurationPath);
            } catch (IOException | RuntimeException e) {
                error = "Cannot load the configuration: " + e.getMessage();
            }
            if (error == null && !params.disableDidomiRemoteConfig && !prefs.getBoolean(KEY_SET_UP, false)
                    && !isOnline()) {
                error = "No network connection for the first setup";
            }
            if (error != null) {
                log(Log.ERROR, error);
                config = null;
                state = State.FAILED;
                toRun = new ArrayList<>(errorCallbacks);
            } else {
                language = pickLanguage(params.languageCode);
                decode(prefs.getString(KEY_CONSENT, ""));
                if (params.initialConsentString != null) {
                    decode(params.initialConsentString);
                }
                prefs.edit().putBoolean(KEY_SET_UP, true).putString(KEY_CONSENT, encode()).apply();
                state = State.READY;
                log(Log.INFO, "ready, regulation " + config.regulation + ", language " + language);
                toRun = new ArrayList<>(readyCallbacks);
            }
            readyCallbacks.clear();
            errorCallbacks.clear();
        }
        for (DidomiCallable callable : toRun) {
            run(callable);
        }
    }

    public void onReady(DidomiCallable callable) {
        synchronized (this) {
            if (state != State.READY) {
                readyCallbacks.add(callable);
                return;
            }
        }
        post(() -> run(callable));
    }

    public void onError(DidomiCallable callable) {
        synchronized (this) {
            if (state == State.READY) {
                return;
            }
            if (state != State.FAILED) {
                errorCallbacks.add(callable);
                return;
            }
        }
        post(() -> run(callable));
    }

    public void addEventListener(EventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeEventListener(EventListener listener) {
        listeners.remove(listener);
    }

    public synchronized UserStatus getUserStatus() throws DidomiNotReadyException {
        checkReady();
        Set<String> purposesOn = new LinkedHashSet<>();
        Set<String> purposesOff = new LinkedHashSet<>();
        for (String id : config.purposes) {
            Boolean choice = purposeChoices.get(id);
            if (choice != null) {
                (choice ? purposesOn : purposesOff).add(id);
            }
        }
        Set<String> on = new LinkedHashSet<>();
        Set<String> off = new LinkedHashSet<>();
        Set<String> consentOn = new LinkedHashSet<>();
        Set<String> consentOff = new LinkedHashSet<>();
        Set<String> interestOn = new LinkedHashSet<>();
        Set<String> interestOff = new LinkedHashSet<>();
        for (String id : config.vendors) {
            Boolean choice = vendorChoices.get(id);
            boolean interest = config.hasLegitimateInterest(id);
            if (choice != null) {
                (choice ? on : off).add(id);
                if (!interest) {
                    (choice ? consentOn : consentOff).add(id);
                }
            }
            if (interest) {
                (Boolean.FALSE.equals(choice) ? interestOff : interestOn).add(id);
            }
        }
        // The regulation is whatever the local config names, with no location lookup, whereas the
        // real SDK normally works out which regulation applies from where the user is.
        return new UserStatus(
                new UserStatus.Purposes(new UserStatus.Ids(purposesOn, purposesOff)),
                new UserStatus.Vendors(new UserStatus.Ids(on, off), new UserStatus.Ids(consentOn, consentOff),
                        new UserStatus.Ids(interestOn, interestOff)),
                new Regulation(config.regulation));
    }

    public synchronized boolean isUserStatusPartial() throws DidomiNotReadyException {
        checkReady();
        return !purposeChoices.keySet().containsAll(config.purposes)
                || !vendorChoices.keySet().containsAll(config.vendors);
    }

    public synchronized boolean shouldUserStatusBeCollected() throws DidomiNotReadyException {
        return isUserStatusPartial() && !"none".equals(config.regulation);
    }

    public synchronized String getTranslatedText(String key) throws DidomiNotReadyException {
        checkReady();
        String text = config.text(language, key);
        if (text == null) {
            text = config.text(config.languages.get(0), key);
        }
        return text != null ? text : key;
    }

    public synchronized void updateSelectedLanguage(String languageCode) throws DidomiNotReadyException {
        checkReady();
        String code = normalize(languageCode);
        if (config.languages.contains(code)) {
            language = code;
        } else {
            log(Log.WARN, "language not supported: " + languageCode);
        }
    }

    public void showNotice(Activity activity) throws DidomiNotReadyException {
        // Nothing is drawn here: the notice is only marked open and ShowNoticeEvent fires once,
        // whereas the real SDK puts its consent notice on screen over the activity.
        boolean opened;
        synchronized (this) {
            checkReady();
            opened = !noticeOpen;
            noticeOpen = true;
        }
        if (opened) {
            fire(List.of(new ShowNoticeEvent()));
        }
    }

    /* view is "purposes" or "vendors". */
    public void showPreferences(Activity activity, String view) throws DidomiNotReadyException {
        // Only the open flag and the chosen view are kept here, and ShowPreferencesEvent fires
        // once; the real SDK shows its preferences screen instead.
        boolean opened;
        synchronized (this) {
            checkReady();
            opened = !preferencesOpen;
            preferencesOpen = true;
            preferencesView = "vendors".equals(view) ? "vendors" : "purposes";
        }
        if (opened) {
            fire(List.of(new ShowPreferencesEvent()));
        }
    }

    public boolean setUserAgreeToAll() throws DidomiNotReadyException {
        return setAll(true);
    }

    public boolean setUserDisagreeToAll() throws DidomiNotReadyException {
        return setAll(false);
    }

    private boolean setAll(boolean enabled) throws DidomiNotReadyException {
        List<Object> events = new ArrayList<>();
        boolean changed;
        synchronized (this) {
            checkReady();
            changed = record(everything(config.purposes, enabled), everything(config.vendors, enabled), events);
        }
        fire(events);
        return changed;
    }

    // Buttons of the SDK's own windows (what a person's taps do).

    public synchronized String getPreferencesView() {
        return preferencesOpen ? preferencesView : null;
    }

    /**
     * These click methods exist only in this stub, standing in for taps on screens it never draws;
     * the real SDK handles those buttons inside its own UI and fires the matching events itself.
     */
    public void clickAgreeToAll() {
        click(new PreferencesClickAgreeToAllEvent(),
                events -> record(everything(config.purposes, true), everything(config.vendors, true), events));
    }

    public void clickDisagreeToAll() {
        click(new PreferencesClickDisagreeToAllEvent(),
                events -> record(everything(config.purposes, false), everything(config.vendors, false), events));
    }

    public void clickViewPurposes() {
        click(new PreferencesClickViewPurposesEvent(), events -> preferencesView = "purposes");
    }

    public void clickViewVendors() {
        click(new PreferencesClickViewVendorsEvent(), events -> preferencesView = "vendors");
    }

    public void clickSaveChoices() {
        click(new PreferencesClickSaveChoicesEvent(), this::saveChoices);
    }

    public void clickSaveVendorChoices() {
        click(new PreferencesClickVendorSaveChoicesEvent(), this::saveChoices);
    }

    public void hidePreferences() {
        boolean closed;
        synchronized (this) {
            closed = preferencesOpen;
            preferencesOpen = false;
        }
        if (closed) {
            fire(List.of(new HidePreferencesEvent()));
        }
    }

    public void hideNotice() {
        boolean closed;
        synchronized (this) {
            closed = noticeOpen;
            noticeOpen = false;
        }
        if (closed) {
            fire(List.of(new HideNoticeEvent()));
        }
    }

    /* The current choice, else: purposes off; consent vendors on when all their purposes are on;
       legitimate-interest vendors on. */
    private void saveChoices(List<Object> events) {
        Map<String, Boolean> purposes = new LinkedHashMap<>();
        for (String id : config.purposes) {
            purposes.put(id, pick(purposeChoices, id, false));
        }
        Map<String, Boolean> vendors = new LinkedHashMap<>();
        for (String id : config.vendors) {
            boolean derived = config.hasLegitimateInterest(id);
            if (!derived) {
                derived = true;
                for (String purpose : config.vendorPurposes(id)) {
                    derived &= Boolean.TRUE.equals(purposes.get(purpose));
                }
            }
            vendors.put(id, pick(vendorChoices, id, derived));
        }
        record(purposes, vendors, events);
    }

    private static boolean pick(Map<String, Boolean> choices, String id, boolean fallback) {
        Boolean value = choices.get(id);
        return value != null ? value : fallback;
    }

    /* Stores a full set of choices, then closes every open window. */
    private boolean record(Map<String, Boolean> purposes, Map<String, Boolean> vendors, List<Object> events) {
        boolean changed = !purposes.equals(purposeChoices) || !vendors.equals(vendorChoices);
        if (changed) {
            purposeChoices.clear();
            purposeChoices.putAll(purposes);
            vendorChoices.clear();
            vendorChoices.putAll(vendors);
            prefs().edit().putString(KEY_CONSENT, encode()).apply();
            events.add(new ConsentChangedEvent());
        }
        if (preferencesOpen) {
            preferencesOpen = false;
            events.add(new HidePreferencesEvent());
        }
        if (noticeOpen) {
            noticeOpen = false;
            events.add(new HideNoticeEvent());
        }
        return changed;
    }

    /* A button of the open preferences window: its click event, then what the button does. */
    private void click(Object clickEvent, Consumer<List<Object>> action) {
        List<Object> events = new ArrayList<>();
        synchronized (this) {
            requirePreferences();
            events.add(clickEvent);
            action.accept(events);
        }
        fire(events);
    }

    private void requirePreferences() {
        if (!preferencesOpen) {
            throw new IllegalStateException("The preferences window is not open");
        }
    }

    private static Map<String, Boolean> everything(List<String> ids, boolean enabled) {
        Map<String, Boolean> out = new LinkedHashMap<>();
        for (String id : ids) {
            out.put(id, enabled);
        }
        return out;
    }

    /* Consent string: comma-separated "purpose:<id>=1|0" and "vendor:<id>=1|0"; a missing id has no choice. */
    private String encode() {
        // This text format and the didomi_consent preferences file are the stub's own; the real
        // SDK stores a standard TCF consent string under the IABTCF_ keys of the default shared
        // preferences, so neither reads the other's choices.
        StringBuilder out = new StringBuilder();
        purposeChoices.forEach((id, on) -> out.append(out.length() > 0 ? "," : "").append("purpose:").append(id)
                .append(on ? "=1" : "=0"));
        vendorChoices.forEach((id, on) -> out.append(out.length() > 0 ? "," : "").append("vendor:").append(id)
                .append(on ? "=1" : "=0"));
        return out.toString();
    }

    private void decode(String consent) {
        purposeChoices.clear();
        vendorChoices.clear();
        for (String token : consent.split(",")) {
            String[] parts = token.trim().split("[:=]");
            if (parts.length != 3 || !(parts[2].equals("1") || parts[2].equals("0"))) {
                continue;
            }
            if (parts[0].equals("purpose") && config.purposes.contains(parts[1])) {
                purposeChoices.put(parts[1], parts[2].equals("1"));
            } else if (parts[0].equals("vendor") && config.vendors.contains(parts[1])) {
                vendorChoices.put(parts[1], parts[2].equals("1"));
            }
        }
    }

    private String pickLanguage(String requested) {
        for (String code : new String[] {normalize(requested), normalize(Locale.getDefault().getLanguage())}) {
            if (config.languages.contains(code)) {
                return code;
            }
        }
        return config.languages.get(0);
    }

    private static String normalize(String code) {
        return code == null ? "" : code.split("[-_]")[0].toLowerCase(Locale.ROOT);
    }

    @SuppressWarnings("deprecation")
    private boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private SharedPreferences prefs() {
        return application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void checkReady() throws DidomiNotReadyException {
        if (state != State.READY) {
            throw new DidomiNotReadyException("Didomi is not ready: call initialize and wait for onReady");
        }
    }

    private void reset() {
        state = State.IDLE;
        application = null;
        config = null;
        language = null;
        noticeOpen = false;
        preferencesOpen = false;
        purposeChoices.clear();
        vendorChoices.clear();
        readyCallbacks.clear();
        errorCallbacks.clear();
        listeners.clear();
    }

    private void run(DidomiCallable callable) {
        try {
            callable.call();
        } catch (Exception e) {
            log(Log.ERROR, "callback failed: " + e);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void log(int priority, String message) {
        if (priority >= logLevel) {
            Log.println(priority, TAG, message);
        }
    }

    private void fire(List<Object> events) {
        for (Object event : events) {
            for (EventListener listener : listeners) {
                if (event instanceof ConsentChangedEvent e) {
                    listener.consentChanged(e);
                } else if (event instanceof ShowNoticeEvent e) {
                    listener.showNotice(e);
                } else if (event instanceof HideNoticeEvent e) {
                    listener.hideNotice(e);
                } else if (event instanceof ShowPreferencesEvent e) {
                    listener.showPreferences(e);
                } else if (event instanceof HidePreferencesEvent e) {
                    listener.hidePreferences(e);
                } else if (event instanceof PreferencesClickAgreeToAllEvent e) {
                    listener.preferencesClickAgreeToAll(e);
                } else if (event instanceof PreferencesClickDisagreeToAllEvent e) {
                    listener.preferencesClickDisagreeToAll(e);
                } else if (event instanceof PreferencesClickSaveChoicesEvent e) {
                    listener.preferencesClickSaveChoices(e);
                } else if (event instanceof PreferencesClickViewPurposesEvent e) {
                    listener.preferencesClickViewPurposes(e);
                } else if (event instanceof PreferencesClickViewVendorsEvent e) {
                    listener.preferencesClickViewVendors(e);
                } else if (event instanceof PreferencesClickVendorSaveChoicesEvent e) {
                    listener.preferencesClickVendorSaveChoices(e);
                }
            }
        }
    }
}
