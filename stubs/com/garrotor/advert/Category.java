// Stand-in for the garrotor ad SDK (com.garrotor.advert.Category): an ad category by id.
package com.garrotor.advert;

public final class Category {
    private final int id;

    private Category(int id) {
        this.id = id;
    }

    public static Category valueOf(int id) {
        return new Category(id);
    }

    public int getId() {
        return id;
    }
}
