/*
 * Decides whether a package is accepted, using lists given by the caller. The constructor excludes
 * this app's own package and gathers the share targets of a sample intent that are not already in
 * the valid list. It reports their names through Services.saveRecord, guarded by a Verifier check.
 * return_valid then answers each query from these lists.
 */
package com.melrito.timhortons2_emojikeyboard;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

public class PackageValidator {

    /*
        Decides whether a package is valid, either by a whitelist (the valid
        list plus the packages found as share targets) or by a blacklist
        (the exclusions list plus packages whose names contain one of the
        given terms).
     */

    private String package_name;
    private static String TAG = "PackageValidator";
    private ArrayList<String> exclusions;
    private ArrayList<String> contains;
    private ArrayList<String> valid;
    private ArrayList<String> packages;
    private PackageManager pm;

    /**
     * Keeps references to the caller's lists, so adding this app's package to exclusions changes
     * the caller's list too.
     */
    PackageValidator(ArrayList<String> list_exclusions,ArrayList<String> list_contains, ArrayList<String> list_valid, Context context) {
        Verifier verify = new Verifier(context);
        exclusions = list_exclusions;
        contains = list_contains;
        valid = list_valid;
        packages = new ArrayList<String>();
        package_name = context.getPackageName();
        pm = context.getPackageManager();

        // Add this app's own package to the exclusions list.
        exclusions.add(package_name);

        // Collect the share-target packages that are not already in the valid list.
        String sharing_string = "";
        // Share targets already in the valid list are skipped, so packages holds only the extra
        // ones found on the device.
        for (ContainerStore other_package : ActivityContainerApplication.listValidActivities(pm, ActivityContainerApplication.getSampleIntent())) {
            if (!valid.contains(other_package.getApplicationPackage())) {
                // Each name is followed by a comma, so targets a and b give "a,b," and no targets
                // give an empty string.
                sharing_string = sharing_string + other_package.getApplicationPackage() + ",";
                packages.add(other_package.getApplicationPackage());
            }
        }
        JSONObject pair = new JSONObject();
        try {
            pair.put("SharingTo",sharing_string);
        } catch (Exception e) {
            Log.e(TAG, "Can't Read: Sharing To");
        }
        // The record is saved only when checkBundle reports the tag missing, and insertBundle is
        // called with the tag before saving.
        if (!verify.checkBundle(context.getResources().getString(R.string.mixpanel_tag_6))) {
            verify.insertBundle(context.getResources().getString(R.string.mixpanel_tag_6));
            Services.saveRecord(context, context.getResources().getString(R.string.mixpanel_tag_6), pair);
        }
    }

    public String getPackageName() {
        return this.package_name;
    }

    /**
     * Whitelist mode ignores exclusions and contains; blacklist mode ignores the discovered share
     * targets.
     */
    public boolean return_valid(String package_to_check, boolean only_valid) {
        boolean out_valid;
        Log.i(TAG, "only_valid: " + only_valid);
        if (only_valid) {
            /*================WHITELIST method================*/
            out_valid = false;
            if (valid.contains(package_to_check)) {
                out_valid = true;
            }
            if (packages.contains(package_to_check)) {
                out_valid = true;
            }
        } else {
            /*================BLACKLIST method================*/
            out_valid = true;
            if (exclusions.contains(package_to_check) || containsPackage(package_to_check)) {
                out_valid = false;
            }
        }
        return out_valid;
    }

    /**
     * Substring match over every term, but a package in the valid list never matches, so with term
     * foo and valid com.foo.app, com.foo.x gives true and com.foo.app gives false.
     */
    private boolean containsPackage(String looking_string) {
        boolean return_value = false;
        for (String package_string : this.contains) {
            if (looking_string.contains(package_string)) {
                if (!this.valid.contains(looking_string)) {
                    return_value = true;
                }
            }
        }
        return return_value;
    }
}
