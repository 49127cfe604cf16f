/*
 * Lists songs from the player table in a RecyclerView and reports taps to the host activity.
 * onViewCreated creates the lists and database helper, attaches the adapter, loads tracks, copies
 * them into selectedTracks, tells the host about them when it is on page 1 and highlights the
 * first row. Taps flow from TrackTouchListener to TrackClickListener, which highlights the row
 * through selectTrack and calls the host. The host must implement TracksListener and
 * TrackSelectionListener, and the static current fields carry the chosen track to other classes.
 */
package com.ellatro.chakame;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ellatro.chakame.model.DividerItemDecoration;
import com.ellatro.chakame.model.SongAdapter;
import com.ellatro.chakame.model.SongInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicListFragment extends Fragment {

    public List<SongInfo> tracks;
    /**
     * Position in tracks of the highlighted row; static, so shared by every instance, and it
     * starts at 0.
     */
    public static int currentIndex;
    static public String currentFileName = "sample", currentTitle = "sample";
    public static String currentLink;
    public static String currentLocation;
    String currentArtist;

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    SongAdapter adapter;
    List<SongInfo> selectedTracks;

    LyricDatabase database;
    SongInfo track;
    TracksListener tracksListener;
    TrackSelectionListener trackSelectionListener;
    public static File musicDir;

    public static boolean isVisibleToUser;

    public interface TrackClickCallback {
        void onItemClick(View childView, int position);

        void onItemLongClick(View childView, int position);
    }

    /**
     * Reports a tap on a row when the gesture detector accepts the touch; LongPressListener is
     * given this listener, the list and the callback.
     */
    public static class TrackTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector detector;
        private TrackClickCallback callback;

        public TrackTouchListener(Context context, final RecyclerView recyclerView, final TrackClickCallback clickCallback) {
            callback = clickCallback;
            detector = new GestureDetector(context, new LongPressListener(this, recyclerView,
                    clickCallback));
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View childView = rv.findChildViewUnder(e.getX(), e.getY());

            // A tap counts only over a row, with a callback set, and when the detector's
            // onTouchEvent returns true.
            if (childView != null && callback != null && detector.onTouchEvent(e)) {
                callback.onItemClick(childView, rv.getChildAdapterPosition(childView));
            }
            // Returning false never claims the gesture, so the list still scrolls and rows still
            // receive touches.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    /**
     * Appends to tracks without clearing it, so a second call adds the rows again. Only the string
     * "favorite" limits the rows to favorites.
     */
    public void loadTracks(String favorite) {

        // prepareDatabase copies the bundled file when it cannot be opened, so openDatabase finds
        // it.
        database.prepareDatabase();
        database.openDatabase();

        Cursor cursor = database.getFavoritePlayers(favorite);
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            track = new SongInfo();
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String path = Environment.getExternalStorageDirectory() + File.separator + "chakame" +
                    File.separator + name + ".mp3";
            final String location = cursor.getString(cursor.getColumnIndex("location"));

            // A row is listed when it is marked internal or its mp3 already sits in the chakame
            // folder on external storage.
            if ("internal".equals(location) || new File(path).exists()) {
                // Position holds the row's database id, not its list index; findTrackIndex maps it
                // back.
                track.setPosition(cursor.getInt(cursor.getColumnIndex("id")));
                track.setFileName(cursor.getString(cursor.getColumnIndex("name")));
                track.setCname(cursor.getString(cursor.getColumnIndex("cname")));
                track.setArtist(cursor.getString(cursor.getColumnIndex("singername")));
                track.setFavorite(cursor.getString(cursor.getColumnIndex("favorite")));
                track.setLink(cursor.getString(cursor.getColumnIndex("link")));
                track.setLocation(cursor.getString(cursor.getColumnIndex("location")));
                track.setImage("ns" + cursor.getString(cursor.getColumnIndex("name")));
                track.setColor(defaultColor);
                tracks.add(track);
            }
            cursor.moveToNext();
        }
        cursor.close();
        // Closes both the connection and the helper.
        database.close();
    }

    /**
     * Each call adds two more decorations and another touch listener to the same RecyclerView.
     */
    public void setupRecycler() {
        adapter = new SongAdapter(tracks, getContext(), 0, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new BorderDecoration(getActivity()));
        setupTouchListener();
        adapter.notifyDataSetChanged();
    }

    public void setupTouchListener() {
        recyclerView.addOnItemTouchListener(new TrackTouchListener(getContext(), recyclerView, new TrackClickListener(this)));
    }

    public void notifyPlayer() {
        tracksListener.onTracksChanged(tracks, tracks);
    }

    /**
     * Linear search by database id; returns -1 when no track has it.
     */
    public int findTrackIndex(int trackId) {
        int index = -1;
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).getPosition() == trackId) {
                return i;
            }
        }
        return index;
    }

    public void highlightTrack(int trackId) {
        int index = findTrackIndex(trackId);

        for (int i = 0; i < tracks.size(); i++) {
            // Clears every highlighted row first, so only the chosen one stays highlighted.
            if (tracks.get(i).getColor().equals(selectedColor)) {
                tracks.get(i).setColor(defaultColor);
                adapter.notifyItemChanged(i);
            }
        }

        // trackId must belong to a loaded track; an index of -1 makes get throw
        // IndexOutOfBoundsException.
        tracks.get(index).setColor(selectedColor);

        adapter.notifyItemChanged(index);
    }

    /**
     * Colors are compared as strings, so the highlight state is the color value itself.
     */
    final String selectedColor = "#feab1a", defaultColor = "#ffffff";

    public void selectTrack(int position) {
        // Unhighlights the row at the previous currentIndex, which must still lie within tracks.
        tracks.get(currentIndex).setColor(defaultColor);
        adapter.notifyItemChanged(currentIndex);
        currentIndex = position;
        tracks.get(currentIndex).setColor(selectedColor);
        adapter.notifyItemChanged(currentIndex);
    }

    public interface TracksListener {
        void onTracksChanged(List<SongInfo> allTracks, List<SongInfo> selectedTracks);
    }

    public interface TrackSelectionListener {
        void onTrackSelected(int position, String trackName, String trackCname, String artist, String link, String trackLocation, int id);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Both casts must succeed, or attaching fails with a ClassCastException.
            trackSelectionListener = (TrackSelectionListener) context;
            tracksListener = (TracksListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_all_music, container, false);
        recyclerView = rootView.findViewById(R.id.rv);
        musicDir = new File(android.os.Environment.getExternalStorageDirectory() + "/carmusic");
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        isVisibleToUser = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isVisibleToUser = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tracks = new ArrayList<>();
        selectedTracks = new ArrayList<>();
        database = new LyricDatabase(getContext());
        setupRecycler();
        loadTracks(null);
        selectedTracks.addAll(tracks);
        // The host is told about the loaded tracks only when it reports page 1.
        if (((ActivityMusicPlayerSection) getActivity()).getCurrentPage() == 1) {
            notifyPlayer();
        }
        // Expects at least one loaded track; with none, get(0) throws.
        tracks.get(0).setColor(selectedColor);
    }
}
