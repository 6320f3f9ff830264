/*
 * Checks PackageValidator against a fake package manager in which two apps, com.chat and com.mail,
 * accept the shared sticker image. One validator is built with the excluded package com.blocked,
 * the term spam and a valid list of com.chat and com.spam.friend. The tests read what its
 * constructor records in the "records" preferences and what return_valid answers in whitelist
 * (true) and blacklist (false) mode.
 */
package com.melrito.timhortons2_emojikeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageValidatorTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void installShareTarget(String packageName) {
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(ActivityContainerApplication.getSampleIntent(),
                ActivitySliderContainerTest.shareTarget(packageName, packageName));
    }

    private static ArrayList<String> list(String... names) {
        return new ArrayList<>(Arrays.asList(names));
    }

    private PackageValidator validator() {
        return new PackageValidator(list("com.blocked"), list("spam"), list("com.chat", "com.spam.friend"), app);
    }

    @Before
    public void installShareTargets() {
        installShareTarget("com.chat");
        installShareTarget("com.mail");
    }

    @Test
    public void sharingTargetsAreRecordedOnlyOnce() {
        validator();
        String record = app.getSharedPreferences("records", 0).getString(app.getString(R.string.mixpanel_tag_6), null);
        // The record leaves out com.chat, which is on the valid list, and ends each package with a
        // comma.
        assertEquals("{\"SharingTo\":\"com.mail,\"}", record);

        installShareTarget("com.photos");
        validator();
        // A second validator, built after a third target is installed, leaves the first record
        // unchanged.
        assertEquals(record, app.getSharedPreferences("records", 0).getString(app.getString(R.string.mixpanel_tag_6), null));
    }

    @Test
    public void whitelistTakesTheValidListAndTheShareTargets() {
        PackageValidator validator = validator();
        assertTrue(validator.return_valid("com.chat", true));
        assertTrue(validator.return_valid("com.mail", true));
        assertFalse(validator.return_valid("com.other", true));
    }

    @Test
    public void blacklistRejectsExclusionsOwnPackageAndTermsUnlessValid() {
        PackageValidator validator = validator();
        assertFalse(validator.return_valid("com.blocked", false));
        assertFalse(validator.return_valid(app.getPackageName(), false));
        assertFalse(validator.return_valid("com.spam.app", false));
        // It contains the term but is on the valid list, and the valid list wins.
        assertTrue(validator.return_valid("com.spam.friend", false));
        assertTrue(validator.return_valid("com.other", false));
    }
}
