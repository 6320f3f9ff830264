/*
 * Holds a bundle's price, store package, name and image list, all fixed at construction. Only the
 * store package and the list have getters, and getStickers returns the very list passed in, so
 * changes made through it alter the bundle.
 */
package com.melrito.timhortons2_emojikeyboard;

import java.util.ArrayList;

/**
 * One bundle of the sticker store listing.
 */
public class ContainerStoreAlt {

    private float price;
    private String androidStore;
    private String name;
    private ArrayList<String> stickers;

    ContainerStoreAlt(float price, String androidStore, String name, ArrayList<String> stickers) {
        this.price = price;
        this.androidStore = androidStore;
        this.name = name;
        this.stickers = stickers;
    }

    public String getAndroidStore() {
        return androidStore;
    }

    public ArrayList<String> getStickers() {
        return stickers;
    }
}
