/*
 * insertBundle writes true under a name and commits synchronously, and checkBundle reads it back,
 * giving false for any name never inserted. Nothing in this class removes or clears a name.
 */
package com.melrito.timhortons2_emojikeyboard;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers names for good, in the app's private preferences.
 */
public class Verifier {

    private SharedPreferences records;

    Verifier(Context context) {
        records = context.getSharedPreferences("verifier", Context.MODE_PRIVATE);
    }

    public boolean checkBundle(String name) {
        return records.getBoolean(name, false);
    }

    public void insertBundle(String name) {
        records.edit().putBoolean(name, true).commit();
    }
}
