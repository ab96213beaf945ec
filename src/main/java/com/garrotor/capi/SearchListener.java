/*
 * Receives a search response or the error that ended the search.
 */
package com.garrotor.capi;

public interface SearchListener {
    void onSearchFinished(SearchResponse response);

    void onSearchFailed(VerveError error);
}
