/*
 * Drives the music player activity under Robolectric, with the two bundled tracks and any external
 * files registered with ShadowMediaPlayer as six-second media. Each test builds the activity
 * through start(), then acts through clicks, synthetic taps, the seek listener or direct database
 * edits. It reads back the activity's fields, the two pager fragments' lists and view holders, and
 * the resource ids behind icons. The main looper's clock moves only when idle, waitFor or endTrack
 * move it, so playback progress and track completion happen only when a test advances time.
 * Database edits and song files are made before start() so that the activity reads them when it
 * builds its lists.
 */
package com.ellatro.chakame;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellatro.chakame.favorite.FavoriteAdapter;
import com.ellatro.chakame.model.SongAdapter;
import com.ellatro.chakame.model.SongInfo;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** The player screen: lists, controls, repeat modes, favourites and song downloads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class MusicPlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both are set by start(). tearDown skips its cleanup while act is still null.
     */
    private ActivityController<ActivityMusicPlayerSection> controller;
    private ActivityMusicPlayerSection act;

    @Before
    public void setUp() {
        // Granted for every test so the activity can read the external song folder; one test later
        // denies read access again.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers Picasso's provider so that Picasso, which takes its context from it, works
        // inside the screen.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // ShadowMediaPlayer needs media info for each data source it is given. Each raw track is
        // registered by its android.resource URI with a 6000 ms duration and no preparation delay,
        // which is where the 0:06 total and the seven seconds in endTrack come from.
        for (int raw : new int[]{R.raw.track_one, R.raw.track_two})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw),
                    new ShadowMediaPlayer.MediaInfo(6000, 0));
    }

    @After
    public void tearDown() {
        // The activity's java.util.Timer runs its own thread, which would otherwise outlive the
        // test. Cancelling a Timer twice is harmless, so this also holds after
        // closingThePlayerCancelsItsTimer.
        if (act != null) act.timer.cancel();
    }

    private void start() {
        // setup() runs the lifecycle up to resume and makes the window visible, so the pager's
        // fragments and lists exist before the first idle lays them out.
        controller = Robolectric.buildActivity(ActivityMusicPlayerSection.class).setup();
        act = controller.get();
        idle();
    }

    /** Runs the main looper, frames included. */
    private static void idle() {
        // Moving the clock forward 50 ms, rather than only draining due tasks, lets frame
        // callbacks and short delayed posts run; RecyclerView needs these to lay out and bind
        // rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times with 25 ms real sleeps, about five seconds in all, idling between
        // polls so work posted from background threads reaches the main thread. The final assert
        // fails the test if the condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static int icon(View v) {
        // Gives the resource id the ImageView's drawable was created from, so icons are compared
        // by id, such as R.drawable.ic_pause_black_24dp while playing.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    private static List<Integer> ids(List<SongInfo> songs) {
        // Reduces songs to their getPosition values, which the tests compare with track ids such
        // as 1 and 2.
        List<Integer> ids = new ArrayList<>();
        for (SongInfo s : songs) ids.add(s.getPosition());
        return ids;
    }

    private MusicListFragment music() {
        // Pager page 1 holds the music list and page 0 the favourites, the same order as the tabs.
        return (MusicListFragment) act.pagerAdapter.getFragment(1);
    }

    private FavoritesFragment favorites() {
        return (FavoritesFragment) act.pagerAdapter.getFragment(0);
    }

    private SongAdapter.SongViewHolder row(int position) {
        // Null when the row has no bound view holder, such as before layout or during a rebind.
        // The tall h800dp screen from @Config leaves room for every row the tests use.
        return (SongAdapter.SongViewHolder) music().recyclerView.findViewHolderForAdapterPosition(position);
    }

    private static File mp3(String name) {
        // mkdirs creates the chakame folder on first use and leaves it alone once it exists.
        File dir = new File(Environment.getExternalStorageDirectory(), "chakame");
        dir.mkdirs();
        return new File(dir, name + ".mp3");
    }

    /** A finger tap on target, given to the list that holds it. */
    private static void tap(RecyclerView list, View target) {
        int[] l = new int[2], t = new int[2];
        list.getLocationInWindow(l);
        target.getLocationInWindow(t);
        // Touch events are in the list's coordinates, so the list's window position is subtracted
        // and half the target's size added. For example, a 400×100 target at window (0, 300) in a
        // list at (0, 200) is tapped at (200, 150).
        float x = t[0] - l[0] + target.getWidth() / 2f, y = t[1] - l[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and then an UP at the same point 10 ms later reads as a click that goes through
        // the list's own touch handling, not performClick on the row.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the click's posted work and any rebinds run before the caller inspects rows.
        idle();
    }

    /** Makes track_three a listed, playable external song and the given ids the favourites. */
    private File favoriteThirdTrack(int... favorites) throws Exception {
        File song = mp3("track_three");
        // The file is empty; it plays only because its path is registered below as a six-second
        // song.
        assertTrue(song.createNewFile());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(6000, 0));
        LyricDatabase db = new LyricDatabase(app);
        db.prepareDatabase();
        db.openDatabase();
        // Clears every favourite first, writing an empty value, so that only the ids passed in end
        // up marked.
        db.database.execSQL("update player set favorite=?", new Object[]{""});
        for (int id : favorites) db.database.execSQL("update player set favorite=? where id=?", new Object[]{"favorite", id});
        db.close();
        // start() comes last so the activity reads the new file and favourites when it builds its
        // lists. The returned file lets a test delete it later.
        start();
        return song;
    }

    private FavoriteAdapter.FavoriteViewHolder favoriteRow(int position) {
        return (FavoriteAdapter.FavoriteViewHolder) favorites().favoritesRecycler.findViewHolderForAdapterPosition(position);
    }

    /**
     * Reads one player row's stored favourite state straight from the database, proving the like
     * button wrote it and did not only change the icon.
     */
    private String favoriteColumn(int id) {
        LyricDatabase db = new LyricDatabase(app);
        db.openDatabase();
        Cursor c = db.getPlayerById(id);
        String state = c.getString(c.getColumnIndex("favorite"));
        db.close();
        return state;
    }

    @Test
    public void listsFavoritesAndPlayableTracksAndLoadsTheFirstRow() {
        start();
        // With no external file created, only track 1 is a favourite and only the two bundled
        // tracks are listed.
        assertEquals(asList(1), ids(favorites().favoriteSongs));
        assertEquals(asList(1, 2), ids(music().tracks));
        // The current row, track 1 at start, is drawn in orange and the others in white.
        assertEquals(Color.parseColor("#feab1a"), row(0).songView.getCurrentTextColor());
        assertEquals(Color.parseColor("#ffffff"), row(1).songView.getCurrentTextColor());
        assertEquals("track_one", act.trackName);
        assertEquals(R.drawable.ic_favorite_full_color, icon(act.likeButton));

        TabLayout tabs = act.findViewById(R.id.tabLayout);
        // The pager opens on page 1, the music list, and selecting a tab moves the pager to the
        // same index.
        assertEquals(1, act.viewPager.getCurrentItem());
        assertEquals(1, tabs.getSelectedTabPosition());
        tabs.getTabAt(0).select();
        assertEquals(0, act.viewPager.getCurrentItem());
        tabs.getTabAt(1).select();
        assertEquals(1, act.viewPager.getCurrentItem());
    }

    @Test
    public void playPauseNextPreviousSeekAndTimes() throws Exception {
        start();
        // One click on the play frame starts playback and a second click pauses it, swapping the
        // pause and play icons.
        act.playFrame.performClick();
        assertTrue(act.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause_black_24dp, icon(act.playButton));
        act.playFrame.performClick();
        assertFalse(act.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_arrow, icon(act.playButton));

        // Forward wraps at the end of the list, from 2 back to 1; back from 1 wraps to the last
        // row, 2.
        act.forwardButton.performClick();
        assertEquals(2, act.currentTrackId);
        act.forwardButton.performClick();
        assertEquals(1, act.currentTrackId);
        act.backButton.performClick();
        assertEquals(2, act.currentTrackId);
        assertEquals("track_two", act.trackName);

        // Calling the listener with fromUser true acts as the user's drag, which seeks the player
        // to 3000 ms.
        shadowOf(act.seekBar).getOnSeekBarChangeListener().onProgressChanged(act.seekBar, 3000, true);
        idle();
        assertEquals(3000, act.mediaPlayer.getCurrentPosition());
        // The time label is refreshed from the activity's timer, so it is polled. 3000 ms shows as
        // 0:03 and the 6000 ms duration as 0:06.
        waitFor(() -> "0:03".equals(act.currentTimeText.getText().toString()));
        assertEquals("0:06", act.totalTimeText.getText().toString());
    }

    @Test
    public void repeatButtonCyclesTheFourModes() {
        start();
        // Icons for the modes reached after each click: 1, 2, 3 and then back to 0.
        int[] icons = {R.drawable.ic_repeat_all, R.drawable.ic_repeat_one, R.drawable.ic_arrow_forward, R.drawable.ic_repeat_grey};
        for (int i = 0; i < 4; i++) {
            act.repeatButton.performClick();
            // Four clicks walk the mode 0→1→2→3→0, so after click i the mode is (i + 1) % 4.
            assertEquals((i + 1) % 4, act.repeatMode);
            assertEquals(icons[i], icon(act.repeatIcon));
        }
    }

    @Test
    public void tappingARowInEitherTabPlaysIt() {
        start();
        // Tapping row 1 plays track 2 and moves the orange highlight from row 0 to row 1.
        tap(music().recyclerView, row(1).itemView);
        assertEquals(2, act.currentTrackId);
        assertTrue(act.mediaPlayer.isPlaying());
        assertEquals(Color.parseColor("#feab1a"), row(1).songView.getCurrentTextColor());
        assertEquals(Color.parseColor("#ffffff"), row(0).songView.getCurrentTextColor());

        // A favourites row plays through its play layout; favourite 0 here is track 1.
        favoriteRow(0).playDownloadLayout.performClick();
        assertEquals(1, act.currentTrackId);
        assertEquals("track_one", act.trackName);
        assertTrue(act.mediaPlayer.isPlaying());
    }

    @Test
    public void likeButtonRemovesAndAddsTheFavorite() {
        start();
        // Unliking the current track empties the favourites list at once and stores noFavorite;
        // liking it again restores both.
        act.favoriteButton.performClick();
        assertEquals(R.drawable.ic_favorite_border, icon(act.likeButton));
        assertTrue(favorites().favoriteSongs.isEmpty());
        assertEquals("noFavorite", favoriteColumn(1));

        act.favoriteButton.performClick();
        assertEquals(R.drawable.ic_favorite_full_color, icon(act.likeButton));
        assertEquals(asList(1), ids(favorites().favoriteSongs));
        assertEquals("favorite", favoriteColumn(1));
    }

    @Test
    public void aMissingExternalSongDownloadsFromItsRow() throws Exception {
        MockWebServer server = new MockWebServer();
        // FileDownloader asks twice: a trial for byte 0, then the whole song.
        server.enqueue(new MockResponse().setResponseCode(206).setHeader("Content-Range", "bytes 0-0/8192").setBody("x"));
        // The full body is 8192 zero bytes sent 512 bytes every 100 ms, which is 16 chunks over
        // about 1.6 s. The row can show progress before the download ends, and waitFor's five
        // seconds still cover it.
        server.enqueue(new MockResponse().setResponseCode(206).setHeader("Content-Range", "bytes 0-8191/8192")
                .setBody(new Buffer().write(new byte[8192])).throttleBody(512, 100, TimeUnit.MILLISECONDS));
        server.start();
        LyricDatabase db = new LyricDatabase(app);
        db.prepareDatabase();
        db.openDatabase();
        // Points track 3's download link at the local server before the activity reads that row.
        db.database.execSQL("update player set link=? where id=3", new Object[]{server.url("/track_three.mp3").toString()});
        db.close();
        // Listed while its file is there; the file then goes missing.
        File song = mp3("track_three");
        assertTrue(song.createNewFile());
        start();
        assertTrue(song.delete());
        // Deleting the file after the list was built keeps the row but makes it a download.
        // notifyDataSetChanged rebinds it so the download icon appears.
        music().adapter.notifyDataSetChanged();
        idle();
        View tapped = row(2).itemView;
        assertEquals(R.drawable.ic_file_download, icon(tapped.findViewById(R.id.play_or_download_icon)));

        // The host's part: free space, FileDownloader set up and its service bound in this process.
        ShadowStatFs.registerStats(song.getParentFile(), 1000, 1000, 1000);
        FileDownloader.setup(app);
        // The service is created here and its binder is registered for that component, so the
        // library's bind reaches it without a second process.
        ServiceController<FileDownloadService.SeparateProcessService> service =
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                service.get().onBind(new Intent()));
        // One process here: the service took FileDownloader's message flow, so give it back to the app side.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());

        // The tap goes to the play-or-download area inside the row, which is what starts the
        // download.
        tap(music().recyclerView, tapped.findViewById(R.id.relativeLayout_PlayOrDownload));
        // Done once the file holds all 8192 bytes and the rebound row 2 shows the play icon again.
        // row(2) can be null between rebinds, so it is checked before its view is read.
        waitFor(() -> song.length() == 8192 && row(2) != null
                && icon(row(2).itemView.findViewById(R.id.play_or_download_icon)) == R.drawable.ic_play_circle_outline_black);
        // The first recorded request is the byte-0 trial, which already carries the song's path.
        assertEquals("/track_three.mp3", server.takeRequest().getPath());
        // The view captured before the download has a progress bar above zero and a percent label,
        // so progress was drawn on it while the download ran.
        assertTrue(((ProgressBar) tapped.findViewById(R.id.progress_download)).getProgress() > 0);
        assertTrue(((TextView) tapped.findViewById(R.id.volum)).getText().toString().endsWith("%"));
        // Later tests in this sandbox must not meet this service.
        FileDownloader.getImpl().unBindService();
        service.destroy();
        server.shutdown();
    }

    @Test
    public void nextAndPreviousSkipRowsWhoseFileIsMissing() throws Exception {
        File song = mp3("track_three");
        assertTrue(song.createNewFile());
        start();
        // Track 3's file is present at start, so the list holds all three rows.
        assertEquals(asList(1, 2, 3), ids(music().tracks));
        assertTrue(song.delete());
        // With the file gone, forward from 1 goes to 2, then skips 3 and wraps to 1; back from 1
        // skips 3 and lands on 2.
        act.forwardButton.performClick();
        act.forwardButton.performClick();
        assertEquals(1, act.currentTrackId);
        act.backButton.performClick();
        assertEquals(2, act.currentTrackId);
        assertEquals("track_two", act.trackName);
    }

    @Test
    public void nextAndPreviousStayPutWhenNoOtherFavoriteCanPlay() throws Exception {
        // Favourites are tracks 3 and 4, and only track 3 gets a file here; favourites row 0 is
        // track 3.
        File song = favoriteThirdTrack(3, 4);
        favoriteRow(0).playDownloadLayout.performClick();
        assertEquals(3, act.currentTrackId);
        assertTrue(song.delete());
        // After its file is deleted, forward and back find no other favourite that can play and
        // leave track 3 current and playing.
        act.forwardButton.performClick();
        act.backButton.performClick();
        assertEquals(3, act.currentTrackId);
        assertTrue(act.mediaPlayer.isPlaying());
    }

    @Test
    public void aFavoriteRowIsHighlightedByItsOwnIdEvenWithoutStorageAccess() throws Exception {
        // Favourites are tracks 1 and 3. Read access is denied after start, yet the chosen row 1,
        // track 3, must still be the highlighted one.
        favoriteThirdTrack(1, 3);
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        favoriteRow(1).playDownloadLayout.performClick();
        idle();
        assertEquals(Color.parseColor("#feab1a"), favoriteRow(1).songName.getCurrentTextColor());
        assertEquals(Color.parseColor("#ffffff"), favoriteRow(0).songName.getCurrentTextColor());
    }

    @Test
    public void choosingATrackWhoseFileIsGoneKeepsTheCurrentPlayer() throws Exception {
        File song = favoriteThirdTrack(1);
        // Calls on a released player throw, as on a device.
        shadowOf(act.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Playback starts on track 1 before track 3's file is deleted.
        act.playFrame.performClick();
        assertTrue(song.delete());
        // Choosing track 3, whose file is now gone, must leave the current player in place; with
        // EMULATE, a click on a released player would throw instead of pausing.
        act.onTrackSelected(2, "track_three", "ترانه سه", "The Learners", "", "external", 3);
        // This click pauses the kept player, which is why it is no longer playing.
        act.playFrame.performClick();
        assertFalse(act.mediaPlayer.isPlaying());
    }

    @Test
    public void aRingingCallPausesAndTheNextTapPlaysAgain() {
        start();
        act.playFrame.performClick();
        // Setting the ringing state reaches the activity's call listener, which pauses playback
        // before the next line runs.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(act.mediaPlayer.isPlaying());
        act.playFrame.performClick();
        assertTrue(act.mediaPlayer.isPlaying());
    }

    @Test
    public void closingThePlayerCancelsItsTimer() {
        start();
        // Runs the rest of the lifecycle. Scheduling on a cancelled java.util.Timer throws
        // IllegalStateException, which shows that destroy cancelled it.
        controller.pause().stop().destroy();
        assertThrows(IllegalStateException.class, () -> act.timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }

    @Test
    public void rowsAndPlayerReadEachSongField() {
        start();
        // In a music row, singerView holds the track's Persian-script title and songView holds the
        // artist.
        assertEquals("ترانه دو", row(1).singerView.getText().toString());
        assertEquals("Ali Trio", row(1).songView.getText().toString());
        assertEquals(R.drawable.ic_play_circle_outline_black, icon(row(1).itemView.findViewById(R.id.play_or_download_icon)));
        assertEquals("ترانه یک", favoriteRow(0).singerName.getText().toString());
        // Moving to track 2 loads each of its fields into the activity. It is not a favourite, so
        // the like icon is the outline, and going back to track 1 fills it again.
        act.forwardButton.performClick();
        assertEquals("track_two", act.trackName);
        assertEquals("ترانه دو", act.trackCname);
        assertEquals("Ali Trio", act.artistName);
        assertEquals("https://dl.chakame.example/music/track_two.mp3", act.trackLink);
        assertEquals("internal", act.location);
        assertEquals(R.drawable.ic_favorite_border, icon(act.likeButton));
        act.backButton.performClick();
        assertEquals(R.drawable.ic_favorite_full_color, icon(act.likeButton));
    }

    @Test
    public void trackEndFollowsTheRepeatMode() {
        start();
        // Mode 0: the track ends and playback stops on track 1, paused with the play icon.
        endTrack();
        assertEquals(1, act.currentTrackId);
        assertTrue(act.isPaused);
        assertEquals(R.drawable.ic_play_arrow, icon(act.playButton));

        // Mode 1 moves on to track 2 and keeps playing.
        act.repeatButton.performClick();
        endTrack();
        assertEquals(2, act.currentTrackId);
        assertTrue(act.mediaPlayer.isPlaying());

        // Mode 2 plays track 2 again.
        act.repeatButton.performClick();
        endTrack();
        assertEquals(2, act.currentTrackId);
        assertTrue(act.mediaPlayer.isPlaying());

        // Mode 3 moves from track 2 on to track 1 and then stops, paused.
        act.repeatButton.performClick();
        endTrack();
        assertEquals(1, act.currentTrackId);
        assertTrue(act.isPaused);
        assertFalse(act.mediaPlayer.isPlaying());
    }

    /** Plays on past the end of the current track. */
    private void endTrack() {
        // Starts playback if it is paused, then moves the clock 7 s, one second past the 6 s
        // duration, so the track completes.
        if (act.isPaused) act.playFrame.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
    }
}
