/*
 * Starts the app under Robolectric as a launcher would and writes its screen to standard output,
 * asserting nothing. setUpHost registers the manifest's two content providers and is also called
 * by other test classes before they build an activity. start resolves the launch activity, runs
 * it, passes the window's root view to print, then lists the navigation drawer's menu items. print
 * and name only read views.
 */
package com.ellatro.chakame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: does the host's part (the manifest's content providers), opens the app from
 * its launcher intent and prints the texts and ids of the views on the screen and the drawer's items.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Public and static so other tests can call it. It must run before any activity is built,
     * because nothing else registers these providers in this environment.
     */
    public static void setUpHost() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.ellatro.chakame.firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ellatro.chakame.com.squareup.picasso");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        setUpHost();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent names the activity only as a class-name string, so the class is loaded
        // by reflection; the unchecked cast is why the method suppresses that warning.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() drives the activity through create, start, resume and becoming visible, so the
        // view tree is complete before it is printed.
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        System.out.println("Started " + type.getSimpleName());
        print(activity.getWindow().getDecorView(), "");
        // Assumes the launched layout has a NavigationView with this id; otherwise drawer is null
        // and the loop throws.
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        for (int i = 0; i < drawer.getMenu().size(); i++) {
            MenuItem item = drawer.getMenu().getItem(i);
            System.out.println("drawer item " + app.getResources().getResourceEntryName(item.getItemId()) + ": " + item.getTitle());
        }
    }

    static void print(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "" : " id=" + name(view);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Views with neither an id nor text are skipped, but their children are still visited one
        // level deeper. So a plain container's TextView child prints with two more spaces than its
        // parent would have.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    static String name(View view) {
        try {
            // Ids made at runtime have no resource entry, so getResourceEntryName throws
            // Resources.NotFoundException, a RuntimeException, and the bare number is printed
            // instead.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }
}
