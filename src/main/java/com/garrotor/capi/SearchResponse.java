/*
 * Carries the content items that a search found; the list is stored and returned exactly as passed
 * in.
 */
package com.garrotor.capi;

import java.util.List;

public class SearchResponse {
    private final List<ContentItem> items;

    public SearchResponse(List<ContentItem> items) {
        this.items = items;
    }

    public List<ContentItem> getItems() {
        return items;
    }
}
