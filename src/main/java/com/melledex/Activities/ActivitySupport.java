/*
 * Presents the support screen, with call, email and supportTelegram rows. start() packs the two
 * contact values as extras. onCreate inflates the layout, binds the rows, attaches listeners and
 * then runs loadExtras. The listeners read the activity's fields only when clicked, so filling the
 * fields after setListeners still leaves them set before any click.
 */
package com.melledex.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.ellatro.chakame.R;

public class ActivitySupport extends AppCompatActivity {


    View rowCall, rowEmail, rowTelegram;

    String supportEmail, supportTelegram;


    /**
     * Entry point for opening this screen. A null argument falls back to the built-in default in
     * loadExtras.
     */
    public static void start(Context context, String supportEmail, String supportTelegram) {
        Intent intent = new Intent(context, ActivitySupport.class);
        intent.putExtra("ACTIVITY_SUPPORT_EMAIL", supportEmail);
        intent.putExtra("ACTIVITY_SUPPORT_TELEGRAM", supportTelegram);

        context.startActivity(intent);
    }


    /**
     * Public with a single View parameter, the signature Android requires for an onClick attribute
     * in a layout.
     */
    public void close(View view) {
        finish();
    }

    void setListeners() {
        rowCall.setOnClickListener(new CallClickListener(this));
        rowTelegram.setOnClickListener(new OpenTelegramListener(this));
        rowEmail.setOnClickListener(new EmailClickListener(this));

    }

    void bindViews() {
        rowCall = findViewById(R.id.row_call);
        rowEmail = findViewById(R.id.row_email);
        rowTelegram = findViewById(R.id.row_telegram);

    }


    /**
     * Each value falls back to a fixed default, both when there are no extras and when a
     * particular extra is absent.
     */
    void loadExtras() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            supportEmail = bundle.getString("ACTIVITY_SUPPORT_EMAIL");
            supportTelegram = bundle.getString("ACTIVITY_SUPPORT_TELEGRAM");

        }

        if (supportEmail == null) {
            supportEmail = "develop@mail.example";
        }

        if (supportTelegram== null) {
            supportTelegram = "https://t.me/Example_Group";
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        // Set after setContentView: the window spans the full width but is only as tall as its
        // content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bindViews();
        setListeners();
        loadExtras();
    }
}
