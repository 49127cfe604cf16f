/*
 * Supplies RecyclerView rows for a list of SongInfo items and starts their downloads.
 * onCreateViewHolder inflates a row, and onBindViewHolder fills its text, image, colors and icon,
 * then attaches a DownloadClickListener. That listener calls downloadSong, whose
 * DownloadProgressListener updates the row and requests a rebind when done. Fields such as
 * currentId, resourceId and localPath are shared by all binds and keep only the latest bind's
 * values.
 */
package com.ellatro.chakame.model;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.ellatro.chakame.ActivityLessonsList;
import com.ellatro.chakame.LyricDatabase;
import com.ellatro.chakame.R;
import com.ellatro.chakame.MusicListFragment;
import com.melledex.Views.AATextView;


import java.io.File;
import java.util.List;

/**
 * Binds SongInfo rows with a play or download icon. Downloads go to the external "chakame" folder
 * under MusicListFragment.currentFileName.
 */
public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {

    /**
     * Backing list; its size is the item count and adapter positions index it directly.
     */
    private List<SongInfo> songs;
    Context context;
    /**
     * Owning fragment; its tracks list is read at the same positions as songs for the storage
     * location, so the two lists must line up.
     */
    MusicListFragment fragment;

    boolean autoPlay = true;
    int currentId = 0;
    String localPath;
    boolean downloading = false;
    int itemWidth, itemHeight ;
    int resourceId = 0;
    LyricDatabase database ;
    /**
     * Set by DownloadClickListener to the path whose existence it checks before downloading.
     */
    String targetPath;

    public SongAdapter(List<SongInfo> songs, Context context, int width, MusicListFragment fragment) {
        this.songs = songs;
        this.context = context;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        database = new LyricDatabase(context);
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public void downloadSong(int position, String link, ProgressBar progressBar, AATextView percentView, AATextView sizeView, LinearLayout downloadLayout) {

        final BaseDownloadTask task = FileDownloader.getImpl()
                .create(link);
        // Written under external storage in the chakame folder, named from the static
        // currentFileName rather than from the song at position.
        task.setPath(Environment.getExternalStorageDirectory() + File.separator + "chakame" + File.separator + MusicListFragment.currentFileName + ".mp3");
        task.setListener(new DownloadProgressListener(this, progressBar, percentView, sizeView, position));

        // Runs asynchronously; progress and completion arrive later through the listener set
        // above.
        task.start();

    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {

        // Overwritten on every bind, so it holds the last row bound, not a chosen song.
        currentId = songs.get(position).getPosition();

        holder.singerView.setText(songs.get(position).getCname());
        holder.songView.setText(songs.get(position).getArtist());
        try {
            // The image field names a drawable; looking it up by name returns 0 when no such
            // drawable exists.
            resourceId = context.getResources().getIdentifier(songs.get(position).getImage(), "drawable", context.getPackageName());
            RequestCreator reqCreator = Picasso.get().load(resourceId);
            reqCreator.placeholder(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.ic_music_note_black_24dp));
            reqCreator.resize(ActivityLessonsList.dpToPx(96), ActivityLessonsList.dpToPx(96));
            reqCreator.into(holder.photoView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        localPath = Environment.getExternalStorageDirectory() + File.separator + "chakame" + File.separator + songs.get(position).getFileName() + ".mp3";

        // Play icon when the track is marked internal or the mp3 already exists in the chakame
        // folder; otherwise the download icon.
        if ("internal".equals(fragment.tracks.get(position).getLocation()) || new File(localPath).exists())
            holder.actionIcon.setImageResource(R.drawable.ic_play_circle_outline_black);
        else
            holder.actionIcon.setImageResource(R.drawable.ic_file_download);


        // The color must be a string Color.parseColor accepts, such as #RRGGBB; an invalid one
        // throws, and nothing here catches it.
        holder.actionIcon.setColorFilter(Color.parseColor(songs.get(position).getColor()));
        holder.singerView.setTextColor(Color.parseColor(songs.get(position).getColor()));
        holder.songView.setTextColor(Color.parseColor(songs.get(position).getColor()));

        // A new listener on each bind captures this position and holder, so a recycled row's tap
        // follows the item bound last.
        holder.actionLayout.setOnClickListener(new DownloadClickListener(this, position, holder));
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_all_music_list_row, parent, false);

        return new SongViewHolder(itemView);
    }

    /**
     * Holds the row's views, looked up once per inflated row so every later bind reuses them.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder {

        public AATextView singerView;
        public AATextView songView;
        public RelativeLayout actionLayout;
        public AATextView percentView;
        public AATextView volumeView;
        ImageView actionIcon;
        ProgressBar progressBar;
        public LinearLayout downloadLayout;
        ImageView photoView;


        public SongViewHolder(View convertView) {
            super(convertView);
            singerView = convertView.findViewById(R.id.singlerName);
            songView = convertView.findViewById(R.id.songName);
            actionLayout = convertView.findViewById(R.id.relativeLayout_PlayOrDownload);
            percentView = convertView.findViewById(R.id.percentage);
            volumeView = convertView.findViewById(R.id.volum);
            actionIcon = convertView.findViewById(R.id.play_or_download_icon);
            progressBar = convertView.findViewById(R.id.progress_download);
            downloadLayout = convertView.findViewById(R.id.linear_download);
            photoView = convertView.findViewById(R.id.singer_photo);

        }

    }
}
