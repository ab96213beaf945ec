package com.garrotor.capi;

/**
 * A page view waiting to be sent to the server: a block listing, a story or a custom page.
 */
class PageView {
    long sessionId;
    int displayBlockId;
    Integer partnerModuleId;
    /** GUID of the story or the custom page; null for a listing. */
    String guid;
    long time;

    PageView(long sessionId, int displayBlockId, String guid, Integer partnerModuleId, long time) {
        this.sessionId = sessionId;
        this.displayBlockId = displayBlockId;
        this.guid = guid;
        this.partnerModuleId = partnerModuleId;
        this.time = time;
    }
}
