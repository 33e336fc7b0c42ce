/*
 * Starts Dashboard under different device states and checks what it shows and what it asks for:
 * the tile labels, the location permission and Bluetooth requests, the stored device ids and
 * beacon mapping, a push popup, the path after a denial, and the location-off dialog. Each test
 * builds fresh activities. State passes between launches through PrefManager, as the denial test
 * shows with its "dashboard" value, and through Robolectric's records of dialogs and started
 * activities. Started activities are read from a queue, so a test drains earlier entries before
 * reading the one it checks.
 */
package com.talrato.compassion;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.talrato.compassion.activities.Dashboard;
import com.talrato.compassion.tools.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeScreenTest extends AppTestBase {

    @Test
    public void launcherActivityStartsWithItsSevenTiles() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent resolved from the manifest must target Dashboard.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Dashboard.class.getName(), launcher.getComponent().getClassName());

        Activity home = Robolectric.buildActivity(Dashboard.class, launcher).setup().get();

        int[] tiles = {R.id.welcomeLayout, R.id.leapLayout, R.id.learningResourcesLayout,
                R.id.writingCompetitionLayout, R.id.takeActionLayout, R.id.photographersLayout, R.id.donateLayout};
        String[] labels = {"Welcome", "Leap", "Learning Resources", "Writing Competition", "Take Action",
                "Photographers", "Donate"};
        // The label of each tile is the TextView in its first child; the two arrays pair up by
        // index.
        for (int i = 0; i < tiles.length; i++) {
            LinearLayout tile = home.findViewById(tiles[i]);
            assertEquals(labels[i], ((TextView) tile.getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void startAsksLocationAndBluetoothStoresIdsAndFetchesTheBeaconMapping() {
        Application app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID makes the stored device id predictable.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Dashboard home = Robolectric.buildActivity(Dashboard.class).setup().get();

        // Only fine location is requested.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // The first activity started is the Bluetooth enable request.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(home).getNextStartedActivity().getAction());
        PrefManager prefs = new PrefManager(app);
        assertEquals("a1b2c3d4e5f60718", prefs.getDeviceId());
        // The registration id must be non-empty and must equal the Firebase token.
        assertNotEquals("", prefs.getDeviceRegId());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), prefs.getDeviceRegId());
        // The mapping arrives asynchronously, so this waits until the lookup for one beacon key
        // gives sensor 11; the later lookups then read the same stored mapping.
        waitFor(() -> prefs.getSensorIDList("f7826da6-4fa2-4e98-8024-bc5b71e0893e1101").equals("11"));
        assertEquals("campaign", prefs.getAssignedType("14"));
        assertEquals("Hall of Hope", prefs.getBusinessName("11"));
    }

    @Test
    public void pushMessageShowsOnceInItsPopup() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), Dashboard.class)
                .putExtra("pop_message", "The gallery closes at 6 pm").putExtra("title", "Notice");
        ActivityController<Dashboard> home = Robolectric.buildActivity(Dashboard.class, push).setup();

        // The pop_message extra must show in a popup right at setup.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("The gallery closes at 6 pm", ((TextView) popup.findViewById(R.id.desc_textview)).getText().toString());
        popup.findViewById(R.id.ok_btn).performClick();
        assertFalse(popup.isShowing());

        // Pausing and resuming must not rebuild the popup: the same instance stays the latest and
        // stays hidden.
        home.pause().resume();
        assertSame(popup, ShadowDialog.getLatestDialog());
        assertFalse(popup.isShowing());
    }

    @Test
    public void afterADenialTheHomeScreenLeadsToTheAppSettings() {
        Application app = RuntimeEnvironment.getApplication();
        Dashboard first = Robolectric.buildActivity(Dashboard.class).setup().get();
        // A simulated denial for request code 1 must record 1 under "dashboard".
        first.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, new PrefManager(app).getInt("dashboard"));

        // A second launch reads that record and shows the Location Permission alert.
        Dashboard home = Robolectric.buildActivity(Dashboard.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Location Permission", shadowOf(dialog).getTitle().toString());
        while (shadowOf(home).getNextStartedActivityForResult() != null) ; // drops the Bluetooth requests
        // The click handler runs only once the main looper is idled, and then the settings screen
        // is started for result with this package's URI.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.getData());
    }

    @Test
    public void locationDialogShowsWhenThePermissionIsHeldAndLocationIsOffAndLeadsToItsSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is already held, so no request is made; with both providers off, the
        // dialog is shown.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        Dashboard home = Robolectric.buildActivity(Dashboard.class).setup().get();
        assertNull(shadowOf(home).getLastRequestedPermission());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.enableLocationServiceMessage),
                ((TextView) dialog.findViewById(R.id.confirm_text)).getText().toString());
        while (shadowOf(home).getNextStartedActivity() != null) ; // drops the Bluetooth request
        // Yes dismisses the dialog and opens the location source settings.
        dialog.findViewById(R.id.yesbutton).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        // The dialog record is cleared, so null below means no dialog was shown; GPS alone being
        // on is enough to prevent it.
        ShadowDialog.reset();
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildActivity(Dashboard.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
