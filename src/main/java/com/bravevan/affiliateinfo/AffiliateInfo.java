package com.bravevan.affiliateinfo;

import com.bravevan.firebase.core.prefs.Prefs;
import com.bravevan.myapplication.BuildConfig;

/**
 * The affiliate this build serves (Campus Sports) and its settings. An affiliate picked in the
 * debug screen (kept in Prefs) takes the place of this one's names from the next call on.
 */
public class AffiliateInfo {

    /** The affiliate's site, as in "https://www." + affiliateName + "/myaccount/". */
    private static final String AFFILIATE_NAME = "publisher.example";
    /** The affiliate's name in the API paths, e.g. feeds.example/latest/digest/{affiliate}/. */
    private static final String AFFILIATE = "syranex";

    private final Prefs prefs;

    public AffiliateInfo(Prefs prefs) {
        this.prefs = prefs;
    }

    private static String orDefault(String debugValue, String value) {
        return debugValue == null || debugValue.isEmpty() ? value : debugValue;
    }

    public String getAffiliateName() {
        return orDefault(prefs.getDebugAffiliate(), AFFILIATE_NAME);
    }

    public String getAffiliate() {
        return orDefault(prefs.getDebugAffiliateWithoutCom(), AFFILIATE);
    }

    public String getAppName() {
        return "Campus Sports";
    }

    public String getBuildNumber() {
        return BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")";
    }

    public String getFeedbackAddress() {
        return "feedback@publisher.example";
    }

    public String getPianoAid() {
        return "umassminutemen";
    }

    public String getPrivacyPolicyUrl() {
        return "https://www." + getAffiliateName() + "/privacy-policy/";
    }

    public String getUserAgreementUrl() {
        return "https://www.publisher.example/userAgreement/user-agreement.html";
    }

    public boolean isSport() {
        return true;
    }

    public boolean getNativoEnabled() {
        return true;
    }

    public boolean isPubmaticEnabled() {
        return true;
    }

    public boolean getBookmarkedEnabled() {
        return true;
    }

    public boolean getHasSubscriptionFeature() {
        return true;
    }

    public boolean getDebugScreenEnabled() {
        return true;
    }

    /** Number of stories between two ads in a river. */
    public int getAdInRiverAfter() {
        return 4;
    }
}
