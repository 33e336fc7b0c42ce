package com.talrato.compassion.stub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrato.compassion.R;
import com.talrato.compassion.api.ApiClient;
import com.talrato.compassion.tools.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, under Robolectric as its host: starts the backend stand-in on the port of the
 * app's base-URL setting, launches the activity that the manifest names as MAIN/LAUNCHER, prints
 * what the home screen shows and the beacon mapping it fetched, and stops.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendStub server = BackendStub.start(Uri.parse(ApiClient.BASE_URL).getPort());
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> start = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            Activity home = Robolectric.buildActivity(start, launcher).setup().get();
            System.out.println(app.getString(R.string.app_name) + " - " + start.getSimpleName() + " (backend " + ApiClient.BASE_URL + ")");
            ViewGroup content = home.findViewById(android.R.id.content);
            printTiles(content);
            PrefManager prefs = new PrefManager(app);
            long end = System.currentTimeMillis() + 10000;
            while (prefs.getBeaconsList().isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                shadowOf(home.getMainLooper()).idle();
            }
            System.out.println("Beacon mapping fetched: " + prefs.getBeaconsList().size() + " beacons");
        } finally {
            server.stop();
        }
    }

    private static void printTiles(View view) {
        if (view instanceof TextView) {
            System.out.println("  [tile] " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTiles(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
