/*
 * Drives a lesson player fragment from FileDownloader callbacks while the lesson audio downloads.
 * progress writes the percentage and byte counts into the fragment's progress views. completed
 * hides the download views, shows the player controls, points the fragment at the saved mp3 and
 * builds a new MediaPlayer for it. The other callbacks are empty, and all state is shared through
 * the fragment's fields and the static fields of ActivityLessonViewpager.
 */
package com.ellatro.chakame;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import common.util.AppUtils;

import java.io.File;

class LessonDownloadListener extends FileDownloadListener {
    /**
     * Fragment whose views and player fields every callback writes.
     */
    final ActivityLessonViewpager.PlayerFragment fragment;

    LessonDownloadListener(ActivityLessonViewpager.PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void started(BaseDownloadTask task) {

    }

    @Override
    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {

    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void error(BaseDownloadTask task, Throwable ex) {
    }

    @Override
    protected void completed(BaseDownloadTask task) {

        // Completion can arrive after the fragment has left its activity, when getActivity and
        // getContext return null; nothing is touched then.
        if (fragment.isAdded()) {
            AppUtils.showToast("بارگیری فایل انجام شد!", fragment.getActivity());
            fragment.bufferingLayout.setVisibility(View.VISIBLE);
            fragment.timeLayout.setVisibility(View.VISIBLE);
            fragment.optionLayout.setVisibility(View.VISIBLE);
            fragment.seekBar.setVisibility(View.VISIBLE);
            fragment.downloadProgressLayout.setVisibility(View.GONE);
            fragment.volumeProgressLayout.setVisibility(View.GONE);
            fragment.downloadLayout.setVisibility(View.GONE);
            ActivityLessonViewpager.autoPlayEnabled = true;

            fragment.mediaPlayer = null;
            // Same layout as the path MusicListFragment checks: external storage, a chakame
            // folder, then the song name plus ".mp3", so songName "abc" gives .../chakame/abc.mp3.
            fragment.filePath = Environment.getExternalStorageDirectory() + File.separator + "chakame" +
                    File.separator + ActivityLessonViewpager.songName + ".mp3";
            fragment.isReady = true;
            fragment.mediaPlayer = MediaPlayer.create(fragment.getContext(), Uri.parse(fragment.filePath));
            // The seek bar range is the duration in milliseconds, so progress values are playback
            // positions.
            // create returns null for a file the media framework cannot open.
            if (fragment.mediaPlayer != null) fragment.seekBar.setMax(fragment.mediaPlayer.getDuration());
            // Runs after the new player is stored, so the play handler set here sees it.
            fragment.setupPlayClick();
        }
    }

    @Override
    protected void blockComplete(BaseDownloadTask task) {

    }

    @Override
    protected void warn(BaseDownloadTask task) {

    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        // Float division keeps the fraction: 512000 of 2048000 bytes gives 0.25 times 100, so 25.
        // With totalBytes of zero the quotient is NaN or infinite and casts to 0 or
        // Integer.MAX_VALUE.
        fragment.progressBar.setProgress((int) ((float) soFarBytes / (float) totalBytes * 100));
        fragment.volumeText.setText((int) ((float) soFarBytes / (float) totalBytes * 100) + "%");
        fragment.percentageText.setText(ActivityLessonViewpager.PlayerFragment.formatFileSize(soFarBytes, true)
                + "/" + ActivityLessonViewpager.PlayerFragment.formatFileSize(totalBytes, true));

    }
}
