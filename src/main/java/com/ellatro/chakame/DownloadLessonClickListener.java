/*
 * Click handler for a lesson page's download button. It checks connectivity first and read-storage
 * permission second. Only when both pass does it swap the download button for the two progress
 * layouts and call startDownload with the static ActivityLessonViewpager.url. Without permission
 * it sends a runtime request and leaves every layout as it was.
 */
package com.ellatro.chakame;

import android.view.View;

import common.util.AppUtils;

/**
 * Starts downloading and playing the lesson, but only when online and storage can be read.
 */
class DownloadLessonClickListener implements View.OnClickListener {
    final ActivityLessonViewpager.PlayerFragment lessonPage;

    DownloadLessonClickListener(ActivityLessonViewpager.PlayerFragment callback) {
        lessonPage = callback;
    }

    @Override
    public void onClick(View v) {
        // When offline, a toast is shown and nothing else changes.
        if (AppUtils.isOnline(lessonPage.getContext())) {
            //First, check for permission to grant access to external storage
            if (AppUtils.hasPermission(lessonPage.getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                //Next, show the layouts to indicate it is downloading

                lessonPage.downloadProgressLayout.setVisibility(View.VISIBLE);
                // Progress layouts are shown before preparing, so the download state is visible
                // while the player loads.
                lessonPage.volumeProgressLayout.setVisibility(View.VISIBLE);
                // GONE, unlike INVISIBLE, also gives up the layout space that downloadLayout took.
                lessonPage.downloadLayout.setVisibility(View.GONE);

                //Prepare the player with the lesson url
                lessonPage.startDownload(ActivityLessonViewpager.url);
            } else {
                // Request code 2 lets the result be told apart from the code 1 request in
                // RequestPermissionClickListener.
                AppUtils.requestPermission(lessonPage.getActivity(),
                        android.Manifest.permission.READ_EXTERNAL_STORAGE, 2);
            }
        } else AppUtils.showToast("برای بارگیری فایل، اینترنت وصل نیست", lessonPage.getActivity());
    }
}
