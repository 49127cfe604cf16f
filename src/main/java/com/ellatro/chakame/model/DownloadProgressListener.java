/*
 * Shows the progress of one song download in a row's views and refreshes that row when it ends.
 * SongAdapter.downloadSong makes one per task with the row's progress bar, two text views and
 * position. The download library then invokes these callbacks, of which only progress and
 * completed act.
 */
package com.ellatro.chakame.model;

import android.widget.ProgressBar;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import common.util.AppUtils;

import com.ellatro.chakame.ActivityLessonViewpager;
import com.melledex.Views.AATextView;

class DownloadProgressListener extends FileDownloadListener {

    final SongAdapter adapter;
    final ProgressBar progressBar;
    final AATextView sizeView;
    final AATextView percentView;
    /**
     * Row position that completed asks the adapter to rebind.
     */
    final int position;

    DownloadProgressListener(SongAdapter adapter, ProgressBar progressBar, AATextView percentView, AATextView sizeView, int position) {
        this.adapter = adapter;
        this.progressBar = progressBar;
        this.percentView = percentView;
        this.sizeView = sizeView;
        this.position = position;
    }

    @Override
    protected void started(BaseDownloadTask task) {

    }

    @Override
    protected void blockComplete(BaseDownloadTask task) {

    }


    /**
     * Failures are ignored, so the row keeps its last progress values and no message appears.
     */
    @Override
    protected void error(BaseDownloadTask task, Throwable e) {

    }

    @Override
    protected void completed(BaseDownloadTask task) {
        // Shows a message, then calls adapter.notifyItemChanged for the row's position, the same call the click
        // listener makes before starting.
        AppUtils.showMessage("\u0622\u0647\u0646\u06af \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0628\u0627\u0631\u06af\u06cc\u0631\u06cc \u0634\u062f", adapter.context, adapter.fragment.getActivity());
        // Rebinding makes onBindViewHolder check again whether the file exists and choose the play
        // or download icon.
        adapter.notifyItemChanged(position);
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void warn(BaseDownloadTask task) {

    }

    @Override
    protected void connected(BaseDownloadTask task, String name, boolean trans, int newLocalVal, int oldLocalVal) {

    }

    @Override
    protected void paused(BaseDownloadTask task, int countingVal, int total) {

    }

    @Override
    protected void retry(BaseDownloadTask task, Throwable throwable, int val, int newVal) {

    }

    @Override
    protected void progress(BaseDownloadTask task, int currentProgress, int maxProgress) {
        // Computed in float, so 512 of 2048 gives 0.25 * 100 = 25, then truncated to an int; the
        // same value is shown as text with a percent sign.
        progressBar.setProgress((int) ((currentProgress / (float) maxProgress) * 100));
        percentView.setText((int) ((currentProgress / (float) maxProgress) * 100) + "%");
        // Bytes so far and total bytes, each passed through formatFileSize and joined by a slash.
        sizeView.setText(ActivityLessonViewpager.PlayerFragment.formatFileSize(currentProgress, true) + "/" + ActivityLessonViewpager.PlayerFragment.formatFileSize(maxProgress, true));
    }

}
