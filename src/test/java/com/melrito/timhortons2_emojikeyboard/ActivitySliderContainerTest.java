/*
 * Drives ActivitySliderContainer and ActivityContainerApplication under Robolectric, faking
 * keyboard setup through the shadow InputMethodManager and the secure default-input-method
 * setting. Helpers launch the activity, find a pager page by the tag FragmentPagerAdapter gives
 * it, select pages and read dialog text. Each helper idles the main looper so that posted pager
 * and fragment work finishes before the asserts. The tests cover the page content, the 0/1/2 setup
 * step, the once-per-step popups, what the setup image does at each step, the French share page's
 * buttons and the compatible-apps list.
 */
package com.melrito.timhortons2_emojikeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ActivitySliderContainerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final String own = app.getPackageName();

    /** Enables the given keyboards (package names) and makes the first of them the default. */
    private void keyboards(String... packages) {
        List<InputMethodInfo> enabled = new ArrayList<>();
        for (String name : packages) {
            // The arguments are package, class name, label and settings activity; the package name
            // doubles as the label.
            enabled.add(new InputMethodInfo(name, name + ".Keyboard", name, null));
        }
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(enabled);
        // Written as "package/.Keyboard" so that determineSetupStepNumber's prefix test matches
        // it; with no packages the default is cleared to null.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                packages.length > 0 ? packages[0] + "/.Keyboard" : null);
    }

    private static ActivityController<ActivitySliderContainer> launch() {
        // setup() runs create, start, postCreate, resume and visible, so onResume has already
        // notified the first page.
        ActivityController<ActivitySliderContainer> controller = Robolectric.buildActivity(ActivitySliderContainer.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static View page(ActivitySliderContainer activity, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String popupText() {
        // Reads the text of the most recently shown dialog.
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.popup_text);
    }

    private static void select(ActivitySliderContainer activity, int position) {
        activity.setPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchShowsTheIntroductionThenTheSetupPage() {
        ActivitySliderContainer activity = launch().get();
        View intro = page(activity, 0);
        System.out.println("First screen: " + text(intro, R.id.container_text));
        assertEquals(app.getString(R.string.slide_intro_en), text(intro, R.id.container_text));
        assertEquals(R.drawable.slide_intro, intro.findViewById(R.id.keyboard_selector).getTag());

        select(activity, 1);
        View setup = page(activity, 1);
        assertEquals(app.getString(R.string.slide_setup_en), text(setup, R.id.container_text));
        assertEquals(R.drawable.slide_keyboard, setup.findViewById(R.id.keyboard_selector).getTag());
    }

    @Test
    public void setupStepFollowsTheEnabledAndDefaultKeyboards() {
        launch();
        keyboards();
        assertEquals(0, ActivitySliderContainer.determineSetupStepNumber());
        // A package whose name only starts with ours is another app.
        keyboards(own + "x");
        assertEquals(0, ActivitySliderContainer.determineSetupStepNumber());
        // Ours enabled but another keyboard as the default gives 1; ours as the default gives 2.
        keyboards("com.example.other", own);
        assertEquals(1, ActivitySliderContainer.determineSetupStepNumber());
        keyboards(own);
        assertEquals(2, ActivitySliderContainer.determineSetupStepNumber());
    }

    @Test
    public void eachStepPopupShowsOnceOnTheSetupPage() {
        ActivityController<ActivitySliderContainer> controller = launch();
        // The intro page at position 0 shows no popup.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        select(controller.get(), 1);
        assertEquals(app.getString(R.string.toast_1_en), popupText());
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_ok).performClick();

        select(controller.get(), 0);
        select(controller.get(), 1);
        // Leaving the setup page and coming back at the same step shows nothing new, so there is
        // still one dialog in total.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Back from the system's keyboard settings with the keyboard enabled.
        keyboards("com.example.other", own);
        // pause().resume() runs onResume, whose notifyPage is what picks up the new step; no page
        // change happens here.
        controller.pause().resume();
        assertEquals(app.getString(R.string.toast_2_en), popupText());
        // A new step shows its own popup once, which raises the total to two.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void setupImageOpensSettingsThenPickerThenPopup() {
        ActivitySliderContainer activity = launch().get();
        select(activity, 1);
        View image = page(activity, 1).findViewById(R.id.keyboard_selector);

        // At step 0 the image opens the system's input method settings.
        image.performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        keyboards("com.example.other", own);
        // Counted before the click, so only a dialog shown by the click itself would change it.
        int dialogs = ShadowDialog.getShownDialogs().size();
        image.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // With ours as the default, setup is complete and the click answers with a popup instead.
        keyboards(own);
        image.performClick();
        assertEquals(app.getString(R.string.toast_3_en), popupText());
    }

    /**
     * Builds a matching activity whose nonLocalizedLabel makes loadLabel return label without
     * resources; PackageValidatorTest reuses it.
     */
    static ResolveInfo shareTarget(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        info.nonLocalizedLabel = label;
        return info;
    }

    /**
     * The "fr" qualifier sets the device language to French, so the activity's first-locale check
     * picks the French strings.
     */
    @Test
    @Config(qualifiers = "fr")
    public void sharePageButtonsInFrench() {
        // Set before launch so the setup page is already at step 2 when it is created.
        keyboards(own);
        ActivitySliderContainer activity = launch().get();
        select(activity, 1);
        View share = page(activity, 1);
        assertEquals(View.GONE, share.findViewById(R.id.container_text).getVisibility());
        assertEquals(app.getString(R.string.keyboard_switch_notification_fr), text(share, R.id.container_text_switch));
        assertEquals(app.getString(R.string.container_button_2_fr), text(share, R.id.container_text_2));
        // PorterDuffColorFilter equality compares color and mode, so this checks the tint rather
        // than object identity.
        assertEquals(new PorterDuffColorFilter(app.getColor(R.color.keyface_container), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) share.findViewById(R.id.container_image_5)).getDrawable().getColorFilter());

        share.findViewById(R.id.container_1).performClick();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());

        // No store app is installed, so the store's web page opens.
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + own);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), shareTarget("com.example.browser", "Browser"));
        // While this is on, startActivity succeeds only for intents with a registered resolver, so
        // only the web intent can open.
        shadowOf(app).checkActivities(true);
        share.findViewById(R.id.container_2).performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
        // Turned off again so the later button intents need no registered resolver.
        shadowOf(app).checkActivities(false);

        share.findViewById(R.id.container_3).performClick();
        // showMessageCenter leaves one log line under the Apptentive tag, and that line is what
        // this counts.
        assertEquals(1, ShadowLog.getLogsForTag("Apptentive").size());
        share.findViewById(R.id.container_4).performClick();
        assertEquals(app.getString(R.string.privacy_policy_fr), shadowOf(activity).getNextStartedActivity().getDataString());
        share.findViewById(R.id.container_5).performClick();
        assertEquals(app.getString(R.string.faq_fr), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(qualifiers = "fr")
    public void compatibleAppsListsTheShareTargets() {
        Intent share = ActivityContainerApplication.getSampleIntent();
        // Both targets answer the exact intent the screen queries with, so the package manager
        // returns them in this order.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(share, shareTarget("com.example.alpha", "Alpha"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(share, shareTarget("com.example.beta", "Beta"));
        keyboards(own);
        ActivitySliderContainer activity = launch().get();
        select(activity, 1);
        page(activity, 1).findViewById(R.id.container_6).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The share page passes its language on to the compatible-apps screen.
        assertEquals("fr", intent.getStringExtra("lang"));
        // Started from the captured intent, so it reads the same lang extra.
        ActivityContainerApplication screen = Robolectric.buildActivity(ActivityContainerApplication.class, intent).setup().get();
        assertEquals(app.getString(R.string.container_button_6_fr), screen.getTitle().toString());
        // setContentView(list) makes the ListView the only child of the content frame.
        ListView list = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Alpha", list.getAdapter().getItem(0).toString());
        assertEquals("Beta", list.getAdapter().getItem(1).toString());
    }
}
