/*
 * Shows the keyboard's settings screen from R.xml.preferences and copies four checkbox settings
 * into a private preferences file. The activity derives that file's name from its package name and
 * hosts a nested fragment. The fragment finds the spellcheck, PPiping, haptic and autocorrect
 * checkboxes and attaches a listener to each. Each listener writes the new Boolean under its own
 * key string and accepts the change, so the checkbox also keeps its own saved state.
 */
package com.melrito.timhortons2_emojikeyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.widget.ListView;

import java.util.ArrayList;

public class MainSettingsActivity extends PreferenceActivity {

    private static String TAG = "MainSettingsActivity";
    /**
     * Static so the static nested fragment can read it; it must be set before the fragment builds
     * its listeners.
     */
    private static String PREFS_NAME;
    private ListView listView;
    private Context context;
    private ArrayList<String> keyboardIds;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "OnCreate");
        // Display the fragment as the main content.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new CustomPreferenceFragment())
                .commit();

        context = getApplicationContext();
        // Keeps the text after the last dot, so a package name a.b.keyboard gives keyboard; a name
        // with no dot gives the whole name, since lastIndexOf returns -1 and the substring starts
        // at 0.
        PREFS_NAME = getPackageName().substring(getPackageName().lastIndexOf('.')+1);
    }

    /**
     * Public and static because the framework re-creates fragments through a no-argument
     * constructor, which an inner class would not have.
     */
    public static class CustomPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
            // Must follow addPreferencesFromResource: findPreference only finds checkboxes once
            // they are loaded, and a null result would throw when the listener is set.
            createDataPreference();

        }

        private void createDataPreference() {
            // Only this app can read the file.
            final SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // Looked up by the pref_* string, but the value is stored under the matching
            // pref_*_key string in the PREFS_NAME file, which is separate from the default
            // preferences where the checkbox saves itself.
            CheckBoxPreference setSpellcheck = (CheckBoxPreference)findPreference(getString(R.string.pref_spellcheck));
            setSpellcheck.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    Log.i(TAG,"Autocorrect: " + newValue);
                    // Non-Boolean values are not written, yet the change is still accepted below.
                    if (newValue instanceof Boolean) {
                        Boolean res = (Boolean)newValue;
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean(getResources().getString(R.string.pref_spellcheck_key), res);
                        // commit writes on the calling thread, and its success result is ignored.
                        editor.commit();
                    }
                    // Returning true lets the checkbox take and persist the new value; false would
                    // reject it.
                    return true;
                }
            });

            CheckBoxPreference setPPiping = (CheckBoxPreference)findPreference(getString(R.string.pref_ppiping));
            setPPiping.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    Log.i(TAG,"PPiping: " + newValue);
                    if (newValue instanceof Boolean) {
                        Boolean res = (Boolean)newValue;
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean(getResources().getString(R.string.pref_ppiping_key), res);
                        editor.commit();
                    }
                    return true;
                }
            });

            CheckBoxPreference setHaptic = (CheckBoxPreference)findPreference(getString(R.string.pref_haptic));
            setHaptic.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    Log.i(TAG, "Haptic: " + newValue);
                    if (newValue instanceof Boolean) {
                        Boolean res = (Boolean)newValue;
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean(getResources().getString(R.string.pref_haptic_key), res);
                        editor.commit();
                    }
                    return true;
                }
            });

            CheckBoxPreference setAutocorrect = (CheckBoxPreference)findPreference(getString(R.string.pref_autocorrect));
            setAutocorrect.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    Log.i(TAG, "Autocorrect: " + newValue);
                    if (newValue instanceof Boolean) {
                        Boolean res = (Boolean)newValue;
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean(getResources().getString(R.string.pref_autocorrect_key), res);
                        editor.commit();
                    }
                    return true;
                }
            });
        }
    }
    private void createDeleteDialog(int wordToRemove) {
    }

}
