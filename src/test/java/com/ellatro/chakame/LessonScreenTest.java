/*
 * Tests ActivityLessonViewpager under Robolectric with ClickedLevel 1. Position 0 is the bundled
 * song, played from a raw resource; position 1 is a song file that must be downloaded to external
 * storage. start builds the activity, tab switches pages, and the small helpers reach into the
 * player fragment's view by id. Time advances only by hand: idle runs main-thread work that is
 * already due, play moves the main looper clock forward, and waitFor also sleeps in real time so
 * that other threads can post back. The media info and create listener set in setUp serve every
 * test.
 */
package com.ellatro.chakame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ellatro.chakame.utils.DurationFormatter;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** The lesson screen: quiz, words and player tabs, bundled and downloaded lessons. */
@RunWith(RobolectricTestRunner.class)
public class LessonScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ActivityLessonViewpager> controller;
    private ActivityLessonViewpager act;
    /**
     * This is the newest MediaPlayer made anywhere in the app, kept by the create listener; the
     * quiz test checks the tapped row's playback through it.
     */
    private MediaPlayer created;

    @Before
    public void setUp() {
        // With both storage permissions granted in advance, the lesson reads and writes its files
        // under external storage without asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each source is given 8000 ms of media with no preparation delay, which the screen shows
        // as 0:08. The raw resource URI and the file path must match what the app passes to the
        // player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.song_1_0),
                new ShadowMediaPlayer.MediaInfo(8000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3("song_1_1").getPath()), new ShadowMediaPlayer.MediaInfo(8000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created = player);
    }

    /** The player's progress Timer runs until its view goes; without a player it posts nothing into later tests. */
    @After
    public void tearDown() {
        if (act != null) player().mediaPlayer = null;
    }

    private void start(int position) {
        Intent intent = new Intent(app, ActivityLessonViewpager.class).putExtra("ClickedLevel", 1).putExtra("ClickedPosition", position);
        // setup() takes the activity through create, start, resume and visible before the tests
        // look at it.
        controller = Robolectric.buildActivity(ActivityLessonViewpager.class, intent).setup();
        act = controller.get();
        idle();
    }

    private void tab(int position) {
        ((TabLayout) act.findViewById(R.id.tabLayout)).getTabAt(position).select();
        // One second of looper time lets the tab change and the new page's setup finish before the
        // test reads it.
        play(1000);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void seek(MediaPlayer mp, int millis) {
        mp.seekTo(millis);
        idle();
    }

    private static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // This allows at most 200 rounds, each of 25 ms real sleep plus 25 ms of looper time, so
        // about five seconds of each before the final assert fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            play(25);
        }
        assertTrue(done.getAsBoolean());
    }

    private static File mp3(String song) {
        // This is the same path the download writes to; the download test checks its length there.
        return new File(Environment.getExternalStorageDirectory() + "/chakame/" + song + ".mp3");
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T fragment(Class<T> type) {
        // Returns the first attached fragment of the type and throws an AssertionError naming the
        // class if there is none.
        for (Fragment f : act.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return (T) f;
        throw new AssertionError(type);
    }

    private ActivityLessonViewpager.PlayerFragment player() {
        return fragment(ActivityLessonViewpager.PlayerFragment.class);
    }

    private String text(int id) {
        // text, shown and click all look up ids inside the player fragment's view, so they need
        // the player page to have a view.
        return ((TextView) player().getView().findViewById(id)).getText().toString();
    }

    private int shown(int id) {
        return player().getView().findViewById(id).getVisibility();
    }

    private void click(int id) {
        player().getView().findViewById(id).performClick();
        idle();
    }

    private View row(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, which ends
        // here in a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void quizRowPlaysItsPartAndShowsItsAnswer() {
        start(0);
        tab(0);
        RecyclerView list = fragment(ActivityLessonViewpager.QuestionsFragment.class).recyclerView;
        // The quiz list has two parts, and each answer stays GONE until its row is tapped.
        assertEquals(2, list.getAdapter().getItemCount());
        View answer = row(list, 1, R.id.answer_text);
        assertEquals(View.GONE, answer.getVisibility());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("the sun is shining", ((TextView) answer).getText().toString());
        assertTrue(created.isPlaying());
        // Tapping row 1 starts playback at 4000 ms, where that line begins.
        assertEquals(4000, created.getCurrentPosition());
        play(1000);
        assertTrue(created.isPlaying());
        // After 1000 ms the part is still playing. After a further 1100 ms (4000 + 2100 = 6100 ms)
        // it has stopped and the player is released, which is the END state.
        play(1100);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(created).getState());

        // After row 0 is tapped, pausing the activity must leave the latest player released as
        // well.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(created).getState());
        controller.stop();
    }

    @Test
    public void wordsTabListsEachWordWithItsTranslation() {
        start(0);
        tab(1);
        RecyclerView list = fragment(ActivityLessonViewpager.WordsFragment.class).recyclerView;
        // The words page has four rows; row 2 holds the word together with its translation.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("sun", ((TextView) row(list, 2, R.id.word_text)).getText().toString());
        assertEquals("خورشید", ((TextView) row(list, 2, R.id.word_translate_text)).getText().toString());
    }

    @Test
    public void bundledLessonPlaysWithItsLinesAndControls() throws Exception {
        start(0);
        MediaPlayer mp = player().mediaPlayer;
        click(R.id.cplay);
        assertTrue(mp.isPlaying());
        assertEquals("hello my friend", text(R.id.text_shown));
        play(3000);
        // About 3000 ms in, the shown line has moved to the second line and the clock reads 0:03.
        waitFor(() -> "how are you today".equals(text(R.id.text_shown)) && "0:03".equals(text(R.id.currenttime)));
        assertEquals("امروز چطوری", text(R.id.translate));
        // The total comes from the 8000 ms media info registered in setUp.
        assertEquals("0:08", text(R.id.totaltime));
        waitFor(() -> "the sun is shining".equals(text(R.id.text_shown)));
        waitFor(() -> "we sing together".equals(text(R.id.text_shown)));
        waitFor(() -> "0:07".equals(text(R.id.currenttime)));
        assertEquals("we sing together", text(R.id.text_shown));
        click(R.id.cplay);
        assertFalse(mp.isPlaying());

        // While paused at 500 ms, forward jumps 5000 ms to 5500 and the shown line follows. Back
        // returns by the same 5000 ms to 500, where the first line shows.
        seek(mp, 500);
        click(R.id.forward);
        assertEquals(5500, mp.getCurrentPosition());
        assertEquals("the sun is shining", text(R.id.text_shown));
        click(R.id.back);
        assertEquals(500, mp.getCurrentPosition());
        assertEquals("hello my friend", text(R.id.text_shown));

        // The translation toggles between INVISIBLE and VISIBLE and never becomes GONE.
        assertEquals(View.INVISIBLE, shown(R.id.translate));
        click(R.id.rl_ivTranslate);
        assertEquals(View.VISIBLE, shown(R.id.translate));
        click(R.id.rl_ivTranslate);
        assertEquals(View.INVISIBLE, shown(R.id.translate));
        // The lyric list hides the single-line view and shows every line with its translation,
        // with a blank line between lines.
        click(R.id.rl_lyric_list);
        assertEquals(View.GONE, shown(R.id.single_text));
        assertTrue(text(R.id.whole_text_shown).startsWith("hello my friend\nسلام دوست من\n\nhow are you today"));
        assertTrue(text(R.id.whole_text_shown).contains("we sing together\nبا هم آواز می خوانیم"));
        click(R.id.rl_music_volume);
        assertEquals(View.VISIBLE, shown(R.id.rl_volume));

        // With repeat on, 8000 ms of play from 500 ms runs past the 8000 ms end and the player is
        // still playing. With repeat off again, the next 8000 ms reaches the end and playback
        // stops.
        click(R.id.rl_repeat_music);
        click(R.id.cplay);
        play(8000);
        assertTrue(mp.isPlaying());
        click(R.id.rl_repeat_music);
        play(8000);
        assertFalse(mp.isPlaying());
    }

    @Test
    public void laterLessonDownloadsItsFileThenPlays() throws Exception {
        MockWebServer server = new MockWebServer();
        // FileDownloader's trial connection asks for the first byte, as a server with ranges answers it
        server.enqueue(new MockResponse().setResponseCode(206).setHeader("Content-Range", "bytes 0-0/8192").setBody("x"));
        // The body is 8192 zero bytes sent at 1024 bytes per 30 ms, so about 8 chunks over roughly
        // 240 ms. That keeps the progress view up long enough to be checked.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[8192])).throttleBody(1024, 30, TimeUnit.MILLISECONDS));
        server.start();
        LyricDatabase db = new LyricDatabase(app);
        db.prepareDatabase();
        db.openDatabase();
        // The lesson database's url for song_1_1 is pointed at the mock server before the activity
        // reads it.
        db.database.execSQL("update info set url=? where songname=?", new Object[]{server.url("/song_1_1.mp3").toString(), "song_1_1"});
        db.close();
        // The host's part: free space, and FileDownloader's service bound in this process.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        FileDownloader.setup(app);
        Intent service = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(service));
        // One process here: the service took FileDownloader's message flow, so give it back to the app side.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());

        start(1);
        // Before the download, the download row shows and the time row is GONE.
        assertEquals(View.VISIBLE, shown(R.id.rl_download));
        assertEquals(View.GONE, shown(R.id.rl_time));
        click(R.id.rl_download);
        assertEquals(View.VISIBLE, shown(R.id.relativeprogressdownload));
        // The download counts as done only when the file holds all 8192 bytes and the time row has
        // appeared.
        waitFor(() -> mp3("song_1_1").length() == 8192 && shown(R.id.rl_time) == View.VISIBLE);
        // Both the trial request and the full request ask for the same path.
        assertEquals("/song_1_1.mp3", server.takeRequest().getPath());
        assertEquals("/song_1_1.mp3", server.takeRequest().getPath());
        assertEquals(View.GONE, shown(R.id.rl_download));
        assertTrue(text(R.id.volum).endsWith("%"));
        // 8192 bytes is shown as 8.2 kB, that is 8192 / 1000 rounded to one decimal.
        assertTrue(text(R.id.percentage).endsWith("/8.2 kB"));
        click(R.id.cplay);
        assertTrue(player().mediaPlayer.isPlaying());
        // Later tests in this sandbox must not meet this service.
        FileDownloader.getImpl().unBindService();
        server.shutdown();
    }

    @Test
    public void offlineDownloadOnlyToasts() {
        start(1);
        // A null active network makes the app treat the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(R.id.rl_download);
        assertEquals("برای بارگیری فایل، اینترنت وصل نیست", ShadowToast.getTextOfLatestToast());
        // The download button stays and the progress view stays GONE, so no download started.
        assertEquals(View.VISIBLE, shown(R.id.rl_download));
        assertEquals(View.GONE, shown(R.id.relativeprogressdownload));
    }

    @Test
    public void seekingIntoTheLastLineShowsThatLine() {
        start(0);
        MediaPlayer mp = player().mediaPlayer;
        click(R.id.cplay);
        // 2500 + 5000 = 7500 ms lands inside the last line.
        seek(mp, 2500);
        click(R.id.forward);
        assertEquals(7500, mp.getCurrentPosition());
        assertEquals("we sing together", text(R.id.text_shown));
        seek(mp, 7500);
        // Going back from 7500 to 2500 ms shows the second line, so that line already covers 2500
        // ms.
        click(R.id.back);
        assertEquals("how are you today", text(R.id.text_shown));
    }

    @Test
    public void closingTheLessonEndsItsTimerPlayerAndCallListener() {
        start(0);
        ActivityLessonViewpager.PlayerFragment page = player();
        MediaPlayer mp = page.mediaPlayer;
        click(R.id.cplay);
        controller.pause().stop().destroy();
        // Clearing act makes tearDown skip the destroyed activity.
        act = null;
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
        // Timer.schedule throws IllegalStateException only once the Timer has been cancelled, so
        // this proves the progress timer was stopped.
        assertThrows(IllegalStateException.class, () -> page.timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
        // A ringing call after destroy leaves isPlaying true, which shows the call listener no
        // longer acts on the page.
        shadowOf((TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(page.isPlaying);
    }

    @Test
    public void aDownloadThatCannotPlayLeavesNoPlayer() throws Exception {
        // Any player given the file's path throws this IOException when its data source is set.
        ShadowMediaPlayer.addException(DataSource.toDataSource(mp3("song_1_1").getPath()), new IOException("not audio"));
        start(1);
        // An empty file is enough for completion to find a file there.
        assertTrue(mp3("song_1_1").createNewFile());
        // completed is called directly with a null task, so no real download takes place.
        new LessonDownloadListener(player()).completed(null);
        assertNull(player().mediaPlayer);
        assertEquals(View.VISIBLE, shown(R.id.rl_time));
        controller.pause().stop().destroy();
        // Reopening the lesson with the unplayable file present must also leave no player and the
        // time row shown.
        start(1);
        assertNull(player().mediaPlayer);
        assertEquals(View.VISIBLE, shown(R.id.rl_time));
    }

    @Test
    public void durationsShowHoursOnlyWhenSetAndPadSeconds() {
        assertEquals("0:08", new DurationFormatter().format(8000));
        assertEquals("1:05", new DurationFormatter().format(65000));
        // 3725000 ms is 1 h 2 min 5 s. Hours appear only when set, minutes are not padded, and
        // seconds are padded to two digits.
        assertEquals("1:2:05", new DurationFormatter().format(3725000));
    }
}
