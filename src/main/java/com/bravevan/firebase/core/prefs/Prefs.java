/*
 * Keeps the user's account, Auth0 session tokens, subscription and display flags, trial-promotion
 * state, a story-read counter and debug affiliate choices in one private SharedPreferences file.
 * Each getter and setter pair maps to one entry whose key is the PrefKeys constant's name().
 * Strings and booleans go through four private helpers, while the int counter calls the
 * preferences directly. Setters update the in-memory copy at once, so a getter called right after
 * a setter sees the new value. Unset strings come back as null or as "", depending on the getter,
 * booleans come back as false and the counter as 0.
 */
package com.bravevan.firebase.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravevan.firebase.core.prefs.keys.PrefKeys;

/**
 * The app's stored settings and user state, one SharedPreferences entry per PrefKeys name.
 */
public class Prefs {

    /**
     * File name of the preferences; changing it starts from an empty store, since the existing
     * values stay under the old name.
     */
    private static final String NAME = "advance_prefs";

    private final SharedPreferences preferences;

    public Prefs(Context context) {
        // MODE_PRIVATE makes the file readable only by this app.
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private String getString(PrefKeys key, String defaultValue) {
        // The key is the enum constant's name, so renaming a PrefKeys constant leaves its stored
        // value behind under the old key.
        return preferences.getString(key.name(), defaultValue);
    }

    private void putString(PrefKeys key, String value) {
        // apply() updates memory now and writes to disk in the background without reporting a
        // failure. Each call opens its own editor, so two setters make two separate writes.
        preferences.edit().putString(key.name(), value).apply();
    }

    private boolean getBoolean(PrefKeys key) {
        // Unset booleans read as false, so every flag starts off.
        return preferences.getBoolean(key.name(), false);
    }

    private void putBoolean(PrefKeys key, boolean value) {
        preferences.edit().putBoolean(key.name(), value).apply();
    }

    public String getEmail() {
        // null, not "", until an email has been stored; the other account and token getters below
        // default the same way.
        return getString(PrefKeys.USER_EMAIL_CODE_KEY, null);
    }

    public void setEmail(String email) {
        putString(PrefKeys.USER_EMAIL_CODE_KEY, email);
    }

    public String getUid() {
        return getString(PrefKeys.USER_UID_CODE_KEY, null);
    }

    public void setUid(String uid) {
        putString(PrefKeys.USER_UID_CODE_KEY, uid);
    }

    public String getAuth0ProfileId() {
        return getString(PrefKeys.AUTH0_PROFILE_ID, null);
    }

    public void setAuth0ProfileId(String auth0ProfileId) {
        putString(PrefKeys.AUTH0_PROFILE_ID, auth0ProfileId);
    }

    public String getAuth0IdToken() {
        return getString(PrefKeys.AUTH0_ID_TOKEN, null);
    }

    public void setAuth0IdToken(String auth0IdToken) {
        putString(PrefKeys.AUTH0_ID_TOKEN, auth0IdToken);
    }

    public String getAuth0AccessToken() {
        return getString(PrefKeys.AUTH0_ACCESS_TOKEN, null);
    }

    public void setAuth0AccessToken(String auth0AccessToken) {
        putString(PrefKeys.AUTH0_ACCESS_TOKEN, auth0AccessToken);
    }

    public String getAuth0RefreshToken() {
        return getString(PrefKeys.AUTH0_REFRESH_TOKEN, null);
    }

    public void setAuth0RefreshToken(String auth0RefreshToken) {
        putString(PrefKeys.AUTH0_REFRESH_TOKEN, auth0RefreshToken);
    }

    public boolean getSubscriptionStatus() {
        return getBoolean(PrefKeys.SUBSCRIPTION_STATUS);
    }

    public void setSubscriptionStatus(boolean subscriptionStatus) {
        putBoolean(PrefKeys.SUBSCRIPTION_STATUS, subscriptionStatus);
    }

    public boolean getNightModeEnabled() {
        return getBoolean(PrefKeys.NIGHT_MODE_ENABLED);
    }

    public boolean isNightModeEnabled() {
        // Alias of getNightModeEnabled; both read the same entry.
        return getNightModeEnabled();
    }

    public void setNightModeEnabled(boolean nightModeEnabled) {
        putBoolean(PrefKeys.NIGHT_MODE_ENABLED, nightModeEnabled);
    }

    public boolean getAdsUserInformation() {
        return getBoolean(PrefKeys.AD_USER_INFORMATION);
    }

    public void setAdsUserInformation(boolean adsUserInformation) {
        putBoolean(PrefKeys.AD_USER_INFORMATION, adsUserInformation);
    }

    /** ISO date (yyyy-MM-dd) of the first install, "" until known. */
    public String getDateOfFirstInstall() {
        // Unlike the account getters, the date and promotion strings default to "", so an unset
        // value is an empty string, not null.
        return getString(PrefKeys.DATE_OF_INSTALL, "");
    }

    public void setDateOfFirstInstall(String dateOfFirstInstall) {
        putString(PrefKeys.DATE_OF_INSTALL, dateOfFirstInstall);
    }

    /** Campaign id of the running trial promotion, "" when none runs. */
    public String getActivePromotionId() {
        return getString(PrefKeys.CAMPAIGN_ID, "");
    }

    public void setActivePromotionId(String activePromotionId) {
        putString(PrefKeys.CAMPAIGN_ID, activePromotionId);
    }

    /** ISO date on which the running trial promotion started, "" when none runs. */
    public String getActivePromotionDate() {
        return getString(PrefKeys.CAMPAIGN_DATE_OF_ACTIVE, "");
    }

    public void setActivePromotionDate(String activePromotionDate) {
        putString(PrefKeys.CAMPAIGN_DATE_OF_ACTIVE, activePromotionDate);
    }

    public boolean getPromotionOpened() {
        return getBoolean(PrefKeys.CAMPAIGN_IS_DISPLAYED);
    }

    public void setPromotionOpened(boolean promotionOpened) {
        putBoolean(PrefKeys.CAMPAIGN_IS_DISPLAYED, promotionOpened);
    }

    /** ISO date on which the trial reminder was last shown, "" before the first time. */
    public String getPromotionOpenDate() {
        return getString(PrefKeys.CAMPAIGN_IS_DISPLAYED_DATE, "");
    }

    public void setPromotionOpenDate(String promotionOpenDate) {
        putString(PrefKeys.CAMPAIGN_IS_DISPLAYED_DATE, promotionOpenDate);
    }

    /** Stories read so far, counted by MinArticleViewCommand. */
    public int getMinArticlesViews() {
        // getInt throws ClassCastException if a value of another type was stored under this key.
        return preferences.getInt(PrefKeys.MIN_ARTICLES_VIEWS.name(), 0);
    }

    public void setMinArticlesViews(int minArticlesViews) {
        // MinArticleViewCommand writes the old value plus one, and nothing here resets it. With
        // min_article_views of 3 the stored count goes 1, 2, 3, 4, and the event fires only on the
        // read that reaches 3.
        preferences.edit().putInt(PrefKeys.MIN_ARTICLES_VIEWS.name(), minArticlesViews).apply();
    }

    public String getFirebaseMuid() {
        return getString(PrefKeys.FIREBASE_MUID, null);
    }

    public void setFirebaseMuid(String firebaseMuid) {
        putString(PrefKeys.FIREBASE_MUID, firebaseMuid);
    }

    /** The affiliate picked in the debug screen, e.g. "Nj.com"; null when none was picked. */
    public String getDebugAffiliate() {
        // null when nothing was picked, unlike the promotion strings, which default to "".
        return getString(PrefKeys.AFFILIATE_DEBUG, null);
    }

    public void setDebugAffiliate(String debugAffiliate) {
        putString(PrefKeys.AFFILIATE_DEBUG, debugAffiliate);
    }

    /** The same affiliate without ".com", e.g. "nj". */
    public String getDebugAffiliateWithoutCom() {
        return getString(PrefKeys.AFFILIATE_WITHOUT_COM_DEBUG, null);
    }

    public void setDebugAffiliateWithoutCom(String debugAffiliateWithoutCom) {
        putString(PrefKeys.AFFILIATE_WITHOUT_COM_DEBUG, debugAffiliateWithoutCom);
    }
}
