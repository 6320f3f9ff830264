/*
 * Asks the package manager which activities can receive an ACTION_SEND intent of type image/png
 * and shows their labels in a single-column ListView built in code, with no layout file. onCreate
 * takes the title language from the "lang" extra, then hands getSampleIntent to
 * listValidActivities, and the ArrayAdapter shows each resulting ContainerStore through toString.
 */
package com.melrito.timhortons2_emojikeyboard;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The compatible-apps screen: lists the installed apps that accept a shared sticker image.
 */
public class ActivityContainerApplication extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the exact value "fr" picks French; a missing extra or any other value gives
        // English.
        setTitle("fr".equals(getIntent().getStringExtra("lang")) ? R.string.container_button_6_fr : R.string.container_button_6_en);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<ContainerStore>(this, android.R.layout.simple_list_item_1,
                listValidActivities(getPackageManager(), getSampleIntent())));
        setContentView(list);
    }

    // A sticker shared as an image.
    public static Intent getSampleIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        return intent;
    }

    public static ArrayList<ContainerStore> listValidActivities(PackageManager pm, Intent intent) {
        ArrayList<ContainerStore> stores = new ArrayList<ContainerStore>();
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            // One entry per matching activity, in the order returned, so an app with two such
            // activities is listed twice.
            stores.add(new ContainerStore(info.loadLabel(pm).toString(), info.activityInfo.packageName));
        }
        return stores;
    }
}
