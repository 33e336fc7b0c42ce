package com.talrato.compassion;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.talrato.compassion.api.ApiClient;
import com.talrato.compassion.api.ApiInterface;
import com.talrato.compassion.models.pojos.request.GetUniqueBeaconsRequest;
import com.talrato.compassion.stub.BackendStub;
import com.talrato.compassion.tools.PrefManager;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against its own backend stand-in on a free local port, with the app's base URL
 * pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The uuid of every beacon in the stand-in's data. */
    static final String UUID = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";
    protected BackendStub server;

    @Before
    public void startServer() {
        server = BackendStub.start(0);
        ApiClient.BASE_URL = "http://127.0.0.1:" + server.port() + "/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, as the app's callbacks arrive; asks it once a turn. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets every request in flight answer on the main looper. */
    protected static void settle() {
        Dispatcher http = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        waitFor(() -> http.runningCallsCount() + http.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another screen and returns its intent. */
    protected static Intent nextStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Creates, starts and resumes the screen that the intent names. */
    protected static Activity open(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of the app's latest toast. */
    protected static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    /** The live threads in the named method of one of the screen's inner classes, such as its position poll's run. */
    protected static Set<Thread> threadsIn(Class<? extends Activity> screen, String method) {
        Set<Thread> threads = new HashSet<>();
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(screen.getName() + "$") && frame.getMethodName().equals(method)) {
                    threads.add(thread);
                }
            }
        });
        return threads;
    }

    /** Stores the stand-in's beacon mapping as the home screen does. */
    protected static void storeBeaconMapping() throws IOException {
        new PrefManager(RuntimeEnvironment.getApplication()).sensorIdsList(ApiClient.getClient()
                .create(ApiInterface.class).getUniqueBeacons(new GetUniqueBeaconsRequest("")).execute().body());
    }

    /** A device with Bluetooth LE on, so that a screen's bind() connects, and no notifier left over. */
    protected static void giveBluetoothLe() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter.getDefaultAdapter().enable();
        BeaconManager manager = BeaconManager.getInstanceForApplication(RuntimeEnvironment.getApplication());
        manager.removeAllRangeNotifiers();
        manager.removeAllMonitorNotifiers();
    }

    /** Hands the screen's range notifiers the beacons (uuid, major, minors), as the radio would. */
    protected static void range(String uuid, String major, String... minors) {
        List<Beacon> beacons = new ArrayList<>();
        for (String minor : minors) {
            beacons.add(new Beacon.Builder().setId1(uuid).setId2(major).setId3(minor).setTxPower(-59).setRssi(-60).build());
        }
        BeaconManager manager = BeaconManager.getInstanceForApplication(RuntimeEnvironment.getApplication());
        for (RangeNotifier n : new ArrayList<>(manager.getRangingNotifiers())) {
            n.didRangeBeaconsInRegion(beacons, new Region("myRangingUniqueId", null, null, null));
        }
    }
}
