package com.garrotor.capi;

/**
 * Search for a query in a display block (online) or in the stored items (offline; the block may
 * then be null).
 */
public class SearchRequest {
    private final DisplayBlock displayBlock;
    private final String query;
    private boolean searchOffline;

    public SearchRequest(DisplayBlock displayBlock, String query) {
        this.displayBlock = displayBlock;
        this.query = query;
    }

    public DisplayBlock getDisplayBlock() {
        return displayBlock;
    }

    public String getQuery() {
        return query;
    }

    public boolean isSearchOffline() {
        return searchOffline;
    }

    public void setSearchOffline(boolean searchOffline) {
        this.searchOffline = searchOffline;
    }
}
