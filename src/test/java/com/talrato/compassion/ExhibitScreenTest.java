/*
 * Opens NarrativeDetailActivity through Robolectric with sensorIds and from extras, then drives
 * its image pager, audio controls, autoplay, load failure and beacon ranging. Before each test, a
 * fixed duration is registered for each track URL, so ShadowMediaPlayer can prepare and play them
 * with no real media. open() stores the controller of the latest screen, so a test can later take
 * that screen to destroy. The helpers read state through views, drawable resource ids, a Canvas
 * that records what the indicator draws, and reflection on the private fields isloading and
 * mediaPlayer, so renaming those fields breaks these tests. Playback time passes only when the
 * main looper is idled.
 */
package com.talrato.compassion;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.talrato.compassion.activities.NarrativeDetailActivity;
import com.talrato.compassion.tools.MusicVideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The exhibit screen shows one exhibit, plays its audio and videos, and ranges on. */
public class ExhibitScreenTest extends AppTestBase {
    /**
     * Each registered track and the expected video URL are built from this base, so it must match
     * the media URLs in the stub's data.
     */
    private static final String MEDIA = "http://127.0.0.1:8089/media/exhibits/";
    private Application app;
    /**
     * Replaced on every open(); holds the controller of the latest screen.
     */
    private ActivityController<NarrativeDetailActivity> controller;

    @Before
    public void registerMediaAndGiveBluetoothLe() {
        app = RuntimeEnvironment.getApplication();
        // Each track's length in ms: exhibit 1 tracks last 2:05, exhibit 4 tracks 1:00 and 1:30.
        String[][] tracks = {{"1/track1", "125000"}, {"1/track2", "125000"}, {"1/track3", "125000"},
                {"2/track1", "125000"}, {"4/track1", "60000"}, {"4/track2", "90000"}};
        for (String[] track : tracks) {
            // Each entry becomes a data source with its duration and a preparation delay of 0. For
            // example, "1/track1" gets 125000 ms, which the screen shows as 2:05.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + track[0] + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(Integer.parseInt(track[1]), 0));
        }
        giveBluetoothLe();
    }

    private NarrativeDetailActivity open(String sensorIds, String from, String title) {
        Intent intent = new Intent(app, NarrativeDetailActivity.class).putExtra("sensorIds", sensorIds).putExtra("from", from);
        controller = Robolectric.buildActivity(NarrativeDetailActivity.class, intent).setup();
        NarrativeDetailActivity screen = controller.get();
        // Returning only once the title from the stub shows ensures the exhibit data has loaded.
        waitFor(() -> text(screen, R.id.titleView).equals(title));
        return screen;
    }

