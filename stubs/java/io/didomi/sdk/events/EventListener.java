/* Stand-in for the Didomi consent SDK (not the real library): listener the app subclasses;
   every callback does nothing unless overridden. */
package io.didomi.sdk.events;

public class EventListener {
    public void consentChanged(ConsentChangedEvent event) {
    }

    public void showNotice(ShowNoticeEvent event) {
    }

    public void hideNotice(HideNoticeEvent event) {
    }

    public void showPreferences(ShowPreferencesEvent event) {
    }

    public void hidePreferences(HidePreferencesEvent event) {
    }

    public void preferencesClickAgreeToAll(PreferencesClickAgreeToAllEvent event) {
    }

    public void preferencesClickDisagreeToAll(PreferencesClickDisagreeToAllEvent event) {
    }

    public void preferencesClickSaveChoices(PreferencesClickSaveChoicesEvent event) {
    }

    public void preferencesClickViewPurposes(PreferencesClickViewPurposesEvent event) {
    }

    public void preferencesClickViewVendors(PreferencesClickViewVendorsEvent event) {
    }

    public void preferencesClickVendorSaveChoices(PreferencesClickVendorSaveChoicesEvent event) {
    }
}
