/*
 * Holds the items a lookup found; the list is stored and returned as given.
 */
package com.garrotor.capi;

import java.util.List;

public class ContentLookupResponse {
    private final List<ContentItem> items;

    public ContentLookupResponse(List<ContentItem> items) {
        this.items = items;
    }

    public List<ContentItem> getItems() {
        return items;
    }
}
