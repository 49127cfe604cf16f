/*
 * Handles a tap on a track row passed on by TrackTouchListener. It resets selectedTracks to the
 * whole list and notifies the host, then copies the tapped track's name, link, location, title and
 * artist into MusicListFragment's fields. Only if the track is internal or its mp3 exists does it
 * highlight the row and pass the track to the host.
 */
package com.ellatro.chakame;

import android.os.Environment;
import android.view.View;

import java.io.File;

class TrackClickListener implements MusicListFragment.TrackClickCallback {
    final MusicListFragment owner;

    TrackClickListener(MusicListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(View view, final int position) {
        owner.selectedTracks.clear();
        owner.selectedTracks.addAll(owner.tracks);
        owner.notifyPlayer();

        // These fields change even when the check below rejects the track.
        MusicListFragment.currentFileName = owner.tracks.get(position).getFileName();
        MusicListFragment.currentLink = owner.tracks.get(position).getLink();
        MusicListFragment.currentLocation = owner.tracks.get(position).getLocation();
        MusicListFragment.currentTitle = owner.tracks.get(position).getCname();
        owner.currentArtist = owner.tracks.get(position).getArtist();
        final String path = Environment.getExternalStorageDirectory() + File.separator + "chakame" +
                File.separator + MusicListFragment.currentFileName + ".mp3";

        if ("internal".equals(MusicListFragment.currentLocation) || new File(path).exists()) {
            owner.selectTrack(position);
            // currentIndex equals position here, since selectTrack just set it; the last argument
            // is the track's database id.
            owner.trackSelectionListener.onTrackSelected(MusicListFragment.currentIndex,
                    MusicListFragment.currentFileName, MusicListFragment.currentTitle,
                    owner.currentArtist, MusicListFragment.currentLink,
                    MusicListFragment.currentLocation, owner.tracks.get(position).getPosition());
        }
    }

    @Override
    public void onItemLongClick(View view, final int position) {
    }
}
