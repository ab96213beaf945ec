/*
 * Receives the result or the error of a content lookup.
 */
package com.garrotor.capi;

public interface ContentLookupListener {
    void onContentLookupFinished(ContentLookupResponse response);

    void onContentLookupFailed(VerveError error);
}
