/*
 * Sets up Omniture AppMeasurement reporting that page-view handlers share. init stores the
 * application and API and creates the measurement object. configure reads the suite, server and
 * publication name from user preferences. ensureConfiguration reruns configure whenever the cached
 * locale name or registration id is empty or differs from the API's current values. The report
 * methods here do nothing, so a subclass overrides the ones it needs and calls ensureConfiguration
 * first. init must run before either configuration method, because both dereference api, and
 * configure also dereferences omniture.
 */
package com.syranex.umassminutemen.android.opt;

import android.app.Application;

import com.syranex.umassminutemen.android.common.Logger;
import com.syranex.umassminutemen.android.managers.PageviewHandler;
import com.omniture.AppMeasurement;
import com.garrotor.capi.ContentItem;
import com.garrotor.capi.DisplayBlock;
import com.garrotor.capi.MediaItem;
import com.garrotor.capi.UserPreferences;
import com.garrotor.capi.Verve;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractOmniturePageViewHandler implements PageviewHandler {

    protected String apiId;
    protected String localeName;
    protected String pubname;

    protected Application app;

    protected Verve api;
    
    protected AppMeasurement omniture;
    
    /**
     * Flat index of every block in the tree last passed to setHierarchy, keyed by block id; when
     * two blocks share an id, the one visited later wins.
     */
    private Map<Integer, DisplayBlock> displayBlocks;

    public AbstractOmniturePageViewHandler() {
        displayBlocks = new HashMap<Integer, DisplayBlock>();
    }

    /**
     * Creates the App Measurement instance used for reporting.
     */
    @Override
    public void init(Application app, Verve api) {
        this.app = app;
        this.api = api;
        this.omniture = new AppMeasurement(app);

        // Debug tracking follows the logger's state at init time only and is not refreshed later.
        omniture.debugTracking = Logger.isDebugEnabled();
    }

    /**
     * Configures Omniture from the user preferences.
     */
    protected boolean configure() {
        // Returns false only when suite or server is empty; pubname and the cached ids are updated
        // either way.
        boolean ret = true;

        UserPreferences prefs = api.getUserPreferences();
        String suite = prefs.getValue("omniture_suite", null);
        String server = prefs.getValue("omniture_server", null);
        pubname = prefs.getValue("omniture_pubname", null);
        localeName = api.getLocale().getName();
        // localeName and apiId are cached here so ensureConfiguration can later tell whether the
        // locale or registration has changed.
        apiId = api.getApiInfo().getRegistrationId();

        if (!isValid(pubname))
            pubname = api.getLocale().getName();

        // If suite or server is missing, this returns false and leaves the omniture fields as they
        // were. localeName is then cleared so that the next report configures again.
        if (!isValid(suite) || !isValid(server)) {
            Logger.logWarning("No suite or server available; disabling App Measurement");
            localeName = null;
            ret = false;
        } else {
            Logger.logDebug("Omniture session for suite:" + suite + ", server:" + server + ", pubname:" + pubname);

            omniture.account = suite;
            omniture.trackingServer = server;
            // The same host serves both plain and secure tracking, and ssl is forced on.
            omniture.trackingServerSecure = server;
            omniture.visitorID = apiId;
            omniture.ssl = true;
            omniture.trackOffline = false;
            omniture.offlineThrottleDelay = 1000;
        }

        return ret;
    }

    /*
     * Gets called at the beginning of the reports to ensure that configuration was done and is still current.
     */
    protected boolean ensureConfiguration() {
        boolean ret = true;

        // With no locale or preferences yet, reporting is refused without touching the cached
        // values, so a later call can still configure.
        if (api.getLocale() == null || api.getUserPreferences() == null) {
            ret = false;
        } else if (!isValid(localeName) || !isValid(apiId)) {
            ret = configure();
        } else if (!localeName.equals(api.getLocale().getName()) || !apiId.equals(api.getApiInfo().getRegistrationId())) {
            Logger.logDebug("Reconfiguring Omniture");
            ret = configure();
        }

        return ret;
    }
    
    public void reportVideo(DisplayBlock displayBlock, ContentItem contentItem, boolean isPrerollServed) {
    }

    public void reportPhoto(DisplayBlock displayBlock, ContentItem contentItem, MediaItem mediaItem) {
    }

    public void reportCustomPageview(String guid, Integer displayBlockId, Integer partnerModuleId) {
    }

    public void reportShare(DisplayBlock displayBlock, ContentItem contentItem, String shareType) {
    }

    public void reportStaticLink(DisplayBlock displayBlock, ContentItem contentItem, String staticLinkUrl, boolean isBreakingDisplayed) {
    }

    public void reportBreakingContent(DisplayBlock displayBlock, ContentItem contentItem) {
    }

    public void reportTappingPushNotification() {
    }

    public void setHierarchy(DisplayBlock db) {
        // Clearing first drops blocks from an earlier hierarchy that are absent from the new one.
        displayBlocks.clear();
        fill(db);
    }

    private void fill(DisplayBlock db) {
        // Recursion visits the block before its children, depth first, so stack depth equals tree
        // depth.
        displayBlocks.put(db.getId(), db);

        for (DisplayBlock ddb : db.getDisplayBlocks())
            fill(ddb);
    }
    
    protected DisplayBlock getDisplayBlock(int displayBlockId) {
        // The int id is boxed for the lookup; an id not in the current hierarchy yields null.
        return displayBlocks.get(displayBlockId);
    }

    protected static boolean isValid(String s) {
        // Only null and "" count as invalid; a whitespace-only string passes.
        return s != null && s.length() > 0;
    }

}
