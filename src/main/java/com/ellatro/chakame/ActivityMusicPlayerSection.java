package com.ellatro.chakame;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.ellatro.chakame.model.SongInfo;
import com.ellatro.chakame.utils.DurationFormatter;
import com.melledex.Views.AATabLayout;
import com.melledex.Views.AATextView;

import java.io.File;
import java.util.List;

import common.util.AppUtils;
import common.util.dialog.DialogHelper;

/**
 * Hosts the player screen. Only one MediaPlayer is held at a time, and it is replaced on every
 * track change. queueList is supplied by the fragments through onTracksChanged. The favorites tab
 * is added first, so page 0 is always the FavoritesFragment.
 */
public class ActivityMusicPlayerSection extends AppCompatActivity implements MusicListFragment.TrackSelectionListener, MusicListFragment.TracksListener, FavoritesFragment.FavoritesChangeListener, FavoritesFragment.SongSelectionListener, TabLayout.OnTabSelectedListener, DialogHelper.DialogCallback {
    /**Image view bound to the cplay view.*/
    ImageView cPlayImage;
    /**image view for repeat icon like one or all*/
    ImageView repeatIcon;
    /** ImageView for play-pause button.*/
    ImageView playButton;
    /**Frame containing the play button.*/
    FrameLayout playFrame;
    /** boolean for checking media player state, pause or play.*/
    boolean isPaused=true;
    /**Previous track index.*/
    int previousIndex=0;
    /** Handler for progress updates.*/
    public Handler progressHandler = new DurationHandler(this);

    /**LinearLayout forward button.*/
    LinearLayout forwardButton;
    /**LinearLayout back button.*/
    LinearLayout backButton;
    /**LinearLayout for the favorite button.*/
    LinearLayout favoriteButton;
    /**LinearLayout for the repeat button.*/
    LinearLayout repeatButton;
    /**Animation for bounce effect.*/
    Animation bounceAnimation;
    /**Adapter for the fragments in tabs.*/
    MusicPagerAdapter pagerAdapter;
    /**media player for handling sound files.*/
    MediaPlayer mediaPlayer;
    /**Raw resource id of a file to play from.*/
    int rawResId;
    /**Helper for reading the database.*/
    LyricDatabase database;
    /**Dialog for requesting storage permission.*/
    DialogHelper readStoragePermissionDialog;
    /**Dialog for sending user to app permissions settings.*/
    DialogHelper settingsPermissionDialog;
    /**Timer for the periodic progress task.*/
    java.util.Timer timer;
    /**Call state listener, unregistered when the activity is destroyed.*/
    CallStateListener phoneListener;
    /**name of the soundtrack.*/
    String trackName;
    /**Cname of the track.*/
    String trackCname;
    /**Artist name of the soundtrack.*/
    String artistName;
    /**where the file is from? file or internal folder?.*/
    String location;
    /**online link for the track.*/
    String trackLink;
    /**Favorite state of the track.*/
    String favoriteState;
    long currentPositionMs;
    long durationMs;
    /**Music directory on external storage.*/
    File musicDir;
    /** path of the track.*/
    String trackPath;
    boolean isPrepared=false;
    /**Media player time seek bar.*/
    SeekBar seekBar;
    /**List of the tracks.*/
    public List<SongInfo> trackList;
    /**Queue of tracks for playback.*/
    public List<SongInfo> queueList;
    DurationFormatter durationFormatter;
    /**Pager index at the time a track is selected.*/
    int savedPagerIndex;
    int repeatIconResId;
    /**for requesting resources.*/
    Resources resources;
    /**Fragment on the first page.*/
    FavoritesFragment favoritesFragment;
    /**application toolbar.*/
    Toolbar toolbar;
    /**Duration textviews.*/
    AATextView currentTimeText , totalTimeText;
    /**Segmented tab layout for labeling pages.*/
    private AATabLayout tabLayout;
    /**Pager for containing fragments which are label by tabs.*/
    ViewPager viewPager;
    /**Repeat mode.*/
    int repeatMode=0;
    /**repeat icon names.*/
    String[] repeatIconNames;

