/*
 * Hosts a two-page ViewPager whose SliderFragment pages are configured entirely through argument
 * bundles. It tells the page on screen about the setup state whenever that page is selected or the
 * activity resumes. The adapter records each instantiated page in pages so that notifyPage can
 * reach it. determineSetupStepNumber is static and reads the Context saved in onCreate, so the
 * pages can call it, but it must not run before an instance of this activity has been created.
 */
package com.melrito.timhortons2_emojikeyboard;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

/**
 * The launcher: a pager of two SliderFragment pages, page 0 an introduction and page 1 the
 * keyboard setup page.
 */
public class ActivitySliderContainer extends FragmentActivity {

    /**
     * Holds the application context, not the activity, so the static field does not keep a
     * destroyed activity alive; it stays null until the first onCreate.
     */
    private static Context context;
    private ViewPager pager;
    /**
     * Indexed by page position; an entry is null until the pager instantiates that page, and
     * notifyPage checks for that.
     */
    private final SliderFragment[] pages = new SliderFragment[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.activity_slider);
        // Only the first configured locale counts, and only its language, so French of any region
        // gives "fr".
        final boolean french = getResources().getConfiguration().getLocales().get(0).getLanguage().equals("fr");

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                args.putInt("position", position);
                args.putInt("drawable", position == 0 ? R.drawable.slide_intro : R.drawable.slide_keyboard);
                if (position == 0) {
                    args.putInt("text", french ? R.string.slide_intro_fr : R.string.slide_intro_en);
                } else {
                    args.putInt("text", french ? R.string.slide_setup_fr : R.string.slide_setup_en);
                }
                args.putBoolean("constrain", position == 1);
                args.putString("lang", french ? "fr" : "en");
                SliderFragment page = new SliderFragment();
                page.setArguments(args);
                return page;
            }

            // Also called for pages that the fragment manager restored, so pages[] always holds
            // the fragments on screen.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                pages[position] = (SliderFragment) super.instantiateItem(container, position);
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyPage(position);
            }
        });
    }

    // The user may come back from the system's keyboard settings with a new setup step.
    @Override
    protected void onResume() {
        super.onResume();
        notifyPage(pager.getCurrentItem());
    }

    private void notifyPage(int position) {
        if (pages[position] != null) {
            pages[position].sendNotificationOnPosition(position);
        }
    }

    public void setPosition(int position) {
        pager.setCurrentItem(position);
    }

    /**
     * 0: this app's keyboard is not enabled; 1: enabled but not the default; 2: the default.
     */
    public static int determineSetupStepNumber() {
        String package_name = context.getPackageName();
        InputMethodManager imeManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns at the first enabled input method from this package; the default setting is read
        // only once one is found.
        for (InputMethodInfo info : imeManager.getEnabledInputMethodList()) {
            if (info.getPackageName().equals(package_name)) {
                String current = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
                // The default is stored as "package/class", so matching the package plus "/"
                // avoids counting a package whose name merely starts with ours: with ours "com.a",
                // a default of "com.ab/.K" gives 1 and "com.a/.K" gives 2.
                return current != null && current.startsWith(package_name + "/") ? 2 : 1;
            }
        }
        return 0;
    }
}
