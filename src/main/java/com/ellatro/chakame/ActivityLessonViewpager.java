/*
 * Shows one lesson as three swipeable pages: a quiz list, a word list and an audio player that
 * plays the lesson's track alongside its lyric lines. onCreate reads the level and position from
 * the intent extras, looks up the lesson's song name, title, file name and URL in LyricDatabase,
 * and publishes them through static fields that the three nested fragments read when they build
 * their views. Page changes update the tab strip through TabLayoutOnPageChangeListener, and tab
 * selections go to a LessonTabSelectedListener; the pager opens on the player page. The player
 * fragment plays either a bundled raw resource or a file in the external chakame folder, and
 * offers a download when that file is missing. It starts a progress timer, a call state listener
 * and the MediaPlayer when its view is created, and ends all three in onDestroyView.
 */
package com.ellatro.chakame;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.ellatro.chakame.questions.QuestionAdapter;
import com.ellatro.chakame.questions.QuestionItem;
import com.ellatro.chakame.words.WordAdapter;
import com.ellatro.chakame.words.WordItem;
import com.ellatro.chakame.utils.DurationFormatter;
import com.ellatro.chakame.utils.GridSpacingItemDecoration;
import com.melledex.Views.AATabLayout;
import com.melledex.Views.AATextView;
import common.util.AppUtils;
import common.util.dialog.DialogHelper;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Implements DialogCallback for the storage permission dialog and OnTabSelectedListener so that a
 * chosen tab can move the pager.
 */
