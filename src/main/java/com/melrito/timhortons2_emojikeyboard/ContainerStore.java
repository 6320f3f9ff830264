/*
 * Pairs an app's display label with its package name, both fixed by the package-private
 * constructor; the package is read through its getter, and the label only through toString.
 */
package com.melrito.timhortons2_emojikeyboard;

/**
 * One installed app that accepts a shared sticker image.
 */
public class ContainerStore {

    private String application_name;
    private String application_package;

    ContainerStore(String application_name, String application_package) {
        this.application_name = application_name;
        this.application_package = application_package;
    }

    public String getApplicationPackage() {
        return application_package;
    }

    // The compatible-apps list shows each entry through toString().
    @Override
    public String toString() {
        return application_name;
    }
}
