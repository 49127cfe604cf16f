/*
 * AppCompatActivity subclass whose only override passes the persistable-state onCreate straight to
 * the superclass.
 */
package com.ellatro.chakame;

import android.os.Bundle;
import android.os.PersistableBundle;

public class BaseActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    public void onCreate(Bundle icicle, PersistableBundle persistentState) {
        super.onCreate(icicle, persistentState);
    }
}
