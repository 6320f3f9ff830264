/*
 * Stand-in for the Apptentive SDK, a hosted customer-messaging service that needs a vendor account
 * and server and whose SDK needs libraries that are not served here. It only logs the request to
 * open the message center.
 */
package com.apptentive.android.sdk;

import android.content.Context;
import android.util.Log;

public class Apptentive {

    public static void showMessageCenter(Context context) {
        Log.i("Apptentive", "Message center requested by " + context.getPackageName());
    }
}
