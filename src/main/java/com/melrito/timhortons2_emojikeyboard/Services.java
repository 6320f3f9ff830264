/*
 * saveRecord stores the object's JSON text under tag with a synchronous commit, replacing any
 * record saved earlier under the same tag.
 */
package com.melrito.timhortons2_emojikeyboard;

import android.content.Context;

import org.json.JSONObject;

/**
 * Keeps records in the app's private preferences file "records", each under its tag.
 */
public class Services {

    public static void saveRecord(Context context, String tag, JSONObject record) {
        context.getSharedPreferences("records", Context.MODE_PRIVATE).edit().putString(tag, record.toString()).commit();
    }
}
