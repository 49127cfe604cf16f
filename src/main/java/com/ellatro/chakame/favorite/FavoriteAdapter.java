/*
 * Binds a list of SongInfo favorites to rows that show a cover image, two text lines and a
 * play-or-download icon tinted with the song's color. onBindViewHolder fills each row and attaches
 * a FavoriteClickListener, which reads the holder's live position and calls back into the owning
 * FavoritesFragment. The icon depends on two things: the song's location from the fragment's
 * favoriteSongs list, and whether an mp3 for it already exists on external storage.
 */
package com.ellatro.chakame.favorite;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.ellatro.chakame.ActivityLessonsList;
import com.ellatro.chakame.LyricDatabase;
import com.ellatro.chakame.FavoritesFragment;
import com.ellatro.chakame.R;
import com.ellatro.chakame.model.SongInfo;
import com.melledex.Views.AATextView;

import java.io.File;
import java.util.List;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavoriteViewHolder> {

    boolean initialized = true;
    Context context;
    int viewType;
    /**
     * songPath and currentId are shared by all rows and rewritten on every bind, so they hold the
     * values of the row bound most recently.
     */
    String downloadPath, songPath;
    int currentId = 0;
    boolean isDownloading = false;
    int imageResId = 0;
    LyricDatabase database;
    FavoritesFragment fragment;
    private List<SongInfo> items;

    public FavoriteAdapter(List<SongInfo> items, Context context, FavoritesFragment fragment) {
        this.items = items;
        this.context = context;
        this.viewType = viewType;
        database = new LyricDatabase(context);
        this.fragment = fragment;
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_favorite_music_list_row, parent, false);
        return new FavoriteViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final FavoriteViewHolder holder, final int position) {

        currentId = items.get(position).getPosition();

        holder.singerName.setText(items.get(position).getCname());
        holder.songName.setText(items.get(position).getArtist());

        try {
            // getIdentifier returns 0 when no drawable has the song's image name. Any exception
            // from the lookup or the Picasso load is printed, and binding goes on with the text
            // and the icon.
            imageResId = context.getResources().getIdentifier(items.get(position).getImage(),
                    "drawable", context.getPackageName());
            RequestCreator j = Picasso.get().load(imageResId);
            // The music note placeholder shows until the image loads, and the image is resized to
            // 96 dp square, e.g. 192 px at density 2.0.
            j.placeholder(ContextCompat.getDrawable(context, R.drawable.ic_music_note_black_24dp));
            j.resize(ActivityLessonsList.dpToPx(96), ActivityLessonsList.dpToPx(96));
            j.into(holder.singerPhoto);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A downloaded file is expected at <external storage>/chakame/<getFileName()>.mp3.
        songPath = Environment.getExternalStorageDirectory() + File.separator + "chakame" + File.separator +
                items.get(position).getFileName() + ".mp3";

        // The location is read from fragment.favoriteSongs at this position, not from items. A
        // song marked internal always gets the play icon; any other song gets it only when its mp3
        // exists at songPath, and otherwise gets the download icon.
        if ("internal".equals(fragment.favoriteSongs.get(position).getLocation())) {
            holder.playDownloadIcon.setImageResource(R.drawable.ic_play_circle_outline_black);

        } else {
            File downloadedSongFile = new File(songPath);
            if (downloadedSongFile.exists()) {
                holder.playDownloadIcon.setImageResource(R.drawable.ic_play_circle_outline_black);
            } else {

                holder.playDownloadIcon.setImageResource(R.drawable.ic_file_download);

            }
        }

        // getColor() must be a color string that Color.parseColor accepts, e.g. "#FF5722".
        // Anything else throws IllegalArgumentException, and this call sits outside the try.
        holder.playDownloadIcon.setColorFilter(Color.parseColor(items.get(position).getColor()));
        holder.singerName.setTextColor(Color.parseColor(items.get(position).getColor()));
        holder.songName.setTextColor(Color.parseColor(items.get(position).getColor()));

        // A new listener is attached on each bind and replaces the previous one. It keeps the
        // holder rather than the position, so a click uses the row's position at click time.
        holder.playDownloadLayout.setOnClickListener(new FavoriteClickListener(this,holder));
    }


    public class FavoriteViewHolder extends RecyclerView.ViewHolder {

        public AATextView singerName;
        ImageView playDownloadIcon;
        public AATextView songName;
        public RelativeLayout playDownloadLayout;
        public AATextView percentageText;
        public AATextView volumeText;
        public LinearLayout downloadLayout;
        ImageView singerPhoto;
        ProgressBar progressBar;

        public FavoriteViewHolder(View view) {

            super(view);
            singerName = view.findViewById(R.id.singlerName_favorite);
            songName = view.findViewById(R.id.songName_favorite);
            playDownloadLayout = view.findViewById(R.id.relativeLayout_PlayOrDownload);
            percentageText = view.findViewById(R.id.percentage);
            volumeText = view.findViewById(R.id.volum);
            playDownloadIcon = view.findViewById(R.id.play_or_download_icon);
            progressBar = view.findViewById(R.id.progress_download);
            singerPhoto = view.findViewById(R.id.singer_photo_favorite);
            downloadLayout = view.findViewById(R.id.linear_download);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
