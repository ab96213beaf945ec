package com.garrotor.capi;

/**
 * Lookup of the items with an external id in a display block (online) or in the stored items
 * (offline; the block may then be null).
 */
public class ContentLookupRequest {
    private final DisplayBlock displayBlock;
    private final String externalId;
    private boolean searchOffline;

    public ContentLookupRequest(DisplayBlock displayBlock, String externalId) {
        this.displayBlock = displayBlock;
        this.externalId = externalId;
    }

    public DisplayBlock getDisplayBlock() {
        return displayBlock;
    }

    public String getExternalId() {
        return externalId;
    }

    public boolean isSearchOffline() {
        return searchOffline;
    }

    public void setSearchOffline(boolean searchOffline) {
        this.searchOffline = searchOffline;
    }
}
