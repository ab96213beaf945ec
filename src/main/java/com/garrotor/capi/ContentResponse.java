package com.garrotor.capi;

import java.util.Date;
import java.util.List;

/**
 * Content items of a display block. The list is the caller's to change.
 */
public class ContentResponse {
    private final DisplayBlock displayBlock;
    private final List<ContentItem> items;
    private final Date lastUpdate;

    public ContentResponse(DisplayBlock displayBlock, List<ContentItem> items, Date lastUpdate) {
        this.displayBlock = displayBlock;
        this.items = items;
        this.lastUpdate = lastUpdate;
    }

    public DisplayBlock getDisplayBlock() {
        return displayBlock;
    }

    public List<ContentItem> getItems() {
        return items;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Time the items were loaded from the server, or null if unknown.
     */
    public Date getLastUpdate() {
        return lastUpdate;
    }
}
