/*
 * Shows the user's favorite songs in a list, loaded from the lyric database, and reports song
 * choices and list changes to the hosting activity. onAttach casts the activity to both listener
 * interfaces. onCreateView sets up the RecyclerView and its layout manager. onViewCreated then
 * creates the lists, adapter and database, loads rows flagged "favorite" and snapshots them into
 * favoriteSongsCopy. Songs are matched by the id stored through setPosition, not by list index, so
 * the helpers scan favoriteSongs linearly. The static fields publish the chosen song's details and
 * the fragment's started state to other code.
 */
package com.ellatro.chakame;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellatro.chakame.favorite.DividerItemDecoration;
import com.ellatro.chakame.favorite.FavoriteAdapter;
import com.ellatro.chakame.model.SongInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment extends Fragment {

    /**
     * These are static, so the current song's name, title, link and location are shared by every
     * instance and readable without a fragment reference. playSong overwrites them.
     */
    public static String currentSongName = "Christmas";
    public static String currentSongTitle = "Christmas";
    public  static File chakameDirectory;
    public static String currentSongLink,currentSongLocation;
    /**
     * True between onStart and onStop.
     */
    public static boolean inForeground;
    SongSelectionListener songSelectionListener;
    FavoritesChangeListener favoritesListener;
    RecyclerView favoritesRecycler;
    /**
     * Each SongInfo carries one of these strings. highlightFavorite compares with equals against
     * highlightColor, so this exact value marks the playing row.
     */
    final String highlightColor = "#feab1a";
    final String plainColor = "#ffffff";
    /**
     * Set from the list size at the end of loadFavorites.
     */
    int favoriteCount;
    LyricDatabase database;
    public List<SongInfo> favoriteSongs;
    /**
     * Snapshot passed as the old list to onTracksChanged. playSong refreshes it before notifying.
     */
    public List<SongInfo> favoriteSongsCopy;
    SongInfo tempSong;
    String currentSongArtist;
    FavoriteAdapter favoriteAdapter;
    RecyclerView.LayoutManager layoutManager;

    public interface SongSelectionListener {
        void onTrackSelected(int position, String fileName, String cname, String artist, String link, String location, int id);
    }

    public interface FavoritesChangeListener {
        void onTracksChanged(List<SongInfo> newList, List<SongInfo> oldList);
    }

    /**
     * Requires favoriteSongs and favoritesRecycler to be set already, so it runs in onViewCreated
     * after the list is created. The adapter is given favoriteSongs itself, and the methods below
     * notify it after changing that list.
     */
    public void initRecyclerView(){
        favoriteAdapter = new FavoriteAdapter(favoriteSongs, getContext(), this);
        favoritesRecycler.setAdapter(favoriteAdapter);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getContext(),LinearLayoutManager.VERTICAL);
        // Each call adds one more decoration: the divider here, then the border strip. Calling
        // this method twice would draw both of them twice.
        favoritesRecycler.addItemDecoration(itemDecoration);
        RecyclerView.ItemDecoration borderDecoration = new BorderDecoration(getActivity());
        favoritesRecycler.addItemDecoration(borderDecoration);
        favoriteAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the highlight from every highlighted row, notifying each changed index, then
     * highlights the row whose stored id equals id. If id is not in the list, no row is left
     * highlighted. Example: for ids 5, 9 and 12 with 9 highlighted, highlightFavorite(12) resets
     * index 1 and sets index 2.
     */
    public void highlightFavorite(int id) {
        for (int favoriteIndex = 0; favoriteIndex < favoriteSongs.size(); favoriteIndex++) {
            if (favoriteSongs.get(favoriteIndex).getColor().equals(highlightColor)) {
                favoriteSongs.get(favoriteIndex).setColor(plainColor);
                favoriteAdapter.notifyItemChanged(favoriteIndex);
            }
        }
        if (isFavorite(id)) {
            int position = indexOfSong(id);
            favoriteSongs.get(position).setColor(highlightColor);
            favoriteAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Appends to favoriteSongs without clearing it. The database is prepared and opened before the
     * query and closed afterwards. status is handed to getFavoritePlayers, and onViewCreated
     * passes "favorite".
     */
    public void loadFavorites(String status) {
        database.prepareDatabase();
        //Open the Songs db
        database.openDatabase();
        Cursor cursor = database.getFavoritePlayers(status);
        // The cursor is positioned on its first row, and the loop runs exactly getCount times,
        // advancing with moveToNext. An empty cursor skips the loop.
        cursor.moveToFirst();
        for (int counter = 0; counter < cursor.getCount(); counter++) {
            tempSong = new SongInfo();
            tempSong.setPosition(cursor.getInt(cursor.getColumnIndex("id")));
            tempSong.setFileName(cursor.getString(cursor.getColumnIndex("name")));
            tempSong.setCname(cursor.getString(cursor.getColumnIndex("cname")));
            tempSong.setArtist(cursor.getString(cursor.getColumnIndex("singername")));
            tempSong.setLink(cursor.getString(cursor.getColumnIndex("link")));
            tempSong.setLocation(cursor.getString(cursor.getColumnIndex("location")));
            tempSong.setFavorite(cursor.getString(cursor.getColumnIndex("favorite")));
            tempSong.setImage(cursor.getString(cursor.getColumnIndex("name")));
            // Loaded rows start unhighlighted.
            tempSong.setColor(plainColor);
            favoriteSongs.add(tempSong);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        favoriteCount = favoriteSongs.size();
    }

    /**
     * Appends the song marked "favorite" and already highlighted, without clearing any other row's
     * highlight. id is stored through setPosition, which is the key every search here uses.
     */
    public void addFavorite(String fileName, String cname, String artist, String link, String location, int id) {
        tempSong = new SongInfo();
        tempSong.setCname(cname);
        tempSong.setFileName(fileName);
        tempSong.setArtist(artist);
        tempSong.setLink(link);
        tempSong.setLocation(location);
        tempSong.setImage(fileName);
        tempSong.setPosition(id);
        tempSong.setFavorite("favorite");
        tempSong.setColor(highlightColor);
        favoriteSongs.add(tempSong);
        favoriteAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the live list as the new list and the snapshot as the old one. onViewCreated sets the
     * snapshot once after loading, and playSong refreshes it before calling this.
     */
    public void notifyListChanged() {
        favoritesListener.onTracksChanged(favoriteSongs, favoriteSongsCopy);
    }

    /**
     * Flags every entry with this id as "noFavorite" but leaves it in the list. removeSong is what
     * takes entries out.
     */
    public void removeFavoriteStatus(int id) {
        for (int favoriteIndex = 0; favoriteIndex < favoriteSongs.size(); favoriteIndex++) {
            if (favoriteSongs.get(favoriteIndex).getPosition() == id) {
                favoriteSongs.get(favoriteIndex).setFavorite("noFavorite");
            }
        }
    }

    /**
     * Returns the index of the first entry whose stored id matches, or -1. highlightFavorite calls
     * this only after isFavorite has confirmed a match.
     */
    public int indexOfSong(int id) {
        for (int favoriteIndex = 0; favoriteIndex < favoriteSongs.size(); favoriteIndex++) {
            if (favoriteSongs.get(favoriteIndex).getPosition() == id) {
                return favoriteIndex;
            }
        }
        return -1;
    }

    //Check if a song is in the list of favorite songs
    public boolean containsSong(int id) {
        for (int favoriteIndex = 0; favoriteIndex < favoriteSongs.size(); favoriteIndex++) {
            if (favoriteSongs.get(favoriteIndex).getPosition() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any entry has this id, whatever its favorite flag. An entry marked "noFavorite" by
     * removeFavoriteStatus still counts.
     */
    public boolean isFavorite(int id) {
        for (int favoriteIndex = 0; favoriteIndex < favoriteSongs.size(); favoriteIndex++) {
            if (favoriteSongs.get(favoriteIndex).getPosition() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * currentPosition is a list index, not a stored id. The snapshot is refreshed and reported
     * first, and the song's details are then read from that copy.
     */
    public void playSong(int currentPosition) {
        favoriteSongsCopy.clear();
        favoriteSongsCopy.addAll(favoriteSongs);
        notifyListChanged();
        currentSongName = favoriteSongsCopy.get(currentPosition).getFileName();
        currentSongLink = favoriteSongsCopy.get(currentPosition).getLink();
        currentSongLocation = favoriteSongsCopy.get(currentPosition).getLocation();
        currentSongTitle = favoriteSongsCopy.get(currentPosition).getCname();
        currentSongArtist = favoriteSongsCopy.get(currentPosition).getArtist();

        // Builds the path <external storage>/chakame/<name>.mp3. For example, the name "Christmas"
        // gives .../chakame/Christmas.mp3.
        File currentSongFile = new File(Environment.getExternalStorageDirectory() +
                File.separator + "chakame" + File.separator + currentSongName + ".mp3");

        // The highlight and the listener call happen only for "internal" songs or files that exist
        // on storage. Otherwise the static fields are still updated, but nothing is selected.
        if ("internal".equals(currentSongLocation) || currentSongFile.exists()) {
            highlightFavorite(favoriteSongs.get(currentPosition).getPosition());
            songSelectionListener.onTrackSelected(currentPosition, currentSongName, currentSongTitle, currentSongArtist, currentSongLink, currentSongLocation, favoriteSongs.get(currentPosition).getPosition());
        }
    }

    /**
     * Removes every entry with this id, not just the first, notifying the adapter at each removed
     * index. Example: with ids 3, 7, 7, removing 7 deletes index 1, steps back to 0 and advances
     * to 1, where the second 7 now sits and is removed too.
     */
    public void removeSong(int id) {
        for (int favoriteIndex = 0; favoriteIndex < favoriteSongs.size(); favoriteIndex++) {
            if (favoriteSongs.get(favoriteIndex).getPosition() == id) {
                favoriteSongs.remove(favoriteIndex);
                favoriteAdapter.notifyItemRemoved(favoriteIndex);
                // The next entry has moved into this index, so it is checked next.
                favoriteIndex--;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement both interfaces. If either cast fails, a new
        // ClassCastException naming the context is thrown.
        try {
            songSelectionListener = (SongSelectionListener) context;
            favoritesListener = (FavoritesChangeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_favorite_music,
                container, false);

        favoritesRecycler = view.findViewById(R.id.rv_favorite);

        // Find the directory for the SD Card using the API
        chakameDirectory = new File( Environment.getExternalStorageDirectory() + "/chakame");
        // Tells the RecyclerView that item changes do not alter its own size, so it can skip
        // relayout of itself.
        favoritesRecycler.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getContext());
        favoritesRecycler.setLayoutManager(layoutManager);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        inForeground = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        inForeground = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fresh lists are created each time the view is created, replacing any from an earlier
        // view. Every method that touches favoriteSongs therefore needs this to have run.
        favoriteSongs = new ArrayList<>();
        favoriteSongsCopy = new ArrayList<>();
        database = new LyricDatabase(getContext());
        initRecyclerView();
        //Load the favorites list
        loadFavorites("favorite");
        // Snapshot taken right after loading, so the first notifyListChanged reports identical old
        // and new lists.
        favoriteSongsCopy.addAll(favoriteSongs);
        //Report the list to the activity when this is its current page
        ActivityMusicPlayerSection parentActivity = (ActivityMusicPlayerSection) getActivity();
        if (parentActivity.getCurrentPage() == 0) notifyListChanged();
    }
}
