/*
 * Feeds the home screen simulated beacon sightings and checks what it announces and opens: a toast
 * naming the places, then the detail screen for a single exhibit or the collision screen for
 * several. Each test first waits until the home screen has fetched and stored the beacon mapping,
 * because sightings made before that match no sensor. Other tests cover lost network, sensors that
 * open nothing, and a one-minute guard against reopening, kept in the stored lastTimeMillis.
 */
package com.talrato.compassion;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.talrato.compassion.activities.CollisionActivity;
import com.talrato.compassion.activities.Dashboard;
import com.talrato.compassion.activities.NarrativeDetailActivity;
import com.talrato.compassion.tools.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Beacons ranged on the home screen open the exhibit (or exhibits) near the visitor. */
public class BeaconRangingTest extends AppTestBase {
    private Application app;
    private PrefManager prefs;
    private ActivityController<Dashboard> controller;

    @Before
    public void giveDeviceBluetoothLe() {
        app = RuntimeEnvironment.getApplication();
        prefs = new PrefManager(app);
        // Permission and an enabled GPS provider are set here, so they already hold when home()
        // builds the screen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        giveBluetoothLe();
    }

    /** The home screen, once it has stored the beacon mapping. */
    private Dashboard home() {
        controller = Robolectric.buildActivity(Dashboard.class).setup();
        // Key uuid + "1" + "101" resolving to sensor "11" shows that the screen's mapping request
        // has been answered and stored.
        waitFor(() -> prefs.getSensorIDList(UUID + "1" + "101").equals("11"));
        return controller.get();
    }

    @Test
    public void oneExhibitSensorIsAnnouncedAndOpensItsScreen() {
        Dashboard home = home();
        range(UUID, "1", "101");
        assertEquals("You are approaching \nHall of Hope", toastText());
        Intent next = nextStarted(home);
        assertEquals(NarrativeDetailActivity.class.getName(), next.getComponent().getClassName());
        // A single exhibit goes straight to its detail screen, carrying the sensor id and an empty
        // "from" tag.
        assertEquals("11", next.getStringExtra("sensorIds"));
        assertEquals("", next.getStringExtra("from"));
    }

    @Test
    public void twoExhibitSensorsOpenTheCollisionScreen() {
        Dashboard home = home();
        range(UUID, "1", "101", "102");
        assertEquals("You are approaching \nHall of Hope, Children's Gallery", toastText());
        assertEquals(CollisionActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // Several sensors are stored as one string joined with ", ", which is what the collision
        // screen is given.
        assertEquals("11, 12", prefs.getString("lastSensorIds"));

        // Leaving and returning through stop and restart must leave ranging working, so the next
        // sighting again opens the collision screen, now with three sensors.
        controller.pause().stop().restart().start().resume();
        range(UUID, "1", "101", "102", "103");
        assertEquals(CollisionActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertEquals("11, 12, 13", prefs.getString("lastSensorIds"));
    }

    @Test
    public void unknownKeysAndNonExhibitSensorsOpenNothing() {
        Dashboard home = home();
        // An unknown uuid, a wrong major and the sensor for minor 104 are all passed over without
        // a toast; 105 is announced but still opens no screen.
        range("00000000-0000-0000-0000-000000000000", "1", "101");
        range(UUID, "2", "101");
        range(UUID, "1", "104");
        assertNull("no business announced", ShadowToast.getLatestToast());
        range(UUID, "1", "105");
        assertEquals("You are approaching \nSculpture Court", toastText());
        // Waiting for every request to finish first shows that no screen opens at all, rather than
        // one that simply arrives late.
        settle();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkTheNetworkDialogShows() {
        Dashboard home = home();
        // With no active network the sighting shows the confirm dialog and opens no screen.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        range(UUID, "1", "101");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.confirm_text);
        assertTrue(text.getText().toString().startsWith("There is no network connectivity"));
        settle();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void theSameSensorsOpenAgainOnlyAfterAMinute() {
        Dashboard home = home();
        range(UUID, "1", "101");
        nextStarted(home);
        // Pausing and resuming keeps the stored time of the last opening, so the same sensor heard
        // again within the minute is ignored.
        controller.pause().resume();
        range(UUID, "1", "101");
        settle();
        assertNull("within the minute", shadowOf(home).getNextStartedActivity());

        // Setting lastTimeMillis 61 s in the past puts the last opening outside the one-minute
        // window, so the same sensor opens again.
        prefs.setLong("lastTimeMillis", System.currentTimeMillis() - 61000);
        range(UUID, "1", "101");
        assertEquals("11", nextStarted(home).getStringExtra("sensorIds"));
    }
}
