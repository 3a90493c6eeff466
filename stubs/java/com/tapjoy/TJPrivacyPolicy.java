/* Stand-in for the Tapjoy offerwall SDK (not the real library): privacy answers kept by the SDK. */
package com.tapjoy;

/**
 * Only printed in the connect log here; the real SDK sends these with requests.
 */
public class TJPrivacyPolicy {
    private TJStatus subjectToGDPR = TJStatus.UNKNOWN;
    private TJStatus userConsent = TJStatus.UNKNOWN;
    private TJStatus belowConsentAge = TJStatus.UNKNOWN;
    private String usPrivacy;

    TJPrivacyPolicy() {
    }

    public void setSubjectToGDPR(TJStatus status) {
        subjectToGDPR = status;
    }

    public void setUserConsent(TJStatus status) {
        userConsent = status;
    }

    public void setBelowConsentAge(TJStatus status) {
        belowConsentAge = status;
    }

    public void setUSPrivacy(String value) {
        usPrivacy = value;
    }

    @Override
    public String toString() {
        return "gdpr=" + subjectToGDPR + ", consent=" + userConsent + ", belowConsentAge=" + belowConsentAge
                + ", usPrivacy=" + usPrivacy;
    }
}
