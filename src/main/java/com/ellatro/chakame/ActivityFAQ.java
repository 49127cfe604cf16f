/*
 * Shows the FAQ text: onCreate runs the AppCompat setup first, then inflates activity_faq, and the
 * screen keeps no other state.
 */
package com.ellatro.chakame;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Frequently asked questions, shown as plain text. Opened from the drawer's nav_faq item.
 */
public class ActivityFAQ extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
    }
}
