/*
 * Reports page views, shares and static-link taps to Omniture. configure extends the base setup
 * with a publication unit, a derived server name and fixed props. Each report first calls
 * ensureConfiguration and returns with a warning if it fails. Otherwise the report sets prop3 and
 * prop42 on the shared measurement object and calls track for page views or trackLink for shares
 * and links. Props stay on that object between calls, so every report assigns prop3 before
 * sending. Parent names come from the block hierarchy held by the base class.
 */
package com.syranex.umassminutemen.android.opt.advance;

import android.location.Location;
import android.text.Html;

import com.syranex.umassminutemen.android.common.Logger;
import com.syranex.umassminutemen.android.managers.PageviewHandler;
import com.syranex.umassminutemen.android.managers.SettingsManager;
import com.syranex.umassminutemen.android.opt.AbstractOmniturePageViewHandler;
import com.garrotor.capi.ContentItem;
import com.garrotor.capi.DisplayBlock;

public class AdvancePageviewHandler extends AbstractOmniturePageViewHandler implements PageviewHandler {

    protected String pubunit;

    protected boolean configure() {
        // Fields are set here only when the base configure succeeds; otherwise this returns false
        // and adds nothing.
        boolean ret = false;

        if (super.configure()) {
            this.pubunit = api.getUserPreferences().getValue("omniture_pubunit", "");

            if (!isValid(pubunit))
                pubunit = "news";

            // Example: pubunit empty and pubname "gazette" gives pubunit "news" and server
            // "verveandroid.news.gazette".
            omniture.server = String.format("verveandroid.%s.%s", pubunit, pubname);
            omniture.channel = "";
            omniture.pageName = "";

            omniture.prop20 = pubname;
            omniture.prop35 = localeName.toLowerCase();
            omniture.prop41 = "app";

            ret = true;
        }

        return ret;
    }

    /**
     * Looks up the parent block by id and returns its name only when that parent is not itself
     * top-level; an unknown id or a parent whose own parent id is 0 gives "".
     */
    private String getParentBlockName(int id) {
        String parentBlockName = "";
        DisplayBlock parentBlock = getDisplayBlock(id);

        if (parentBlock != null && parentBlock.getParentId() != 0)
            parentBlockName = parentBlock.getName();

        return parentBlockName;
    }

    private void updateOmnitureLocation(){
        Location loc = SettingsManager.getInstance().getLastLocation();
        if(loc != null){
            double latitude = loc.getLatitude();
            double longitude = loc.getLongitude();
            // locations reported as (0,0) are skipped
            if ((latitude != 0.0) && (longitude != 0.0)) {
                omniture.prop42 = String.format("%f,%f", latitude, longitude);
            }
        } else {
            // Without any known location the prop is cleared rather than keeping an older value.
            omniture.prop42 = "";
        }
    }

    public void reportPageview(final DisplayBlock displayBlock, final ContentItem contentItem, boolean isBreakingDisplayed) {
        if (!ensureConfiguration()) {
            Logger.logWarning("Omniture not configured, page reporting disabled");
            return;
        }
        
        String parentBlockName = getParentBlockName(displayBlock.getParentId());
        String blockName = displayBlock.getName();
        
        // The lowercased title goes into prop3 only for Editorial blocks with a content item;
        // every other case sends an empty string.
        if(contentItem != null && "Editorial".equals(displayBlock.getContentType())){
        	String storyID = contentItem.getTitle().toLowerCase();
            omniture.prop3 = storyID;
        } else {
            omniture.prop3 = "";
        }
        
        updateOmnitureLocation();

        omniture.pageURL = String.format("http://verveandroid.%s.%s/%s/%s", pubunit, pubname, parentBlockName, blockName).toLowerCase();

        String ret = omniture.track();

        Logger.logDebug("Reported Omniture page view for " + blockName + ", with id:" + displayBlock.getId() + ", parent:" + parentBlockName + ", return:" + ret);
    }

    public void reportShare(final DisplayBlock displayBlock, final ContentItem contentItem, String shareType) {
        if (!ensureConfiguration()) {
            Logger.logWarning("Omniture not configured, page reporting disabled");
            return;
        }

        String parentBlockName = getParentBlockName(displayBlock.getParentId());
        String blockName = displayBlock.getName();
        
        omniture.prop3 = "";
        updateOmnitureLocation();

        // Html.fromHtml decodes entities in the block name, e.g. "A &amp; B" becomes
        // "verveandroidapp share a & b".
        String staticLinkName = "verveandroidapp share " + Html.fromHtml(blockName).toString().toLowerCase();
        // Shares are sent as custom links of type "o" with no URL, named only by the block.
        String ret = omniture.trackLink(null, "o", staticLinkName);
        
        Logger.logDebug("Reported Omniture share for " + blockName + ", with id:" + displayBlock.getId() + ", parent:" + parentBlockName + ", return:" + ret);
    }

    public void reportStaticLink(final DisplayBlock displayBlock, final ContentItem contentItem, String staticLinkUrl, boolean isBreakingDisplayed) {
        if (!ensureConfiguration()) {
            Logger.logWarning("Omniture not configured, page reporting disabled");
            return;
        }

        String parentBlockName = getParentBlockName(displayBlock.getParentId());
        String blockName = displayBlock.getName();
        
        omniture.prop3 = "";
        updateOmnitureLocation();

        String staticLinkName;
        
        // Any link tied to a content item gets the fixed name "article"; only block-level links
        // carry the decoded block name.
        if (contentItem != null)
            staticLinkName = "verveandroidapp link article";
        else
            staticLinkName = "verveandroidapp link " + Html.fromHtml(blockName).toString().toLowerCase();

        String ret = omniture.trackLink(staticLinkUrl, "o", staticLinkName);
        
        Logger.logDebug("Reported Omniture static link for " + blockName + ", with id:" + displayBlock.getId() + ", parent:" + parentBlockName + ", return:" + ret);
    }
}
