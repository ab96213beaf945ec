package com.sydalor.core;

/**
 * The host side of a session: the user agent sent with requests, and a place to run third-party
 * HTML tags.
 */
public interface CoreSessionDelegate {
    String getUserAgent();

    void loadHtml(String html);
}
