/*
 * Checks SingleTonMethods against a plain Activity, covering the sensor_assigned request with its
 * BeaconCallback, beacon matching and locations from the stored mapping, the network dialog,
 * toasts, and date, JSON, number and email helpers. The activity, methods and prefs fields are
 * built together for each test, so the helper and the preferences share one context. The request
 * is asynchronous, so sensorAssigned() counts callback calls and waits for its own increment
 * before a test checks outcomes.
 */
package com.talrato.compassion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talrato.compassion.activities.NarrativeDetailActivity;
import com.talrato.compassion.models.items.BeaconItem;
import com.talrato.compassion.models.items.LastBeaconItem;
import com.talrato.compassion.models.items.LocationItem;
import com.talrato.compassion.models.pojos.request.SensorAssignedRequest;
import com.talrato.compassion.models.pojos.response.GetUniqueBeaconse;
import com.talrato.compassion.tools.BeaconCallback;
import com.talrato.compassion.tools.PrefManager;
import com.talrato.compassion.tools.SingleTonMethods;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SingleTonMethodsTest extends AppTestBase {
    /**
     * A plain Activity lets tests see what SingleTonMethods starts from it and whether it finishes
     * it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final SingleTonMethods methods = new SingleTonMethods(activity);
    private final PrefManager prefs = new PrefManager(activity);
    /**
     * Bumped by every registered callback; comparing against a snapshot lets repeated calls each
     * wait for their own callback.
     */
    private int callbacks;

    /** Asks sensor_assigned for the beacon with this minor and waits for the callback. */
    private void sensorAssigned(String minor) {
        BeaconCallback callback = new BeaconCallback();
        callback.registerCallback(() -> callbacks++);
        int before = callbacks;
        // The request carries the shared UUID, major "1", the given minor, and two empty strings.
        methods.getSensorAssignedApi(new SensorAssignedRequest(UUID, "1", minor, "", ""), callback);
        waitFor(() -> callbacks == before + 1);
    }

    @Test
    public void assignedExhibitIsStoredAndOpensItsScreen() {
        sensorAssigned("101");

        // Minor 101 is assigned to sensor 11, exhibit 1, so the exhibit screen opens with those
        // extras, the beacon is saved as the last one, and the host finishes.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NarrativeDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("11", started.getStringExtra("sensorIds"));
        assertEquals("1", started.getStringExtra("exhibitId"));
        assertEquals("1", prefs.getLastBeacon().getExhibitID());
        assertTrue(activity.isFinishing());

        // Opening the started intent loads the right title, so its extras are enough for the
        // exhibit screen.
        Activity exhibit = Robolectric.buildActivity(NarrativeDetailActivity.class, started).setup().get();
        TextView title = exhibit.findViewById(R.id.titleView);
        waitFor(() -> "Faces of Hope".equals(title.getText().toString()));
    }

    @Test
    public void callbackComesOnEveryOutcomeButOnlyANewExhibitOpens() {
        // Seeding exhibit 1 as the last beacon makes minor 101 count as already open.
        prefs.setLastBeacon(new LastBeaconItem(UUID, "1", "101", "11", "1"));
        sensorAssigned("101"); // the exhibit opened last
        sensorAssigned("104"); // a campaign sensor
        sensorAssigned("105"); // nothing assigned
        server.stop();
        sensorAssigned("102"); // server down

        // Each of the four calls above still returned its callback, yet none started a screen or
        // finished the host, and the saved last beacon is unchanged.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals("1", prefs.getLastBeacon().getExhibitID());
    }

    @Test
    public void storedBeaconsMatchScansAndGiveLocations() throws Exception {
        storeBeaconMapping();

        // An uppercased UUID still matches, and a match stores its sensor "13" under s_id.
        assertTrue(methods.isValidBeacon(UUID.toUpperCase(), 1, 103, -70));
        assertEquals("13", prefs.getString("s_id"));
        // A wrong minor, major or UUID each fails and leaves s_id unchanged.
        assertFalse(methods.isValidBeacon(UUID, 1, 109, -70));
        assertFalse(methods.isValidBeacon(UUID, 2, 101, -70));
        assertFalse(methods.isValidBeacon("e2c56db5-dffb-48d2-b060-d0f5a71096e0", 1, 101, -70));
        assertEquals("13", prefs.getString("s_id"));

        Gson gson = new Gson();
        List<LocationItem> locations = methods.getLocationItems();
        assertEquals(4, locations.size()); // sensor 15 has no position
        // Gson writes the fields in the order lat, lon, rad, s_id.
        assertEquals("{\"lat\":40.748817,\"lon\":-73.985428,\"rad\":50,\"s_id\":\"11\"}", gson.toJson(locations.get(0)));

        // Each beacon lacks one piece: an empty GPS range, an empty latitude, or a longitude of
        // "0". Only the first is kept, with rad 0, so an empty range reads as 0, while a missing
        // coordinate drops the beacon.
        BeaconItem noRange = new BeaconItem("16", UUID, "1", "106", "", "exhibit", "1.5", "2.5");
        noRange.setGps_range("");
        BeaconItem noLatitude = new BeaconItem("17", UUID, "1", "107", "", "exhibit", "", "2.5");
        BeaconItem noLongitude = new BeaconItem("18", UUID, "1", "108", "", "exhibit", "1.5", "0");
        GetUniqueBeaconse stored = new GetUniqueBeaconse();
        stored.setData(new ArrayList<>(List.of(noRange, noLatitude, noLongitude)));
        // Replaces the stored mapping with just these three beacons.
        prefs.sensorIdsList(stored);
        locations = methods.getLocationItems();
        assertEquals(1, locations.size());
        assertEquals("{\"lat\":1.5,\"lon\":2.5,\"rad\":0,\"s_id\":\"16\"}", gson.toJson(locations.get(0)));
    }

    @Test
    public void networkDialogShowsUntilOkIsTappedOnce() {
        methods.internetValidation();
        Dialog first = methods.internet_dialogg;
        assertSame(first, ShadowDialog.getLatestDialog());
        assertTrue(first.isShowing());
        // Dismissing any way other than Ok records nothing, so the next call shows the dialog
        // again.
        first.dismiss();

        methods.internetValidation();
        Dialog second = methods.internet_dialogg;
        assertTrue(second.isShowing());
        TextView ok = second.findViewById(R.id.yesbutton);
        assertEquals("Ok", ok.getText().toString());
        ok.performClick();
        assertFalse(second.isShowing());
        // Ok stores "yes" under internetValidkey, after which the dialog is not shown again.
        assertEquals("yes", prefs.getString("internetValidkey"));

        methods.internetValidation();
        assertFalse(methods.internet_dialogg.isShowing());
    }

    @Test
    public void alertsShowTheirToastOnlyFromAnActivity() {
        // An instance built on an activity shows both toasts; one built on the application shows
        // none, so the count stays at 2.
        methods.alert("Saved", true);
        assertEquals("Saved", toastText());
        methods.businessAlert("You are approaching Water Wing");
        assertEquals("You are approaching Water Wing", toastText());
        assertEquals(2, ShadowToast.shownToastCount());

        new SingleTonMethods(RuntimeEnvironment.getApplication()).alert("Hidden", false);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void dateAndJsonHelpersConvert() throws Exception {
        // The default zone and locale are JVM-wide, so they are restored in finally for the tests
        // that follow.
        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        Locale.setDefault(Locale.US);
        try {
            // The result is 30 minutes later than the input time: the gap between the +05:00
            // offset in the text and the +05:30 default zone.
            assertEquals("2020-03-15 10:50", methods.convertW3CTODeviceTimeZone(
                    "2020-03-15T10:20:30+05:00", "yyyy-MM-dd'T'HH:mm:ss+HH:mm", "yyyy-MM-dd HH:mm"));
            // A date with no time reads as midnight UTC, shown as 05:30 in the +05:30 zone.
            assertEquals("15/03/2020 05:30", methods.convertW3CTODeviceTimeZone("2020-03-15", "yyyy-MM-dd", "dd/MM/yyyy HH:mm"));

            Date day = methods.stringToDate("03-15-2020", "MM-dd-yyyy");
            assertEquals("03-15-2020", methods.getDateToString(day));
            assertEquals("Sun, Mar 15, 2020", methods.getDateInWords(day));
            // Text that does not fit the pattern gives null and not an exception.
            assertNull(methods.stringToDate("15 March", "MM-dd-yyyy"));

            long minute = 60_000L, hour = 60 * minute;
            // Hours are what remains after whole days: 26 hours gives 2. Days are truncated: 47
            // hours gives 1. Minutes are the full total: 90 gives 90.
            assertEquals(2, methods.timeDifferenceInHrs(day, new Date(day.getTime() + 26 * hour)));
            assertEquals(1, methods.timeDifferenceInDays(day, new Date(day.getTime() + 47 * hour)));
            assertEquals(90, methods.timeDifferenceInMins(day, new Date(day.getTime() + 90 * minute)));
            // The German locale uses a comma decimal separator, yet rounding still gives 1.23.
            Locale.setDefault(Locale.GERMANY);
            assertEquals(1.23, methods.round("0.00", 1.23456), 0);
            Locale.setDefault(Locale.US);

            JSONObject json = new JSONObject("{\"name\":\" Ana \",\"empty\":\"\",\"none\":null}");
            // Values are trimmed, and an empty string, a JSON null or an absent key each fall back
            // to the default.
            assertEquals("Ana", methods.getJSONString(json, "name", "-"));
            assertEquals("-", methods.getJSONString(json, "empty", "-"));
            assertEquals("-", methods.getJSONString(json, "none", "-"));
            assertEquals("-", methods.getJSONString(json, "missing", "-"));
            // Of the three inputs, only object text counts as JSON.
            assertTrue(methods.jsonToken("{\"a\":1}"));
            assertFalse(methods.jsonToken("[1]"));
            assertFalse(methods.jsonToken("plain text"));

            // Input in MM-dd-yyyy is rewritten as dd MM yyyy; equal start and end dates give one
            // date, different ones give "start - end".
            assertEquals("15 03 2020", methods.dateformat("03-15-2020", "03-15-2020", "", ""));
            assertEquals("15 03 2020 - 20 03 2020", methods.dateformat("03-15-2020", "03-20-2020", "", ""));
            assertEquals(42, methods.parseInt("42"));
            // Text that is not a number gives 0.
            assertEquals(0, methods.parseInt("4x"));
            // Both an address with no domain and an empty string are rejected.
            assertTrue(methods.isValidEmail("visitor@museum.org"));
            assertFalse(methods.isValidEmail("visitor@"));
            assertFalse(methods.isValidEmail(""));
        } finally {
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }
    }
}
