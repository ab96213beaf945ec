package com.garrotor.capi;

/**
 * The page views made in one locale, with the location they were made at.
 */
class PageViewSession {
    long id;
    String locale;
    long started;
    Double latitude, longitude;
}
