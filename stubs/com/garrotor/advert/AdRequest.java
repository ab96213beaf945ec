// Stand-in for the garrotor ad SDK (com.garrotor.advert.AdRequest).
package com.garrotor.advert;

import android.location.Location;

public class AdRequest {
    /**
     * This stub reads only displayBlockId; the other values set here go unused.
     */
    private int displayBlockId;
    private Category category;
    private String partnerModuleId, position, postal;
    private Location location;

    public void setDisplayBlockId(int displayBlockId) {
        this.displayBlockId = displayBlockId;
    }

    public int getDisplayBlockId() {
        return displayBlockId;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setPartnerModuleId(String partnerModuleId) {
        this.partnerModuleId = partnerModuleId;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPostal(String postal) {
        this.postal = postal;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
