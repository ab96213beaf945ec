package com.garrotor.capi;

/**
 * Receives the result of {@link Verve#getContent(ContentRequest, ContentListener)} on the main thread.
 */
public interface ContentListener {
    void onContentRecieved(ContentResponse response);

    void onContentFailed(VerveError error);
}
