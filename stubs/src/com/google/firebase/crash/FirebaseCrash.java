/*
 * Stand-in for FirebaseCrash (crash reports), which no registry serves any more: it keeps each
 * reported error in memory and writes it to the log instead of sending it to the crash service.
 */
package com.google.firebase.crash;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrash {
    public static final List<Throwable> reports = new ArrayList<>();

    public static void report(Throwable throwable) {
        reports.add(throwable);
        Log.e("FirebaseCrash", "report", throwable);
    }
}