public class ActivityLessonViewpager extends BaseActivity
        implements TabLayout.OnTabSelectedListener, DialogHelper.DialogCallback {

    private AATabLayout tabLayout;
    /**
     * Static, so with lessonLevel it outlives the activity instance within the process; onCreate
     * overwrites both only when the intent carries extras, so without extras the previous lesson's
     * values remain.
     */
    public static int lessonPosition;
    public static int lessonLevel;
    ViewPager viewPager;
    final int firstPage = 1;
    final int secondPage = 2;
    final int thirdPage = 3;
    private LyricDatabase databaseHelper;
    DialogHelper dialogHelper;
    /**
     * Static so that PlayerFragment.setupVolumeControls can read the music stream; it is assigned
     * in onCreate, so the fragment depends on onCreate having run first.
     */
    public static AudioManager audioManager;
    /**
     * Index of the lyric row the player is on, shared by every instance;
     * PlayerFragment.onCreateView resets it to 0 and advanceLyrics only moves it forward.
     */
    static int currentLine;
    /**
     * Row boundaries as returned by LyricDatabase.getStart and getEnd, kept in step with
     * currentLine.
     */
    static int currentLineStart, currentLineEnd;
    /**
     * PlayerFragment reads this copy to choose the audio source: above 0 means a downloadable
     * file, 0 or less means a bundled raw resource.
     */
    public static int lessonPositionCopy;

    /**
     * PlayerFragment clears it when the track still has to be downloaded; being static, the
     * cleared value carries over to later lessons in the same process.
     */
    public static boolean autoPlayEnabled = true;
    /**
     * Key for every per-lesson query in the fragments, and also the base name of both the
     * downloaded mp3 and the raw resource.
     */
    public static String songName;
    public static String fileName;
    public static String url;
    public static String lessonName;
    AppBarLayout appBarLayout;
    Toolbar toolbar;
    AATextView toolbarTitle;

    /**
     * DialogHelper calls this with the permission dialog's buttons; each button gets a listener
     * that holds this activity.
     */
    @Override
    public void onButtonsCreated(View positiveButton, View negativeButton, int dialogStatus) {
        positiveButton.setOnClickListener(new RequestPermissionClickListener(this));
        negativeButton.setOnClickListener(new DismissPermissionClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_viewpager);
        // Keeps the display on while this window is visible, so playback is not interrupted by the
        // screen timing out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            lessonLevel = bundle.getInt("ClickedLevel");
            lessonPosition = bundle.getInt("ClickedPosition");
        }

        // Forces right-to-left layout whatever the device locale, on API 17 and above, where the
        // method exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        this.dialogHelper = new DialogHelper(
                this,
                this,
                this,
                "دسترسی کارت حافظه",
                "برای دانلود و پخش موسیقی ها نیاز به دسترسی کارت حافظه می باشد",
                "دادن دسترسی", "بیخیال",
                1);

        // The dialog is shown only when read access is missing. Its buttons are bound in
        // onButtonsCreated.
        if (!AppUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            dialogHelper.show();
        }

        // Taken after the extras are read, so it matches the lesson being opened.
        lessonPositionCopy = lessonPosition;

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        databaseHelper = new LyricDatabase(getApplication());

        // prepareDatabase runs before openDatabase. QuestionsFragment and WordsFragment later
        // create helpers that call only openDatabase.
        databaseHelper.prepareDatabase();
        databaseHelper.openDatabase();

        tabLayout = findViewById(R.id.tabLayout);
        TabLayout.Tab questionsTab = tabLayout.newTab();
        questionsTab.setText("آزمون");
        tabLayout.addTab(questionsTab);
        TabLayout.Tab wordsTab = tabLayout.newTab();
        wordsTab.setText("واژه\u200cها");
        tabLayout.addTab(wordsTab);
        TabLayout.Tab playerTab = tabLayout.newTab();
        playerTab.setText("چکامه");
        tabLayout.addTab(playerTab);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        appBarLayout = findViewById(R.id.app_bar);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");

        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);

        viewPager = findViewById(R.id.pager);
        // The tab count is 3 from the tabs just added, so the adapter serves positions 0 to 2.
        LessonPagerAdapter lessonPagerAdapter = new LessonPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(lessonPagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Opens on position 2, the player page; the page listener above then selects the third
        // tab.
        viewPager.setCurrentItem(2, true);


        tabLayout.addOnTabSelectedListener(new LessonTabSelectedListener(this));

        // The four columns fill the static fields that the fragments read; afterwards the cursor
        // and this helper are closed, and each fragment opens its own LyricDatabase.
        Cursor c = databaseHelper.getInfoCursor(lessonPosition, lessonLevel);
        songName = c.getString(c.getColumnIndex("songname"));
        lessonName = c.getString(c.getColumnIndex("name"));
        fileName = c.getString(c.getColumnIndex("filename"));
        url = c.getString(c.getColumnIndex("url"));

        toolbarTitle.setText(lessonName);
        c.close();
        databaseHelper.close();
    }

    @Override
    public void onBackPressed() {
        // Finishing the activity tears down its fragments, and PlayerFragment.onDestroyView then
        // releases the player, timer and call listener.
        finish();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Maps a tab index straight to a page, so the tab order must match
        // LessonPagerAdapter.getItem: 0 questions, 1 words, 2 player.
        viewPager.setCurrentItem(tab.getPosition());
    }

    /**
     * Lists the quiz rows for the current songName; the list is built once per view creation from
     * a fresh LyricDatabase helper.
     */
    public static class QuestionsFragment extends Fragment {
        RecyclerView recyclerView;
        QuestionAdapter adapter;

        public QuestionsFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View rootView = inflater1.inflate(R.layout.fragment_viewpager_third, container, false);

            recyclerView = rootView.findViewById(R.id.rv);

            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

            LyricDatabase helper = new LyricDatabase(getContext());
            helper.openDatabase();
            Cursor cursor = helper.getQuestionCursor(songName);
            cursor.moveToFirst();
            List<QuestionItem> questionItems = new ArrayList<>();
            // Reads getCount rows after moveToFirst; an empty result leaves the loop unrun and an
            // empty list goes to the adapter.
            for (int i = 0; i < cursor.getCount(); i++) {
                QuestionItem item = new QuestionItem();
                item.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
                item.setQuestion(cursor.getString(cursor.getColumnIndex("question")));
                item.setSongName(cursor.getString(cursor.getColumnIndex("songname")));
                item.setEndQueiz(cursor.getInt(cursor.getColumnIndex("endqueiz")));
                item.setStartQueiz(cursor.getInt(cursor.getColumnIndex("startqueiz")));
                item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                questionItems.add(item);
                cursor.moveToNext();
            }
            cursor.close();
            helper.close();

            adapter = new QuestionAdapter(questionItems, getContext(), 0, lessonPosition, getActivity());
            recyclerView.setAdapter(adapter);
            // 8dp is converted to pixels by ActivityLessonsList.dpToPx and used as the spacing of
            // this one-column list.
            int spacing = ActivityLessonsList.dpToPx(8);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, spacing, true));
            adapter.notifyDataSetChanged();
            return rootView;
        }

        @Override
        public void onPause() {
            super.onPause();
            adapter.release();
        }

        /**
         * onStop follows onPause, so a normal stop calls release twice, while a pause alone calls
         * it once.
         */
        @Override
        public void onStop() {
            super.onStop();
            adapter.release();
        }

    }

    /**
     * Same flow as QuestionsFragment, but over word and translation pairs, and it releases nothing
     * on pause or stop.
     */
    public static class WordsFragment extends Fragment {
        RecyclerView recyclerView;
        WordAdapter adapter;

        public WordsFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View rootView = inflater1.inflate(R.layout.fragment_viewpager_second, container, false);

            recyclerView = rootView.findViewById(R.id.rv_word);

            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

            LyricDatabase helper = new LyricDatabase(getContext());
            helper.openDatabase();
            Cursor cursor = helper.getWordCursor(songName);
            cursor.moveToFirst();
            List<WordItem> wordItems = new ArrayList<>();
            for (int i = 0; i < cursor.getCount(); i++) {
                WordItem item = new WordItem();
                item.setWord(cursor.getString(cursor.getColumnIndex("word")));
                item.setWordTranslate(cursor.getString(cursor.getColumnIndex("wordtranslate")));
                wordItems.add(item);
                cursor.moveToNext();
            }
            cursor.close();
            helper.close();

            adapter = new WordAdapter(wordItems, getContext(), 0, lessonPosition, getActivity());
            recyclerView.setAdapter(adapter);
            int spacing = ActivityLessonsList.dpToPx(8);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, spacing, true));
            adapter.notifyDataSetChanged();

            return rootView;
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onStop() {
            super.onStop();
        }

    }

    /**
     * The player page. onCreateView binds the views, loads the lyrics, picks the audio source and
     * then calls one setup method per control, each of which hands this fragment to a listener.
     */
    public static class PlayerFragment extends Fragment {

        ImageView downloadImage;
        ImageView playImage;
        ImageView customPlayImage;
        ImageView translateImage;
        ImageView lyricListImage;
        ImageView repeatImage;
        ImageView musicVolumeImage;

        CardView singleTextCard;
        AATextView textShown;
        AATextView translateText;
        CardView wholeTextCard;
        AATextView wholeTextShown;

        SeekBar seekBar;
        SeekBar volumeSeekBar;

        ProgressBar progressBar;

        AATextView currentTimeText;
        AATextView totalTimeText;
        AATextView percentageText;
        AATextView volumeText;
        AATextView volumeValueText;

        File songFile;

        MediaPlayer mediaPlayer;
        /**
         * The no-argument constructor binds it to the looper of the thread that constructs the
         * fragment.
         */
        Handler handler = new Handler();
        boolean isPlaying = false;
        int forwardStep = 5000;
        int rewindStep = 5000;
        private boolean isSeeking = false;
        boolean isRepeatOn = false;
        boolean isTranslateOn = false;
        boolean isLyricListOpen = false;
        boolean isVolumeVisible = false;
        LyricDatabase database;
        /**
         * Set true once the track is local or bundled; it stays false while the download view is
         * shown.
         */
        Boolean isReady = false;

        final String tag = "TAGTAG";

        String filePath;
        File chakameDirectory;
        long currentPositionMs;
        DurationFormatter durationFormatter;
        long durationMs;

        int lyricIndex;
        String currentLyric;
        String currentTranslation;
        StringBuilder lyricsBuilder;

        RelativeLayout downloadLayout;
        RelativeLayout downloadProgressLayout;
        RelativeLayout bufferingLayout;
        RelativeLayout timeLayout;
        RelativeLayout optionLayout;
        RelativeLayout volumeProgressLayout;
        LinearLayout forwardLayout;
        LinearLayout backLayout;
        LinearLayout volumeLayout;
        LinearLayout lyricListLayout;
        LinearLayout translateLayout;
        LinearLayout musicVolumeLayout;
        LinearLayout repeatLayout;

        int resId;
        /** Progress timer, cancelled when the view is destroyed. */
        Timer timer;
        /** Call state listener, unregistered when the view is destroyed. */
        LessonCallStateListener callStateListener;

        /**
         * Formats a byte count with decimal units when si is true and binary units otherwise;
         * negative and small values take the early plain-bytes return.
         */
        public static String formatFileSize(long sizeInBytes, boolean si) {
            int unit = si ? 1000 : 1024;
            if (sizeInBytes < unit) return sizeInBytes + " B";
            // Sizes below unit have already returned, so exp is at least 1 and charAt(exp - 1) is
            // in range; a long stays below unit to the seventh power, so exp is at most 6.
            int exp = (int) (Math.log(sizeInBytes) / Math.log(unit));
            String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
            // For 1536 bytes with si false: exp 1, prefix Ki, 1536/1024 = 1.5, giving "1.5 KiB".
            // With si true: prefix k and 1.536, giving "1.5 kB".
            return String.format("%.1f %sB", sizeInBytes / Math.pow(unit, exp), pre);
        }

        public void setupBackClick() {
            backLayout.setOnClickListener(new RewindClickListener(this));
        }


        /**
         * Must run before any setup method, because every one of them dereferences these fields.
         */
        void bindViews(View root) {
            volumeValueText = root.findViewById(R.id.volum_value);
            downloadLayout = root.findViewById(R.id.rl_download);
            downloadProgressLayout = root.findViewById(R.id.relativeprogressdownload);
            bufferingLayout = root.findViewById(R.id.relativebpf);
            seekBar = root.findViewById(R.id.seek_bar);
            volumeSeekBar = root.findViewById(R.id.volumeSeekBar);
            progressBar = root.findViewById(R.id.progress_download);
            timeLayout = root.findViewById(R.id.rl_time);
            optionLayout = root.findViewById(R.id.rl_option);
            volumeProgressLayout = root.findViewById(R.id.relativevpc);
            volumeLayout = root.findViewById(R.id.rl_volume);
            lyricListLayout = root.findViewById(R.id.rl_lyric_list);
            translateLayout = root.findViewById(R.id.rl_ivTranslate);
            musicVolumeLayout = root.findViewById(R.id.rl_music_volume);
            repeatLayout = root.findViewById(R.id.rl_repeat_music);
            textShown = root.findViewById(R.id.text_shown);
            translateText = root.findViewById(R.id.translate);
            wholeTextShown = root.findViewById(R.id.whole_text_shown);
            currentTimeText = root.findViewById(R.id.currenttime);
            totalTimeText = root.findViewById(R.id.totaltime);
            percentageText = root.findViewById(R.id.percentage);
            volumeText = root.findViewById(R.id.volum);
            forwardLayout = root.findViewById(R.id.forward);
            backLayout = root.findViewById(R.id.back);
            downloadImage = root.findViewById(R.id.download);
            playImage = root.findViewById(R.id.play);
            customPlayImage = root.findViewById(R.id.cplay);
            translateImage = root.findViewById(R.id.ivTranslate);
            lyricListImage = root.findViewById(R.id.lyric_list);
            musicVolumeImage = root.findViewById(R.id.music_volume);
            repeatImage = root.findViewById(R.id.repeat_music);
            singleTextCard = root.findViewById(R.id.single_text);
            wholeTextCard = root.findViewById(R.id.whole_text);
        }


        /**
         * Writes to the same external chakame path that onCreateView checks through songFile;
         * LessonDownloadListener receives this task's callbacks.
         */
        void startDownload(String url) {
            BaseDownloadTask downloaderImpl = FileDownloader.getImpl().create(url);
            downloaderImpl.setPath(Environment.getExternalStorageDirectory() + File.separator + "chakame" + File.separator + songName + ".mp3");
            downloaderImpl.setListener(new LessonDownloadListener(this));
            downloaderImpl.start();
        }

        /**
         * Attached only when a player exists; in the download case mediaPlayer is still null when
         * onCreateView calls this.
         */
        void setupCompletionListener() {
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(new LessonPlaybackCompletionListener(this));
            }
        }

        public void setupDownloadClick() {
            downloadLayout.setOnClickListener(new DownloadLessonClickListener(this));
        }

        public void setupForwardClick() {
            forwardLayout.setOnClickListener(new SeekForwardClickListener(this));
        }

        /**
         * Registers only when SDK_INT is above LOLLIPOP_MR1. On older releases callStateListener
         * stays null, and onDestroyView then skips the unregister.
         */
        public void setupPhoneStateListener() {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                callStateListener = new LessonCallStateListener(this);
                TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
                if (manager != null) {
                    manager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
        }

        /**
         * Uses the same null guard as setupCompletionListener, so the play button gets no listener
         * while the track is not yet downloaded.
         */
        public void setupPlayClick() {
            if (mediaPlayer != null) {
                customPlayImage.setOnClickListener(new LessonPlayPauseClickListener(this));
            }
        }

        /**
         * Tints the icon white before binding the toggle; the translate, lyric list and volume
         * setups follow the same pattern.
         */
        void setupRepeatClick() {
            DrawableCompat.setTint(repeatImage.getDrawable(), ContextCompat.getColor(getContext(), R.color.aa_white_1000));
            repeatLayout.setOnClickListener(new RepeatToggleClickListener(this));
        }

        public void setupSeekBar() {
            if (mediaPlayer != null) {
                seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
            }
        }

        /**
         * Opens and closes the database on every call. onCreateView calls it once after showing
         * row 0, so when that returns, currentLine and the current fields hold row 1 while
         * textShown and translateText still show row 0. The end boundary here is the next row's
         * start, whereas onCreateView reads row 0's end with getEnd.
         */
        public void advanceLyrics() {
            database.openDatabase();
            // Moves at most to the last index, count-1. currentLine is static; onCreateView resets
            // it to 0 for each lesson it opens. With 3 rows and currentLine 0, it becomes 1 and the
            // boundary is read from the start of row 2.
            if (currentLine < database.getLyricCount(songName) - 1) {
                currentLine++;
                currentLineStart = database.getStart(currentLine, songName);
                currentLineEnd = database.getStart(currentLine + 1, songName);
                currentLyric = database.getBeyt(currentLine, songName);
                currentTranslation = database.getBeytTranslate(currentLine, songName);
            }
            database.close();
        }


        public void setupTranslateClick() {
            DrawableCompat.setTint(translateImage.getDrawable(), ContextCompat.getColor(getContext(), R.color.aa_white_1000));
            translateLayout.setOnClickListener(new TextToggleClickListener(this));
        }

        public void setupLyricListClick() {
            DrawableCompat.setTint(lyricListImage.getDrawable(), ContextCompat.getColor(getContext(), R.color.aa_white_1000));
            lyricListLayout.setOnClickListener(new LyricListToggleClickListener(this));
        }

        /**
         * Works on the music stream through the activity's static audioManager; the label shows
         * the raw volume index, and the seek bar spans 0 to the stream maximum.
         */
        void setupVolumeControls() {
            DrawableCompat.setTint(musicVolumeImage.getDrawable(), ContextCompat.getColor(getContext(), R.color.aa_white_1000));
            musicVolumeLayout.setOnClickListener(new PanelToggleClickListener(this));

            volumeValueText.setText(String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)));
            volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

            volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));
        }

        public Handler timerHandler = new TimeUpdateHandler(this);

        /**
         * Runs after each onCreateView, so the views and the player exist before the first tick at
         * delay 0. A cancelled Timer cannot be rescheduled, so a new one is made here each time
         * and onDestroyView cancels it. Its task runs on the Timer's own background thread, not on
         * the main thread.
         */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // Schedule a task to run every 500ms (0.5 seconds)
            Runnable uiUpdaterRunnable = new LessonUpdateRunnable(this);
            (timer = new Timer()).scheduleAtFixedRate(new LessonProgressTimerTask(this), 0, 500);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View rootView = inflater1.inflate(R.layout.fragment_viewpager_first_new, container, false);

            bindViews(rootView);

            // prepareDatabase and openDatabase precede every query below; the helper is closed
            // once the text is built, and advanceLyrics opens it again for itself.
            lyricsBuilder = new StringBuilder();
            durationFormatter = new DurationFormatter();
            database = new LyricDatabase(getContext());
            database.prepareDatabase();
            database.openDatabase();
            // Resets the shared line state for the lesson being opened.
            currentLine = 0;
            currentLineStart = database.getStart(0, songName);
            currentLineEnd = database.getEnd(0, songName);
            currentLyric = database.getBeyt(0, songName);
            // Shown in translateText; advanceLyrics keeps that pairing.
            currentTranslation = database.getBeytTranslate(0, songName);
            // Stops one short of the row count. With 3 rows only rows 0 and 1 are appended, each
            // as the line, its translation and a blank line; a count of 0 or 1 leaves the text
            // empty.
            for (lyricIndex = 0; lyricIndex < database.getLyricCount(songName) - 1; lyricIndex++) {
                lyricsBuilder.append(database.getBeyt(lyricIndex, songName));
                lyricsBuilder.append('\n');
                lyricsBuilder.append(database.getBeytTranslate(lyricIndex, songName));
                lyricsBuilder.append('\n');
                lyricsBuilder.append('\n');
            }
            wholeTextShown.setText(lyricsBuilder);
            // Lets the TextView scroll its own long content.
            wholeTextShown.setMovementMethod(new ScrollingMovementMethod());

            textShown.setText(currentLyric);
            translateText.setText(currentTranslation);

            database.close();

            chakameDirectory = new File(Environment.getExternalStorageDirectory() + "/chakame");
            // This path must match the one in startDownload and filePath below, or a finished
            // download is not found the next time the lesson opens.
            songFile = new File(Environment.getExternalStorageDirectory() + File.separator + "chakame" + File.separator + songName + ".mp3");

            // Positive positions need the external folder and file; otherwise the track is a raw
            // resource.
            if (lessonPositionCopy > 0) { // if it's not from bundled tracks
                if (!chakameDirectory.exists()) {
                    chakameDirectory.mkdirs();
                }
                // With no file, the playback views are hidden and only the download view is shown;
                // mediaPlayer stays null, so the player-dependent setups below attach nothing.
                if (!songFile.exists()) {
                    seekBar.setProgress(0);
                    bufferingLayout.setVisibility(View.GONE);
                    timeLayout.setVisibility(View.GONE);
                    optionLayout.setVisibility(View.GONE);
                    seekBar.setVisibility(View.GONE);
                    downloadLayout.setVisibility(View.VISIBLE);
                    autoPlayEnabled = false;

                    setupDownloadClick();
                } else {
                    // Same path as songFile and startDownload.
                    filePath = Environment.getExternalStorageDirectory() + File.separator + "chakame" + File.separator + songName + ".mp3";
                    isReady = true;
                    mediaPlayer = MediaPlayer.create(getContext(), Uri.parse(filePath));
                    // create returns null for a file the media framework cannot open.
                    if (mediaPlayer != null) seekBar.setMax(mediaPlayer.getDuration());
                }
            } else {
                // Resolves the raw resource by name, so a bundled track must be a raw resource
                // named exactly like songName.
                resId = getContext().getResources().getIdentifier(songName, "raw", getContext().getPackageName());
                mediaPlayer = MediaPlayer.create(getContext(), resId);
                // MediaPlayer.getDuration is in milliseconds, so seek bar progress and player
                // positions share one scale.
                seekBar.setMax(mediaPlayer.getDuration());
                isReady = true;
            }
            // These run after the player is assigned above, because setupSeekBar, setupPlayClick
            // and setupCompletionListener attach listeners only to a non-null player.
            setupSeekBar();
            setupForwardClick();
            setupBackClick();
            setupPlayClick();
            advanceLyrics();
            setupCompletionListener();
            setupPhoneStateListener();
            setupTranslateClick();
            setupLyricListClick();
            setupVolumeControls();
            setupRepeatClick();

            return rootView;
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onStop() {
            super.onStop();
        }

        /**
         * Ends what each view creation starts: the progress timer, the call state listener and the
         * player.
         */
        @Override
        public void onDestroyView() {
            super.onDestroyView();
            timer.cancel();
            TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (callStateListener != null && manager != null) {
                manager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (mediaPlayer != null)
                mediaPlayer.stop();
        }

        @Override
        public void onDetach() {
            super.onDetach();
            // onDestroyView has already released the player and cleared the field, so this and
            // onDestroy stop only a player that outlived its view.
            if (mediaPlayer != null)
                mediaPlayer.stop();
        }
    }

    /**
     * FragmentPagerAdapter keeps the fragments it creates in the FragmentManager and calls getItem
     * only when none exists for a position, so each fragment here is built once while the manager
     * holds it.
     */
    public class LessonPagerAdapter extends FragmentPagerAdapter {
        int tabCount;

        public LessonPagerAdapter(FragmentManager fm, int numOfTabs) {
            super(fm);
            this.tabCount = numOfTabs;
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new QuestionsFragment();
                case 1:
                    return new WordsFragment();
                case 2:
                    return new PlayerFragment();
                // getCount limits the pager to tabCount, 3 here, so only positions 0 to 2 are ever
                // requested.
                default:
                    return null;
            }
        }
    }

}
