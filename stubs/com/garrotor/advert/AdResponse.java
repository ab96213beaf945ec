// Stand-in for the garrotor ad SDK (com.garrotor.advert.AdResponse): the ad served, if any.
package com.garrotor.advert;

public class AdResponse implements Ad {
    private final String html;

    AdResponse(String html) {
        this.html = html;
    }

    public boolean isEmpty() {
        return html == null || html.trim().length() == 0;
    }

    @Override
    public String getHtml() {
        return html;
    }
}
