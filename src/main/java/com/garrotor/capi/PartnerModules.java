package com.garrotor.capi;

/**
 * Partner module ids of the screens that are not content blocks of the server.
 */
public final class PartnerModules {
    public static final int SEARCH = 9001;
    public static final int SETTINGS = 9002;
    public static final int ABOUT = 9003;
    public static final int SAVED_STORIES = 9004;
    public static final int SAVED_PHOTOS = 9005;
    public static final int SAVED_VIDEOS = 9006;

    private PartnerModules() {
    }
}