    private static int icon(Activity screen) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so tests can
        // compare it with the play and pause drawables.
        return shadowOf(((ImageView) screen.findViewById(R.id.audioPlayIcon)).getDrawable()).getCreatedFromResId();
    }

    /** The colours of the page dots the indicator draws, one a page. */
    private static List<Integer> dots(View indicator) {
        List<Integer> colors = new ArrayList<>();
        // Only FILL-style circles are recorded and stroked outlines are skipped, so each page adds
        // one colour in order. On page three of three, the list holds three colours with white at
        // index 2.
        indicator.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                if (paint.getStyle() == Paint.Style.FILL) colors.add(paint.getColor());
            }
        });
        return colors;
    }

    /** Runs the main looper until the track's length shows; returns the longest that one pass held it, in ms. */
    private static long longestBlockUntil(Activity screen, String length) throws InterruptedException {
        long longest = 0;
        // Ten-second deadline; between passes the thread sleeps 20 ms to let background loading
        // move forward.
        long end = System.currentTimeMillis() + 10000;
        while (!text(screen, R.id.totalDurationTextView).equals(length)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            long start = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idle();
            // The time taken by one idle pass shows how long queued main-thread work took; work
            // done synchronously on the main thread shows up as a long pass.
            longest = Math.max(longest, System.currentTimeMillis() - start);
            Thread.sleep(20);
        }
        return longest;
    }

    /** Waits until the screen has finished loading its track. */
    private static void loaded(Activity screen) {
        // isloading is a private field read by reflection; a tap on next during loading is
        // ignored, so callers wait here first.
        waitFor(() -> !ReflectionHelpers.<Boolean>getField(screen, "isloading"));
    }

    /** Waits until the track has started (its length is shown), then lets it play to its end. */
    private static void playToEnd(Activity screen, String length, long ms) {
        waitFor(() -> text(screen, R.id.totalDurationTextView).equals(length));
        // Advancing the main-looper clock by the full track length lets the shadow player reach
        // completion; for example 60000 ms for a 1:00 track.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void exhibitScreenShowsTheExhibitAndPlaysItsMedia() throws Exception {
        NarrativeDetailActivity screen = open("11", "grid", "Faces of Hope");
        assertTrue(text(screen, R.id.descriptionTextview).contains("Portraits of children and families"));
        ViewPager pager = screen.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        int white = screen.getResources().getColor(R.color.white);
        // On the first page the white dot is at index 0.
        assertEquals(0, dots(screen.findViewById(R.id.indicator)).indexOf(white));
        pager.setCurrentItem(2);
        List<Integer> dots = dots(screen.findViewById(R.id.indicator));
        assertEquals(3, dots.size());
        assertEquals(2, dots.indexOf(white));

        assertEquals("Introduction", text(screen, R.id.audioStarrTitleView));
        assertEquals(R.drawable.exhibit_play_icon, icon(screen));
        // The icon switches to pause immediately, before the track has loaded.
        screen.findViewById(R.id.audioPlayIcon).performClick();
        assertEquals(R.drawable.exhibit_pause_icon, icon(screen));
        screen.findViewById(R.id.nextIcon).performClick();
        // A next tap while loading is ignored, so the title is unchanged.
        assertEquals("no change while the track loads", "Introduction", text(screen, R.id.audioStarrTitleView));
        // The 2:05 length of 125000 ms appears only once loading ends, and no single main-looper
        // pass may take a second or more.
        assertTrue("the screen stays responsive", longestBlockUntil(screen, "2:05") < 1000);
        screen.findViewById(R.id.audioPlayIcon).performClick();
        assertEquals(R.drawable.exhibit_play_icon, icon(screen));

        // Once loading is done, next moves to the second track; loaded() waits again so that
        // previous is not ignored.
        screen.findViewById(R.id.nextIcon).performClick();
        assertEquals("Maria's Story", text(screen, R.id.audioStarrTitleView));
        loaded(screen);
        screen.findViewById(R.id.previousIcon).performClick();
        assertEquals("Introduction", text(screen, R.id.audioStarrTitleView));

        screen.findViewById(R.id.videoPlayIcon).performClick();
        // The video tap must start the video player with the exhibit's first video URL in the
        // video_url extra.
        Intent video = shadowOf(screen).getNextStartedActivity();
        assertEquals(MusicVideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(MEDIA + "1/video1.mp4", video.getStringExtra("video_url"));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.videosList)).getAdapter().getItemCount());
    }

    @Test
    public void aTrackThatCannotLoadShowsPlayAndClosingReleasesThePlayer() {
        // Setting the data source for track 2 throws, so moving to that track fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(MEDIA + "1/track2.mp3"), new IOException("unreachable"));
        NarrativeDetailActivity screen = open("11", "grid", "Faces of Hope");
        // Snapshot taken before any playback, so only threads started from here on are counted.
        Set<Thread> before = threadsIn(NarrativeDetailActivity.class, "run");
        screen.findViewById(R.id.audioPlayIcon).performClick();
        waitFor(() -> text(screen, R.id.totalDurationTextView).equals("2:05"));
        screen.findViewById(R.id.nextIcon).performClick();
        // The failed load drops the icon back to play.
        waitFor(() -> icon(screen) == R.drawable.exhibit_play_icon);
        screen.findViewById(R.id.previousIcon).performClick();
        assertEquals("Introduction", text(screen, R.id.audioStarrTitleView));
        loaded(screen);
        // Going back reloads track 1, and it plays again.
        assertEquals(R.drawable.exhibit_pause_icon, icon(screen));
        Set<Thread> polls = threadsIn(NarrativeDetailActivity.class, "run");
        polls.removeAll(before);
        // After the tracks started above, exactly one new thread is found running the activity's
        // run method.
        assertEquals("one position poll", 1, polls.size());

        // Taken by reflection before destroy, because the screen's own reference may change once
        // it is torn down.
        MediaPlayer player = ReflectionHelpers.getField(screen, "mediaPlayer");
        controller.pause().stop().destroy();
        // END is the shadow player's state after release(), so destroy must release the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // The position poll must stop once the screen is gone.
        waitFor(() -> polls.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void oneImageAndOneTrackShowNoDotsNorArrows() {
        // Exhibit 12 has one image and one track, so the indicator draws nothing and both arrows
        // are GONE.
        NarrativeDetailActivity screen = open("12", "grid", "Drawn from Childhood");
        assertEquals(0, dots(screen.findViewById(R.id.indicator)).size());
        assertEquals(View.GONE, screen.findViewById(R.id.nextIcon).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.previousIcon).getVisibility());
    }

    @Test
    public void autoplayMovesOnToTheNextTrackOnlyWhenOn() {
        // Exhibit 16 starts playing on open, shown by the pause icon.
        NarrativeDetailActivity songs = open("16", "grid", "Songs of the Village");
        assertEquals("Morning Song", text(songs, R.id.audioStarrTitleView));
        assertEquals(R.drawable.exhibit_pause_icon, icon(songs));
        // When the 1:00 first track ends, play moves to the second track; when the 1:30 last track
        // ends, play stops there and does not wrap around.
        playToEnd(songs, "1:00", 60000);
        assertEquals("Harvest Song", text(songs, R.id.audioStarrTitleView));
        playToEnd(songs, "1:30", 90000);
        assertEquals("Harvest Song", text(songs, R.id.audioStarrTitleView));
        assertEquals(R.drawable.exhibit_play_icon, icon(songs));

        // Exhibit 11 does not autoplay, so when its track ends it stays on the same title with the
        // play icon.
        NarrativeDetailActivity hope = open("11", "grid", "Faces of Hope");
        hope.findViewById(R.id.audioPlayIcon).performClick();
        playToEnd(hope, "2:05", 125000);
        assertEquals("Introduction", text(hope, R.id.audioStarrTitleView));
        assertEquals(R.drawable.exhibit_play_icon, icon(hope));
    }

    @Test
    public void openedFromRangingItMovesOnToAnotherExhibit() throws Exception {
        // Ranging resolves beacons through the stored mapping, so it is saved before the screen
        // opens.
        storeBeaconMapping();
        // An empty from extra is used here, and it is carried over to the next screen.
        NarrativeDetailActivity screen = open("11", "", "Faces of Hope");
        // Minor 101 resolves to sensor 11, the exhibit already shown, so nothing may start.
        range(UUID, "1", "101");
        settle();
        assertNull("its own exhibit", shadowOf(screen).getNextStartedActivity());

        // Minor 102 resolves to sensor 12, so the screen starts a new exhibit screen and finishes
        // itself.
        range(UUID, "1", "102");
        Intent next = nextStarted(screen);
        assertEquals(NarrativeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("sensorIds"));
        assertEquals("", next.getStringExtra("from"));
        assertTrue(screen.isFinishing());
    }
}
