/* Stand-in for the Moloco SDK (not the real library): keeps the privacy settings given by the app. */
package com.moloco.sdk.publisher.privacy;

import android.util.Log;

public final class MolocoPrivacy {
    private static PrivacySettings settings;

    private MolocoPrivacy() {
    }

    public static void setPrivacy(PrivacySettings privacySettings) {
        // Only stored and logged here; the real SDK applies these flags to its ad requests.
        settings = privacySettings;
        Log.i("Moloco", "privacy " + settings);
    }

    public static final class PrivacySettings {
        private final Boolean userConsent;
        private final Boolean ageRestricted;
        private final Boolean doNotSell;

        public PrivacySettings(Boolean userConsent, Boolean ageRestricted, Boolean doNotSell) {
            this.userConsent = userConsent;
            this.ageRestricted = ageRestricted;
            this.doNotSell = doNotSell;
        }

        @Override
        public String toString() {
            return "userConsent=" + userConsent + ", ageRestricted=" + ageRestricted + ", doNotSell=" + doNotSell;
        }
    }
}
