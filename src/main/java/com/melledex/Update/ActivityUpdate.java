/*
 * Shows a full-width update prompt filled from the intent extras that UpdateService sets, and
 * downloads the new APK when the user accepts. onCreate binds the views first, because the text
 * and click listeners that follow depend on them. It then stores the version name and download
 * link that showProgress reads later. A forced update (isForced == 1) hides the negative button
 * and stops a touch outside the window from closing it. Clicks go through ShowProgressListener and
 * CloseActivityListener, which call back into this activity.
 */
package com.melledex.Update;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.liulishuo.filedownloader.FileDownloader;
import com.melledex.Views.AATextView;

import com.ellatro.chakame.R;

public class ActivityUpdate extends AppCompatActivity {

    AATextView percentView, descriptionView, negativeButton, positiveButton;
    ViewSwitcher viewSwitcher;
    ProgressBar progressBar;
    String versionName, description, downloadLink;
    /**
     * A value of 1 marks a forced update. Any other value, including the 0 that getInt returns
     * when the extra is missing, leaves the prompt closable.
     */
    int isForced;

    void bindViews()
    {
        percentView = findViewById(R.id.tv_percent);
        descriptionView = findViewById(R.id.tv_dialog_description);
        negativeButton = findViewById(R.id.tv_dialog_negative);
        positiveButton = findViewById(R.id.tv_dialog_positive);
        viewSwitcher = findViewById(R.id.vs);
        progressBar = findViewById(R.id.progress);
    }

    /**
     * Flips the switcher to its other child, replaces the description with a fixed wait message
     * and downloads the new version into the app's external files folder.
     */
    void showProgress() {
        // Moves the switcher from its first child to its second. This relies on the switcher still
        // being on its first child.
        viewSwitcher.showNext();
        descriptionView.setText("در حال دریافت واپسین نگارش ، شکیبا باشید !");
        // Builds the file name from versionName, so "2.1" gives chakame_2.1.apk inside the folder
        // that getExternalFilesDir(null) returns. The listener receives this activity.
        FileDownloader.getImpl().create(downloadLink).setPath(getExternalFilesDir(null) + "/chakame_" + versionName + ".apk")
                .setListener(new UpdateDownloadListener(this)).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_util);
        // Makes the window span the full screen width, while its height follows the content.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bindViews();
        Bundle extras = getIntent().getExtras();
        // With no extras, every field stays null and no click listener is attached, so neither
        // button does anything.
        if (extras != null)
        {
            versionName = extras.getString("INTENT_NEW_VERSION_NAME");
            description = extras.getString("INTENT_UPDATE_DESC");
            downloadLink = extras.getString("INTENT_UPDATE_DL_LINK");
            isForced = extras.getInt("INTENT_UPDATE_IS_FORCED");

            descriptionView.setText(description);
            // Lets a description longer than the view scroll inside it.
            descriptionView.setMovementMethod(new ScrollingMovementMethod());
            if (isForced == 1) {
                setFinishOnTouchOutside(false);
                negativeButton.setVisibility(View.GONE);
            }

            // The positive button starts the download and the negative button finishes the
            // activity.
            positiveButton.setOnClickListener(new ShowProgressListener(this));
            negativeButton.setOnClickListener(new CloseActivityListener(this));
        }
    }

    @Override
    public void onBackPressed() {
        // the back button is always ignored
    }

}
