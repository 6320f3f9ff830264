/*
 * Holds the app's custom permission name as a string constant.
 */
package com.melrito.timhortons2_emojikeyboard;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.melrito.timhortons2_emojikeyboard.permission.C2D_MESSAGE";
    }
}
