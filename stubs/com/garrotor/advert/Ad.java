// Stand-in for the garrotor ad SDK (com.garrotor.advert.Ad).
package com.garrotor.advert;

public interface Ad {
    String getHtml();
}
