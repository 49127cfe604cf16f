/*
 * Download callback for the update screen. progress turns the byte counts into a percent for
 * progressBar and percentView. completed starts an install view intent for the finished file's
 * path.
 */
package com.melledex.Update;

import android.content.Intent;
import android.net.Uri;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;

import java.io.File;

/**
 * Shows the new version's download in the update screen's progress bar and percent text, then
 * opens the downloaded file.
 */
class UpdateDownloadListener extends FileDownloadSampleListener {

    final ActivityUpdate activity;

    UpdateDownloadListener(ActivityUpdate activity) {
        this.activity = activity;
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        // totalBytes is -1 while the server has not told the length.
        if (totalBytes > 0) {
            // The 100L makes the product a long, so large byte counts cannot overflow an int
            // before the division. For example, 30000000 of 40000000 bytes gives 75, while
            // 30000000 * 100 as an int would overflow.
            int percent = (int) (soFarBytes * 100L / totalBytes);
            activity.progressBar.setProgress(percent);
            activity.percentView.setText(percent + "%");
        }
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(task.getTargetFilePath())), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
