/*
 * Handles taps on a favorite row's play-or-download area. It asks the fragment to play the song at
 * the holder's current position. Then, for songs not marked internal, it shows a toast when no mp3
 * is found on external storage.
 */
package com.ellatro.chakame.favorite;

import android.os.Environment;
import android.view.View;

import com.ellatro.chakame.FavoritesFragment;

import common.util.AppUtils;

import java.io.File;

class FavoriteClickListener implements View.OnClickListener {

    final FavoriteAdapter.FavoriteViewHolder holder;
    final FavoriteAdapter adapter;

    FavoriteClickListener(FavoriteAdapter adapter, FavoriteAdapter.FavoriteViewHolder holder) {

        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        adapter.fragment.playSong(holder.getAdapterPosition());

        // The same holder.getAdapterPosition() value that was passed to playSong indexes favoriteSongsCopy here.
        if (!"internal".equals(adapter.fragment.favoriteSongsCopy.get(holder.getAdapterPosition()).getLocation())) {
            // The path is built from the static FavoritesFragment.currentSongName as it stands
            // after playSong returns, not from this row's item.
            adapter.downloadPath = (Environment.getExternalStorageDirectory() + File.separator + "chakame" + File.separator + FavoritesFragment.currentSongName + ".mp3");
            File songFile = new File(adapter.downloadPath);
            if (!songFile.exists())
                AppUtils.showToast("\u0644\u0637\u0641\u0627 \u0627\u0628\u062a\u062f\u0627 \u0622\u0647\u0646\u06af \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0631\u0627 \u0627\u0632 \u0628\u062e\u0634 \u0622\u0647\u0646\u06af \u0647\u0627 \u0628\u0627\u0631\u06af\u06cc\u0631\u06cc \u06a9\u0646\u06cc\u062f.", adapter.fragment.getActivity());
        }
    }
}
