/*
 * Robolectric tests that tap each home-screen tile and check the screen it opens. tap() builds a
 * fresh Dashboard, clicks one tile and returns the Intent that click started. Each test then opens
 * that Intent as an activity and asserts on its views, its WebView content, the media shadows, or
 * the next Intent it fires. ShadowMediaPlayer's static setup (media info, exceptions, a provider)
 * is registered before the welcome screen is built, and the second welcome test clears it partway
 * through. Expected titles, links and counts are the content the screens load, checked as the
 * visitor would see them.
 */
package com.talrato.compassion;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrato.compassion.activities.Dashboard;
import com.talrato.compassion.activities.WelcomeAudioActivity;
import com.talrato.compassion.activities.WebViewActivity;
import com.talrato.compassion.adapters.PhotographerViewHolder;
import com.talrato.compassion.adapters.PhotographersAdapter;
import com.talrato.compassion.models.items.PhotographersPojo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each tile of the home screen, tapped as a visitor taps it, and the screen it opens. */
public class TileScreensTest extends AppTestBase {
    /**
     * Base of the media URLs the screens are expected to use; tests append clip paths, e.g. MEDIA
     * + "welcome/welcome.mp3".
     */
    private static final String MEDIA = "http://127.0.0.1:8089/media/";

    @Test
    public void welcomeShowsTheClipAndPlaysAndPausesIt() throws Exception {
        // MediaInfo(125000, 0) describes a 125000 ms clip with no preparation delay; 125000 ms is
        // 125 s, or 2 min 5 s, which is where "2:05" comes from.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + "welcome/welcome.mp3"),
                new ShadowMediaPlayer.MediaInfo(125000, 0));
        // The controller is kept so the test can later pause, stop and destroy this exact
        // instance.
        ActivityController<WelcomeAudioActivity> controller =
                Robolectric.buildActivity(WelcomeAudioActivity.class, tap(R.id.welcomeLayout)).setup();
        Activity welcome = controller.get();
        TextView artist = welcome.findViewById(R.id.starrNameView);
        // The narrator line is awaited first, so the content the screen loads is in place before
        // the header, HTML and image checks read it.
        waitFor(() -> artist.getText().toString().equals("Narrated by the Museum Director"));
        assertEquals("Welcome", text(welcome, R.id.headerTitleView));
        // html() returns the raw markup given to the description WebView, so the check sees tags
        // such as <b>, not rendered text.
        assertTrue(html(welcome).contains("Welcome to the <b>Compassion</b> museum."));
        assertNotNull(((ImageView) welcome.findViewById(R.id.imageView)).getDrawable());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.audioLayout).getVisibility());

        ImageView play = welcome.findViewById(R.id.audioPlayIcon);
        SeekBar seekBar = welcome.findViewById(R.id.seekBar);
        // Threads taken before the click; removing them from the set taken after it leaves only
        // the threads the play click started.
        Set<Thread> before = threadsIn(WelcomeAudioActivity.class, "run");
        ShadowChoreographer.setFrameDelay(Duration.ZERO); // drawing takes no clock time, so the position is exact
        play.performClick();
        // The icon turns to pause as soon as play is tapped, before the clip's length is known.
        assertEquals(R.drawable.pause_icon, shadowOf(play.getDrawable()).getCreatedFromResId());
        // The seek bar's maximum becomes the registered duration, so its units are milliseconds.
        waitFor(() -> seekBar.getMax() == 125000);
        Set<Thread> poll = threadsIn(WelcomeAudioActivity.class, "run");
        poll.removeAll(before);
        // Moves the main looper's clock ahead 3 s. The shadow player's position follows that
        // clock, giving progress 3000 and the label "0:03".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> text(welcome, R.id.playingDurationTextView).equals("0:03"));
        assertEquals(3000, seekBar.getProgress());
        assertEquals("2:05", text(welcome, R.id.totalDurationTextView));

        // A second click pauses: the icon goes back to play and the player stops playing.
        play.performClick();
        assertEquals(R.drawable.playicon, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Reads the activity's private field mediaPlayer by reflection, so renaming that field
        // breaks this test.
        MediaPlayer player = ReflectionHelpers.getField(welcome, "mediaPlayer");
        assertFalse(player.isPlaying());

        // END is the state the shadow player reaches after release(). The thread wait below checks
        // that destroying the screen also ends the position polling.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        waitFor(() -> poll.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void welcomeClipPlaysOnlyOnTheScreenAndShowsPlayWhenItCannotLoad() throws Exception {
        // The shadow player throws this IOException when it is handed the welcome clip, standing
        // in for a clip that cannot be reached.
        ShadowMediaPlayer.addException(DataSource.toDataSource(MEDIA + "welcome/welcome.mp3"), new IOException("unreachable"));
        Activity failing = open(tap(R.id.welcomeLayout));
        ImageView play = failing.findViewById(R.id.audioPlayIcon);
        waitFor(play::isShown);
        play.performClick();
        // When loading fails, the icon must end on play rather than stay on pause.
        waitFor(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.playicon);

        // Clears the registered exception and other static media setup, so the second screen in
        // this test can load the clip.
        ShadowMediaPlayer.resetStaticState();
        CountDownLatch loaded = new CountDownLatch(1);
        // The provider blocks until the latch opens, which keeps the clip loading while the test
        // leaves the screen. An interruption fails the test rather than returning media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                loaded.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return new ShadowMediaPlayer.MediaInfo(125000, 0);
        });
        ActivityController<WelcomeAudioActivity> controller =
                Robolectric.buildActivity(WelcomeAudioActivity.class, tap(R.id.welcomeLayout)).setup();
        WelcomeAudioActivity welcome = controller.get();
        ImageView icon = welcome.findViewById(R.id.audioPlayIcon);
        waitFor(icon::isShown);
        icon.performClick();
        // The screen is paused and stopped while the clip is still loading, and only then is
        // loading allowed to finish. The icon and player state must show that audio did not start
        // on a screen the visitor had left.
        controller.pause().stop();
        loaded.countDown();
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.playicon);
        MediaPlayer player = ReflectionHelpers.getField(welcome, "mediaPlayer");
        assertFalse("left while loading", player.isPlaying());

        // After coming back to the screen, tapping play must still start the clip, so leaving
        // during a load must not leave the player unusable.
        controller.restart().start().resume();
        icon.performClick();
        waitFor(player::isPlaying);
    }

    @Test
    public void leapPlaysItsVideo() throws Exception {
        Activity player = open(tap(R.id.leapLayout));
        VideoView video = player.findViewById(R.id.videoView);
        assertEquals(MEDIA + "leap/leap.mp4", shadowOf(video).getVideoURIString());
        // START means start() was called on the VideoView, so the video begins without a tap.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals("Leap", text(player, R.id.videoTitle));
    }

    @Test
    public void resourcePagesShowTheirOwnContentDocumentsAndLinks() throws Exception {
        Activity learning = page(R.id.learningResourcesLayout, "Learning Resources", "Educator Guide");
        assertTrue(html(learning).contains("Classroom material"));
        // Document rows open the Google Docs viewer with the document link URL-encoded (":" as
        // %3A, "/" as %2F). Other rows open WebViewActivity, as the writing rules row below does.
        assertEquals("https://docs.google.com/gview?embedded=true&url=https%3A%2F%2F127.0.0.1%2Fdocs%2Feducator-guide.pdf",
                tapFirstRow(learning).getDataString());

        Activity writing = page(R.id.writingCompetitionLayout, "Writing Competition", "Competition Rules");
        assertTrue(html(writing).contains("Write a letter"));
        assertWebPage(tapFirstRow(writing), "http://127.0.0.1:8089/writing/rules");

        // Only the title and first row are checked for Take Action.
        page(R.id.takeActionLayout, "Take Action", "Volunteer Handbook");
    }

    @Test
    public void photographersPageOnScrollAndOpenTheirWebsites() throws Exception {
        Activity screen = open(tap(R.id.photographersLayout));
        assertEquals("Photographers", text(screen, R.id.headerTitleView));
        RecyclerView list = screen.findViewById(R.id.photographersList);
        // The first page of photographers holds 3 entries.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // page 1 fills the screen: no request before a scroll
        assertEquals("Ana Ruiz", name(list, 0));

        // Scrolling well past the end asks for the next page; the total going from 3 to 5 means
        // page 2 held 2 entries.
        list.scrollBy(0, 10000);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        list.scrollBy(0, 10000); // page 3 is empty: the list ends, the screen stays
        // The loading dialog must close after the empty reply. Three seconds later the screen must
        // still be open, so an empty page does not finish the activity.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(screen.isFinishing());
        assertEquals("Priya Nair", name(list, 4));

        // Tapping the photo in row 4 (Priya Nair) must open her site in WebViewActivity.
        list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.photographerImageView).performClick();
        assertWebPage(nextStarted(screen), "http://127.0.0.1:8089/photographers/priya-nair");
    }

    @Test
    public void aReusedPhotographerRowShowsOnlyItsOwnNameAndPhoto() {
        ArrayList<PhotographersPojo> photographers = new Gson().fromJson(
                "[{\"name\":\"Ana Ruiz\",\"image\":\"" + MEDIA + "photographers/1.jpg\"},{\"name\":\"\",\"image\":\"\"}]",
                new TypeToken<ArrayList<PhotographersPojo>>() { }.getType());
        // A plain Activity is enough as the adapter's context; a FrameLayout serves only as the
        // parent for inflating the row, with view type 0.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PhotographersAdapter adapter = new PhotographersAdapter(screen, photographers);
        PhotographerViewHolder row = adapter.onCreateViewHolder(new FrameLayout(screen), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.photographerTitle)).getText().toString());
        ImageView photo = row.itemView.findViewById(R.id.photographerImageView);
        assertEquals(R.drawable.imageplaceholder, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void donateOpensTheDonationPage() throws Exception {
        // The Donate tile goes straight to WebViewActivity, with no screen in between.
        assertWebPage(tap(R.id.donateLayout), "http://127.0.0.1:8089/donate");
    }

    /**
     * A new Dashboard is built for each tap. Activities started during its setup are cleared
     * first, so the Intent returned is the one the tile click fired.
     */
    private Intent tap(int tile) {
        Dashboard home = Robolectric.buildActivity(Dashboard.class).setup().get();
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(tile).performClick();
        return nextStarted(home);
    }

    /**
     * Opens the tile's screen and waits until two link rows are laid out. Each row is cast
     * straight to TextView, so a row whose root view is not a TextView breaks this helper.
     */
    private Activity page(int tile, String title, String firstRow) throws Exception {
        Activity page = open(tap(tile));
        RecyclerView list = page.findViewById(R.id.urlsListView);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(title, text(page, R.id.headerTitleView));
        assertEquals(firstRow, ((TextView) list.getChildAt(0)).getText().toString());
        return page;
    }

    /**
     * Clicks the first laid-out row and returns the Intent it started, or null if the click
     * started nothing.
     */
    private static Intent tapFirstRow(Activity page) {
        ((RecyclerView) page.findViewById(R.id.urlsListView)).getChildAt(0).performClick();
        return shadowOf(page).getNextStartedActivity();
    }

    /**
     * Checks that the Intent targets WebViewActivity, opens it, and compares the exact URL its
     * WebView last loaded.
     */
    private static void assertWebPage(Intent intent, String link) throws Exception {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebView web = open(intent).findViewById(R.id.webView);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
    }

    /**
     * findViewHolderForAdapterPosition gives null for rows that are not laid out, so the position
     * must be on screen when this is called.
     */
    private static String name(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.photographerTitle)).getText().toString();
    }

    private static String html(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.descriptionTextview)).getLastLoadDataWithBaseURL().data;
    }
}
