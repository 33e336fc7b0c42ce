/*
 * Checks the collision screen, which is given comma-joined sensor ids through the stored
 * lastSensorIds and shows one grid entry per exhibit. Each test stores the beacon mapping first,
 * since sightings are resolved to sensors through it. cycle() hands the screen one batch of
 * sightings and then advances the main looper by one CYCLE_TIME, so each call matches one of the
 * screen's periodic checks, and the tests count how often each sensor is heard over those checks.
 */
package com.talrato.compassion;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrato.compassion.activities.CollisionActivity;
import com.talrato.compassion.activities.Dashboard;
import com.talrato.compassion.activities.NarrativeDetailActivity;
import com.talrato.compassion.tools.Config;
import com.talrato.compassion.tools.PrefManager;

import org.altbeacon.beacon.BeaconManager;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Several exhibits in range show as a grid that follows the scan cycles. */
public class CollisionScreenTest extends AppTestBase {
    private Application app;
    private PrefManager prefs;

    @Before
    public void storeBeaconMappingAndGiveBluetoothLe() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = new PrefManager(app);
        storeBeaconMapping();
        giveBluetoothLe();
    }

    /** The collision screen for the stored sensors, once its grid shows. */
    private CollisionActivity open(String lastSensorIds, int exhibits) {
        // The ids are stored before the screen is built, so its first grid comes from them.
        prefs.setString("lastSensorIds", lastSensorIds);
        CollisionActivity screen = Robolectric.buildActivity(CollisionActivity.class).setup().get();
        // Waits on the title count because the grid fills in through callbacks that waitFor runs
        // on the looper.
        waitFor(() -> titles(screen).size() == exhibits);
        return screen;
    }

    /** The titles shown in the grid, in order. */
    private static List<TextView> titles(Activity screen) {
        List<TextView> titles = new ArrayList<>();
        collect(screen.findViewById(R.id.businessitems_layout), titles);
        return titles;
    }

    private static void collect(View view, List<TextView> titles) {
        // Collects every TextView under the grid depth first, so the order follows the layout.
        if (view instanceof TextView) titles.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), titles);
        }
    }

    /** One scan cycle in which the radio hears the beacons of the given minors. */
    private void cycle(String... minors) {
        range(UUID, "1", minors);
        // Advancing the looper clock by one cycle runs the screen's scheduled check without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Config.CYCLE_TIME));
    }

    @Test
    public void gridShowsEachExhibitAndATapOpensIt() {
        CollisionActivity screen = open("11, 12, 13", 3);
        List<TextView> titles = titles(screen);
        assertEquals("Faces of Hope", titles.get(0).getText().toString());
        assertEquals("Drawn from Childhood", titles.get(1).getText().toString());
        assertEquals("Clean Water Stories", titles.get(2).getText().toString());

        ((View) titles.get(2).getParent()).performClick();
        // Tapping the third title's parent cell opens that exhibit, tagged with origin "grid".
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NarrativeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13", next.getStringExtra("sensorIds"));
        assertEquals("3", next.getStringExtra("exhibitId"));
        assertEquals("grid", next.getStringExtra("from"));
    }

    @Test
    public void cyclesAddNewSensorsAndDropThoseMissingFromFourOfFive() {
        CollisionActivity screen = open("11, 12", 2);
        // Minors 101 to 103 resolve to sensors 11 to 13, so hearing 13 adds a third entry.
        cycle("101", "102", "103");
        waitFor(() -> titles(screen).size() == 3);
        cycle();
        cycle("102");
        cycle();
        // Only four checks have run, so no sensor has yet been missing from four of five.
        assertNull(shadowOf(screen).getNextStartedActivity());
        cycle();
        // 12, seen twice, stays; 11 and 13, seen once, are dropped: one exhibit is left.
        Intent next = nextStarted(screen);
        assertEquals(NarrativeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("sensorIds"));
        // The one remaining sensor is also written back as the new lastSensorIds.
        assertEquals("12", prefs.getString("lastSensorIds"));
    }

    @Test
    public void comingBackKeepsOneNotifierAndLeavingEndsTheScanCycles() {
        prefs.setString("lastSensorIds", "11, 12");
        ActivityController<CollisionActivity> controller = Robolectric.buildActivity(CollisionActivity.class).setup();
        waitFor(() -> titles(controller.get()).size() == 2);
        // Repeated pause and resume must not stack notifiers, so the manager ends with one ranging
        // and one monitoring notifier.
        controller.pause().resume().pause().resume();
        BeaconManager manager = BeaconManager.getInstanceForApplication(app);
        assertEquals(1, manager.getRangingNotifiers().size());
        assertEquals(1, manager.getMonitoringNotifiers().size());

        controller.pause().stop().destroy();
        // Two cycles after destroy the looper has nothing scheduled, which shows the periodic
        // check was cancelled and no longer reschedules itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Config.CYCLE_TIME * 2));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void whenNoSensorIsLeftItGoesBackToTheHomeScreen() {
        CollisionActivity screen = open("11, 12", 2);
        // Five empty cycles leave every sensor unheard in at least four of five, so all are
        // dropped; with none left the screen opens the home screen and finishes.
        for (int i = 0; i < 5; i++) cycle();
        assertEquals(Dashboard.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
