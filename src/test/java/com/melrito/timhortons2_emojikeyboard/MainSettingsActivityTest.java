/*
 * Opens MainSettingsActivity under Robolectric and clicks each checkbox of its preference fragment
 * twice. After each click it checks that both the default preferences and the separate
 * "timhortons2_emojikeyboard" file follow the toggle.
 */
package com.melrito.timhortons2_emojikeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainSettingsActivityTest {

    @Test
    public void eachCheckboxIsCopiedUnderItsKey() {
        MainSettingsActivity activity = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
        // Lets the fragment transaction posted during setup finish, so the fragment's list exists.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment's list, not the activity's own header list.
        ListView list = (ListView) activity.getFragmentManager().findFragmentById(android.R.id.content).getView().findViewById(android.R.id.list);
        SharedPreferences copy = activity.getSharedPreferences("timhortons2_emojikeyboard", 0);
        SharedPreferences own = PreferenceManager.getDefaultSharedPreferences(activity);
        // Each row pairs the checkbox's own key with the key its value is copied under, in the
        // list's display order.
        int[][] keys = {
                {R.string.pref_spellcheck, R.string.pref_spellcheck_key},
                {R.string.pref_ppiping, R.string.pref_ppiping_key},
                {R.string.pref_haptic, R.string.pref_haptic_key},
                {R.string.pref_autocorrect, R.string.pref_autocorrect_key}};
        assertEquals(keys.length, list.getAdapter().getCount());
        for (int position = 0; position < keys.length; position++) {
            String key = activity.getString(keys[position][0]);
            String copyKey = activity.getString(keys[position][1]);
            assertEquals(key, ((CheckBoxPreference) list.getAdapter().getItem(position)).getKey());

            // The first click checks the box; position and id are passed the same value.
            list.performItemClick(null, position, position);
            // With a default of false, a key that was never written fails the check.
            assertTrue(copy.getBoolean(copyKey, false));
            assertTrue(own.getBoolean(key, false));
            list.performItemClick(null, position, position);
            // Here the default is true, so the value must really be stored as false.
            assertFalse(copy.getBoolean(copyKey, true));
            assertFalse(own.getBoolean(key, true));
        }
    }
}
