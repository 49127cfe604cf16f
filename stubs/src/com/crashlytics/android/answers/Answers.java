/*
 * Stand-in for Crashlytics Answers (analytics), which no registry serves: it keeps each logged
 * event in memory and writes it to the log instead of sending it to the analytics service.
 */
package com.crashlytics.android.answers;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Answers {
    private static final Answers instance = new Answers();
    public final List<CustomEvent> events = new ArrayList<>();

    /**
     * This stub always returns the one instance it builds when the class loads; in Crashlytics,
     * getInstance returns the kit that Fabric set up.
     */
    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        events.add(event);
        Log.i("Answers", event.toString());
    }
}
