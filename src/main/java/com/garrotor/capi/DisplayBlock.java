/*
 * Holds one node of the content hierarchy read from XML, with its child blocks. parse reads the
 * attributes of a block start tag, then recurses into nested block elements, so one call on the
 * root builds the whole tree. duplicate copies the fields without the children, and the setters
 * let callers fill a block by hand. type is kept non-null; the other strings stay null when their
 * attribute is absent.
 */
package com.garrotor.capi;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of the content hierarchy: a content list, gallery, static link or grouping of blocks.
 */
public class DisplayBlock {
    /**
     * parse passes 0 as the default for each of these attributes.
     */
    private int id, parentId, partnerModuleId, adCategoryId, displayOrder;
    /**
     * type starts as "" and only changes through setType, which keeps it non-null.
     */
    private String name, type = "", contentType, iconStyle, xmlUrl;
    private boolean breaking;
    /**
     * Created once; getDisplayBlocks hands out this same list, so callers' changes reach the
     * block.
     */
    private final List<DisplayBlock> displayBlocks = new ArrayList<DisplayBlock>();

    public DisplayBlock() {
    }

    /**
     * Reads a <code>block</code> element and its child blocks, starting at its start tag.
     */
    void parse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        // Precondition: the parser sits on a block start tag; otherwise assertTrue throws
        // IllegalStateException.
        Logger.assertTrue(xpp.getEventType() == XmlPullParser.START_TAG && "block".equals(xpp.getName()));
        id = VerveUtils.intAttribute(xpp, "id", 0);
        parentId = VerveUtils.intAttribute(xpp, "parentId", 0);
        partnerModuleId = VerveUtils.intAttribute(xpp, "partnerModuleId", 0);
        adCategoryId = VerveUtils.intAttribute(xpp, "adCategoryId", 0);
        displayOrder = VerveUtils.intAttribute(xpp, "displayOrder", 0);
        name = xpp.getAttributeValue(null, "name");
        // Goes through setType so that a missing attribute becomes "".
        setType(xpp.getAttributeValue(null, "type"));
        contentType = xpp.getAttributeValue(null, "contentType");
        iconStyle = xpp.getAttributeValue(null, "iconStyle");
        xmlUrl = xpp.getAttributeValue(null, "xmlUrl");
        // parseBoolean is true only for "true" in any case; a missing attribute (null) or other
        // text gives false.
        breaking = Boolean.parseBoolean(xpp.getAttributeValue(null, "breaking"));
        // nextTag yields START_TAG or END_TAG, so the loop handles each child element and stops on
        // this block's own end tag.
        while (xpp.nextTag() == XmlPullParser.START_TAG) {
            if ("block".equals(xpp.getName())) {
                DisplayBlock child = new DisplayBlock();
                // The child's parse consumes up to its own end tag, so this loop continues after
                // it; children are appended in XML order.
                child.parse(xpp);
                addDisplayBlock(child);
            } else {
                // Other elements are skipped whole, nested content included.
                VerveUtils.skipElement(xpp);
            }
        }
    }

    /**
     * A copy without the child blocks.
     */
    public DisplayBlock duplicate() {
        // The copy starts with its own empty child list; no child blocks are carried over.
        DisplayBlock copy = new DisplayBlock();
        copy.id = id;
        copy.parentId = parentId;
        copy.partnerModuleId = partnerModuleId;
        copy.adCategoryId = adCategoryId;
        copy.displayOrder = displayOrder;
        copy.name = name;
        copy.type = type;
        copy.contentType = contentType;
        copy.iconStyle = iconStyle;
        copy.xmlUrl = xmlUrl;
        copy.breaking = breaking;
        return copy;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Block type, e.g. contentModule, photo, staticLink, Grouping; never null.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        // A null type is stored as "", so getType never returns null.
        this.type = type != null ? type : "";
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getIconStyle() {
        return iconStyle;
    }

    public void setIconStyle(String iconStyle) {
        this.iconStyle = iconStyle;
    }

    public String getXmlUrl() {
        return xmlUrl;
    }

    public void setXmlUrl(String xmlUrl) {
        this.xmlUrl = xmlUrl;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public int getAdCategoryId() {
        return adCategoryId;
    }

    public void setAdCategoryId(int adCategoryId) {
        this.adCategoryId = adCategoryId;
    }

    public int getPartnerModuleId() {
        return partnerModuleId;
    }

    public void setPartnerModuleId(int partnerModuleId) {
        this.partnerModuleId = partnerModuleId;
    }

    public boolean isBreaking() {
        return breaking;
    }

    /**
     * Package-private, so only code in this package can set the flag.
     */
    void setBreaking(boolean breaking) {
        this.breaking = breaking;
    }

    /**
     * Child blocks in display order; never null.
     */
    public List<DisplayBlock> getDisplayBlocks() {
        return displayBlocks;
    }

    /**
     * Appends without a null or duplicate check and leaves the child's parentId unchanged.
     */
    public void addDisplayBlock(DisplayBlock block) {
        displayBlocks.add(block);
    }

    @Override
    public String toString() {
        // Returns name as is, so it is null for a block without one.
        return name;
    }
}