    /**favorite button.*/
    ImageView likeButton;
    /**Index of the current track in the queue.*/
    int currentIndex=0;
    /**Id of the current track.*/
    int currentTrackId=0;
    /**Id of the previous track.*/
    int previousTrackId=1;

    /**called when back is pressed in activity.*/
    @Override
    public void onBackPressed() {
        // The player is stopped after the back press is handled, and mediaPlayer must be non-null
        // here.
        super.onBackPressed();
        mediaPlayer.stop();
    }


    /**
     * Order matters here: the views are bound before any of them are used, and the click, seek and
     * completion binders run only after mediaPlayer is created, because each binder skips its work
     * while mediaPlayer is null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        this.setContentView(R.layout.music_player_section);
        bindViews();
        timer = new java.util.Timer();

        durationFormatter = new DurationFormatter();
        database = new LyricDatabase(getApplicationContext());
        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);

        resources = getApplicationContext().getResources();
        readStoragePermissionDialog = new DialogHelper(this, this,this, "دسترسی کارت حافظه", "برای دانلود و پخش موسیقی ها نیاز به دسترسی کارت حافظه می باشد", "دادن دسترسی", "بیخیال", 0);
        settingsPermissionDialog = new DialogHelper(this, this,this, "دسترسی کارت حافظه", "شما قبلا تقاضای دسترسی را رد کرده‌اید. برای دانلود و پخش فایل‌های صوتی باید در بخش تنظیمات، در قسمت دسترسی‌ها (Permissions)، دسترسی کارت حافظه را بدهید.", "رفتن به تنظیمات", "بیخیال", 1);
        // The favorites tab is added before the music tab, which fixes page 0 as favorites for
        // getFragment(0) and for the savedPagerIndex==0 check in onTrackSelected.
        TabLayout.Tab favoritesTab = tabLayout.newTab();
        favoritesTab.setText("پسندیده ها");
        tabLayout.addTab(favoritesTab);
        TabLayout.Tab musicTab = tabLayout.newTab();
        musicTab.setText("موزیک ها");
        tabLayout.addTab(musicTab);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = findViewById(R.id.pager);
        pagerAdapter = new MusicPagerAdapter(this.getSupportFragmentManager(),tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setCurrentItem(12, true);
        tabLayout.addOnTabSelectedListener(new TabSelectedListener(this));
        tabLayout.addOnTabSelectedListener(this);

        // External tracks are expected at <external storage>/chakame/<trackName>.mp3, for example
        // "song1" maps to .../chakame/song1.mp3. mkdir creates only this last folder.
        musicDir = new File(Environment.getExternalStorageDirectory()+"/chakame");
        if (musicDir.exists() == false) {
            musicDir.mkdir();
        }
        database.prepareDatabase();
        database.openDatabase();
        // The cursor must already be on a row; every column is read before the database is closed
        // below.
        Cursor cursor = database.getPlayerCursor(0);
        trackName=cursor.getString(cursor.getColumnIndex("name"));
        trackCname=cursor.getString(cursor.getColumnIndex("cname"));
        artistName = cursor.getString(cursor.getColumnIndex("singername"));
        trackLink = cursor.getString(cursor.getColumnIndex("link"));
        location=cursor.getString(cursor.getColumnIndex("location"));
        currentTrackId=cursor.getInt(cursor.getColumnIndex("id"));
        favoriteState=cursor.getString(cursor.getColumnIndex("favorite"));
        updateLikeIcon();
        cursor.close();
        database.close();
        // The startup track must exist as a raw resource named after trackName. The seek bar
        // maximum is the duration in milliseconds.
        rawResId = getApplicationContext().getResources().getIdentifier(trackName, "raw", getApplicationContext().getPackageName());
        mediaPlayer=MediaPlayer.create(getApplicationContext(),rawResId);
        seekBar.setMax(mediaPlayer.getDuration());
        // These entries are indexed by repeatMode, which runs from 0 to 3. Entry 3 is
        // "ic_arrow_forward".
        repeatIconNames=new String[]{"ic_repeat_grey","ic_repeat_all","ic_repeat_one","ic_arrow_forward"};
        // This cast relies on page 0 being the favorites tab added above.
        favoritesFragment= (FavoritesFragment) pagerAdapter.getFragment(0);
        bindPlayClick();
        bindBackClick();
        bindForwardClick();
        bindFavoriteClick();
        startProgressTimer();
        setSeekListener();
        bindRepeatClick();
        bindCompletionListener();
        registerPhoneListener();
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
    }
    /**it is called when user respond to permission request.
     * @param requestCode code of the permission request.
     * @param permissions array of requested permissions.
     * @param grantResults array of results if permission is granted or denied.*/
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runtime permission results only arrive on API 23 and above; request code 0 is the
        // storage request.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // A cancelled request delivers empty arrays.
            if (requestCode == 0 && grantResults.length > 0) {
                String name=permissions[0];
                // A denial with no rationale to show means the user asked not to be prompted
                // again. From then on only the system settings can grant access, so the settings
                // dialog is shown instead.
                if(grantResults[0]==PackageManager.PERMISSION_DENIED &&!(this.shouldShowRequestPermissionRationale(name))){
                    settingsPermissionDialog.show();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        mediaPlayer.release();
        TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (phoneListener != null && telephonyManager != null) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }
    /**
     * Binds the forward button click listener.
     * */
    public void bindForwardClick() {
        forwardButton.setOnClickListener(new NextTrackClickListener(this));

    }
    /**
     *Binds the favorite button click listener.
     * */
    public void bindFavoriteClick() {
        favoriteButton.setOnClickListener(new FavoriteClickListener(this));
    }
    /**
     * Binds the back button click listener.
     * */
    public void bindBackClick() {
        backButton.setOnClickListener(new PreviousTrackClickListener(this));
    }
    /**
     * Binds the repeat button click listener.
     * */
    public void bindRepeatClick() {
        repeatButton.setOnClickListener(new RepeatModeClickListener(this));
    }
    /**
     * Binds seek progress changed.
     */
    public void setSeekListener() {
        if (mediaPlayer != null) {
            seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
        }
    }
    /**
     *Binds completion listener.
     * */
    void bindCompletionListener() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));

        }
    }
    /**
     *Registers a listener for call state changes.
     * */
    public void registerPhoneListener() {
        // Call-state listening is limited to API 23 and above. It is skipped when no telephony
        // service is returned.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            phoneListener = new CallStateListener(this);
            TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    /**
     * Binds the views of the layout to fields.
     * */
    public void bindViews() {
        tabLayout = findViewById(R.id.tabLayout);
        toolbar = findViewById(R.id.toolbar);
        cPlayImage = findViewById(R.id.cplay);
        playFrame = findViewById(R.id.gerdali_play);
        playButton = findViewById(R.id.play);
        forwardButton = findViewById(R.id.forward);
        backButton = findViewById(R.id.back);
        favoriteButton = findViewById(R.id.rl_lyric_list);
        repeatButton = findViewById(R.id.rl_repeat);
        repeatIcon = findViewById(R.id.iv_repeat_icon);
        totalTimeText = findViewById(R.id.tottal_time);
        currentTimeText = findViewById(R.id.current_time);
        seekBar = findViewById(R.id.seek_bar);
        likeButton = findViewById(R.id.iv_like);
    }

    /**
     * Updates the like icon from the favorite state read at startup.
     * */
    public void updateLikeIcon() {
        if("favorite".equals(favoriteState)){
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                likeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_full_color));
            } else{
                likeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_full_color, getApplicationContext().getTheme()));
            }
        }else{
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                likeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_border));
            } else{
                likeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_border, getApplicationContext().getTheme()));
            }
        }
    }
    /**
     *Updates favorite icon from the current track in the queue.
     * */
    public void updateFavoriteIcon() {
        // The favorite flag here is read from getFavorite() of the queue entry. updateLikeIcon
        // instead uses favoriteState from the database.
        if("favorite".equals(queueList.get(currentIndex).getFavorite())){
            likeButton.clearColorFilter();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                likeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_full_color, getApplicationContext().getTheme()));
            } else {
                likeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_full_color));
            }
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                likeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_border, getApplicationContext().getTheme()));
            } else {
                likeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_border));
            }
            // The white color filter is set only in the non-favorite branch; the favorite branch
            // clears it.
            likeButton.setColorFilter(getApplicationContext().getResources().getColor(R.color.aa_white_1000));

        }

    }

    /**
     *Bind Play click listener.
     * */
    public void bindPlayClick() {
        if (mediaPlayer != null) {
            playFrame.setOnClickListener(new PlayPauseClickListener(this));
        }
    }

    /**Prepares player playback to start.*/
    public void startPlayback(){
        if (mediaPlayer != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_black_24dp, getTheme()));
            } else {
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_black_24dp));
            }
            mediaPlayer.start();
            isPaused = false;
            // The seek listener is re-bound so it is attached even if mediaPlayer was null when
            // onCreate ran.
            setSeekListener();
        }
    }

    /**
     * Player controller.
     */
    public void togglePlayback()
    {
        if (mediaPlayer != null) {
            if (!isPaused) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_black_24dp, getTheme()));
                } else {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_black_24dp));
                }
                mediaPlayer.start();
                isPaused = false;
                setSeekListener();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow, getTheme()));
                } else {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow));
                }
                mediaPlayer.pause();
                isPaused = true;
            }
        }
    }


    /**
     * Reloads the current track and starts playing it.
     * */
    public void reloadTrack(){
        // The old player is released just before its replacement is created. The fragments are
        // updated before the new source is checked, so the list reflects the selection even when
        // the file is missing.
        pagerAdapter.updateFragments(currentTrackId,previousTrackId);
        if("internal".equals(location)) {
            rawResId = getApplicationContext().getResources().getIdentifier(trackName, "raw", getApplicationContext().getPackageName());
            mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(getApplicationContext(), rawResId);
        }else{
            trackPath = Environment.getExternalStorageDirectory() + File.separator + "chakame" + File.separator + trackName + ".mp3";
            if (new File(trackPath).exists()) {
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.parse(trackPath));
            }else{
                // A missing external file ends the reload without creating or starting a player;
                // the old one is kept. The seek bar keeps its previous maximum.
                return;
            }
        }
        seekBar.setMax(mediaPlayer.getDuration());
        startPlayback();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
            viewPager.setCurrentItem(tab.getPosition());
    }

    /**Starts the periodic progress task.
     * */
    public void startProgressTimer() {
        new PlayerUpdateRunnable(this);
        // The task runs immediately and then every 500 ms, so a 3-minute track gets about 360
        // progress updates.
        timer.scheduleAtFixedRate(new ProgressTimerTask(this), 0, 500);
    }

    /**
     * Remembers the current index as previous and moves to the previous track.
     * */
    public void playPreviousTrack() {
        // The old index is saved first so updateFragments receives both the old track id and the
        // new one.
        previousIndex = currentIndex;
        loadPreviousTrack();
    }

    /**
     * Moves to the previous playable track in the queue, wrapping to the end.
     * */
    public void loadPreviousTrack() {
        // The index wraps to the last entry: with 5 tracks, index 0 becomes 4. An empty queue
        // gives -1, so the queue must hold at least one entry.
        currentIndex=currentIndex>0?(currentIndex-1):(queueList.size()-1);
        if(resolveTrackIndex(currentIndex)>-1){//media exists
            // resolveTrackIndex is called a second time here. It also refills trackName,
            // artistName, location and trackPath as a side effect.
            currentIndex=resolveTrackIndex(currentIndex);
            loadCurrentTrackInfo();
            if ("internal".equals(location)) {
                rawResId = getApplicationContext().getResources().getIdentifier(trackName, "raw", getApplicationContext().getPackageName());
                // The old player is released before it is replaced. Its completion listener is
                // lost with it, which is why bindCompletionListener runs at the end.
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = MediaPlayer.create(getApplicationContext(), rawResId);
            } else {
                trackPath = Environment.getExternalStorageDirectory() + File.separator + "chakame" + File.separator + trackName + ".mp3";
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.parse(trackPath));
            }
            seekBar.setMax(mediaPlayer.getDuration());
        } else{
            // Unplayable entries are skipped by stepping back again, until the queue comes round
            // to the track it started from; that inner call finishes the move.
            if (currentIndex != previousIndex) loadPreviousTrack();
            return;
        }
        if(currentIndex>-1)
            currentTrackId=queueList.get(currentIndex).getPosition();
        if(previousIndex>-1)
            previousTrackId=queueList.get(previousIndex).getPosition();
        pagerAdapter.updateFragments(currentTrackId,previousTrackId);
        // With isPaused false, togglePlayback takes its start branch, so a playing track carries
        // on with the new player. A paused one stays loaded but silent.
        if (isPaused == false) {
            if (mediaPlayer != null){
                togglePlayback();
            }
        }
        updateFavoriteIcon();
        bindCompletionListener();
    }

    /**
     * Returns the index of the current pager page.
     * */
    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    /**Loads the current track info for the player.*/
    public void loadCurrentTrackInfo(){
        trackName = queueList.get(currentIndex).getFileName();
        trackLink = queueList.get(currentIndex).getLink();
        location = queueList.get(currentIndex).getLocation();
        trackCname = queueList.get(currentIndex).getCname();
        artistName = queueList.get(currentIndex).getArtist();
    }

    /**
     * Remembers the current index as previous and moves to the next track.
     * */
    public void playNextTrack() {
        // The old index is saved first so updateFragments receives both the old track id and the
        // new one.
        previousIndex = currentIndex;
        loadNextTrack();
    }

    /**
     * Moves to the next playable track in the queue, wrapping to the start.
     * */
    public void loadNextTrack() {
        // The index wraps to the start: with 5 tracks, index 4 becomes 0.
        currentIndex=currentIndex+1<queueList.size()?(currentIndex+1):0;
        if(resolveTrackIndex(currentIndex)>-1){
            currentIndex=resolveTrackIndex(currentIndex);
            loadCurrentTrackInfo();
            if ("internal".equals(location)) {
                rawResId = getApplicationContext().getResources().getIdentifier(trackName, "raw", getApplicationContext().getPackageName());
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = MediaPlayer.create(getApplicationContext(), rawResId);
            } else {
                trackPath = Environment.getExternalStorageDirectory() + File.separator + "chakame" + File.separator + trackName + ".mp3";
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.parse(trackPath));
            }
            seekBar.setMax(mediaPlayer.getDuration());
        } else{
            // Unplayable entries are skipped by stepping forward again, until the queue comes
            // round to the track it started from; that inner call finishes the move.
            if (currentIndex != previousIndex) loadNextTrack();
            return;
        }
        // In repeat mode 3, wrapping back to index 0 marks the player as paused and restores the
        // play icon. The start block below is therefore skipped and playback halts at the start of
        // the queue.
        if (repeatMode == 3 && currentIndex == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow, getTheme()));
            } else {
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow));
            }
            isPaused = true;
        }
        if(currentIndex>-1)
            currentTrackId=queueList.get(currentIndex).getPosition();
        if(previousIndex>-1)
            previousTrackId=queueList.get(previousIndex).getPosition();
        pagerAdapter.updateFragments(currentTrackId,previousTrackId);
        if (isPaused == false) {
            if (mediaPlayer != null){
                togglePlayback();
            }
        }

        updateFavoriteIcon();
        bindCompletionListener();
    }

    /**resolves index in the queue list, checking whether an external file exists or not
     * @param trackIndex index of the track.
     * @return the track index if it is playable, else -1.*/
    public int resolveTrackIndex(int trackIndex){
        // This overwrites trackName, artistName, location and trackPath even when it returns -1.
        SongInfo track=queueList.get(trackIndex);
        trackName=track.getFileName();
        artistName=track.getArtist();
        location=track.getLocation();
        trackPath = Environment.getExternalStorageDirectory() + File.separator + "chakame" + File.separator + trackName + ".mp3";
        // A track is playable when it is internal, or when its external file exists. An external
        // "a" with no .../chakame/a.mp3 returns -1.
        if(!(
                !"internal".equals(location) && (!new File(trackPath).exists())))
            return trackIndex;
        else
            return -1;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /** Called when a track is selected; updates the like icon and plays the track.
     * @param position position of the track in the queue.
     * @param name file name of the track.
     * @param cname cname of the track.
     * @param artist artist name.
     * @param link link of the track.
     * @param location where the file is from? file or internal folder?.
     * @param id id of the track in database.*/
    @Override
    public void onTrackSelected(int position,String name,String cname,String artist,String link,String location,int id) {
        // Without storage permission, nothing is changed and only the request dialog is shown.
        if(AppUtils.hasPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)==false){
            readStoragePermissionDialog.show();
            return;
        }
        currentTrackId=id;
        currentIndex=position;
        trackName=name;
        artistName=artist;
        trackLink=link;
        this.location=location;
        trackCname=cname;
        // The current page is saved so the favorites-only branch below knows which list the
        // selection came from.
        savedPagerIndex = viewPager.getCurrentItem();
        database.openDatabase();
        Cursor cursor = database.getPlayerById(currentTrackId);
        if ("favorite".equals(cursor.getString(cursor.getColumnIndex("favorite")))) {
            likeButton.clearColorFilter();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                likeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_full_color));
            } else {
                likeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_full_color, getApplicationContext().getTheme()));
            }
        }else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                likeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_border));
            } else {
                likeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_border, getApplicationContext().getTheme()));
            }
        }
        if(savedPagerIndex==0){
            FavoritesFragment favoritesFragment=(FavoritesFragment) pagerAdapter.getFragment(0);
            // indexOfSong maps the database id to a queue index. That entry's storage field
            // receives the favorite column value, which must be read before the database is
            // closed.
            queueList.get(favoritesFragment.indexOfSong(currentTrackId)).setFavorite(cursor.getString(cursor.getColumnIndex("favorite")));
        }
        cursor.close();
        database.close();
        // reloadTrack creates a new player, so the completion listener has to be bound again
        // afterwards.
        reloadTrack();
        bindCompletionListener();
    }

    /**
     * Stores the track list and the queue list given by a fragment.
     * @param tracks list of the tracks.
     * @param queue queue of the tracks for playback.*/
    @Override
    public void onTracksChanged(List<SongInfo> tracks, List<SongInfo> queue) {
        // This must run before any next, previous or favorite-icon call, since those index into
        // queueList.
        this.trackList=tracks;
        this.queueList = queue;
    }

    /**
     * This interface method is for setting listeners of this activity to views.
     * @param positive positive button of a permission dialog.
     * @param negative negative button of a permission dialog.
     * @param code code of the dialog.*/
    @Override
    public void onButtonsCreated(View positive, View negative, int code) {
        // Both views receive setOnClickListener, each listener carrying the same dialog code.
        positive.setOnClickListener(new PermissionButtonListener(this,code));
        negative.setOnClickListener(new PlayerButtonListener(this,code));
    }
}
