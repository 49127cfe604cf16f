/*
 * Handles a tap on a song row's action area. For a track whose location is external, it stores the
 * target mp3 path on the adapter. If read permission is granted and no file exists there, it
 * starts a download when the device is online and shows a message when it is not. Internal tracks
 * and files already on disk make the tap do nothing here.
 */
package com.ellatro.chakame.model;

import android.os.Environment;
import android.view.View;

import com.ellatro.chakame.MusicListFragment;

import common.util.AppUtils;

import java.io.File;

class DownloadClickListener implements View.OnClickListener{

    /**
     * Adapter position captured when the row was bound; used both to look up the track and to
     * refresh the row.
     */
    final int position ;
    final SongAdapter.SongViewHolder holder;
    final SongAdapter adapter;

    DownloadClickListener(SongAdapter adapter, int position, SongAdapter.SongViewHolder holder){
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        String storageType = adapter.fragment.tracks.get(position).getLocation();
        if ("external".equals(storageType)) {
            // Uses the same MusicListFragment.currentFileName path that downloadSong writes to, so
            // the existence check matches the download target.
            adapter.targetPath = Environment.getExternalStorageDirectory() + File.separator + "chakame"
                    + File.separator + MusicListFragment.currentFileName + ".mp3";


            // Both the permission and the file's absence are required, so a file already present
            // is never downloaded again from here.
            if (AppUtils.hasPermission(adapter.fragment.getActivity(), "android.permission.READ_EXTERNAL_STORAGE") && !new File(adapter.targetPath).exists()) {
                if (AppUtils.isOnline(adapter.context)) {
                    // Refreshes the row before the download starts, then passes the row's views on
                    // so progress is shown in them.
                    adapter.notifyItemChanged(position);
                    adapter.downloadSong(position, MusicListFragment.currentLink, holder.progressBar, holder.volumeView, holder.percentView, holder.downloadLayout);
                    AppUtils.showMessage("\u0622\u0647\u0646\u06af \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u062f\u0631 \u062d\u0627\u0644\u062a \u0628\u0627\u0631\u06af\u06cc\u0631\u06cc \u0642\u0631\u0627\u0631 \u06af\u0631\u0641\u062a", adapter.context, adapter.fragment.getActivity());
                } else AppUtils.showMessage("\u0628\u0631\u0627\u06cc \u0628\u0627\u0631\u06af\u06cc\u0631\u06cc \u0622\u0647\u0646\u06af \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0648\u0635\u0644 \u0646\u06cc\u0633\u062a", adapter.context, adapter.fragment.getActivity());
            }
        }
    }
}
