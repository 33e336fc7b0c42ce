/*
 * Drives the tile screens and the dashboard's Leap and Donate tiles against several backends: the
 * shared stub behind a path it does not serve, the stub stopped, a stub loaded with an empty
 * dataset, and a throwaway HttpServer that gives every request the same reply. Each setup works by
 * repointing the static ApiClient.BASE_URL that the app reads, so the order of steps inside a test
 * matters. The helpers answering() and useNoDataServer() repoint that URL as a side effect, and
 * the inherited server field is stopped and replaced in place. Dialog and toast checks read
 * Robolectric's shadow records, and the toast helpers reset those records before each check.
 */
package com.talrato.compassion;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talrato.compassion.activities.Dashboard;
import com.talrato.compassion.activities.LearningResourcesActivity;
import com.talrato.compassion.activities.PhotographersActivity;
import com.talrato.compassion.activities.WelcomeAudioActivity;
import com.talrato.compassion.api.ApiClient;
import com.talrato.compassion.stub.BackendStub;
import com.talrato.compassion.tools.CustomProgressDialog;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tile screens do when the server errs, is down, or has nothing to show. */
public class ErrorPathsTest extends AppTestBase {
    /**
     * Used to build every intent and to resolve the expected message strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void serverErrorsShowTheRetryDialogAndATapAsksAgain() {
        // Each screen gets only the extras it reads, and the predicate detects filled content once
        // a retry succeeds: the narrator line, two link rows, or three photographer items from the
        // stub's data.
        assertRetries(new Intent(app, WelcomeAudioActivity.class).putExtra("title", "Welcome"),
                a -> text(a, R.id.starrNameView).equals("Narrated by the Museum Director"));
        assertRetries(new Intent(app, LearningResourcesActivity.class).putExtra("title", "Learning Resources")
                .putExtra("method", "get_learning_resources"), a -> list(a, R.id.urlsListView).getChildCount() == 2);
        assertRetries(new Intent(app, PhotographersActivity.class).putExtra("title", "Photographers"),
                a -> list(a, R.id.photographersList).getAdapter().getItemCount() == 3);
    }

    @Test
    public void pagesWithNoDataAlertAndClose() throws IOException {
        // Swapped in before any screen opens, because each screen fetches as soon as it is set up.
        useNoDataServer();
        assertClosesWithNoData(new Intent(app, WelcomeAudioActivity.class));
        assertClosesWithNoData(new Intent(app, LearningResourcesActivity.class).putExtra("title", "Learning Resources")
                .putExtra("method", "get_learning_resources"));
        // Same activity as the line above, but the method extra selects a different API call, so
        // both calls are checked for empty data.
        assertClosesWithNoData(new Intent(app, LearningResourcesActivity.class).putExtra("title", "Take Action")
                .putExtra("method", "get_take_action"));
        assertClosesWithNoData(new Intent(app, PhotographersActivity.class));

        // A success reply with no data object at all, checked separately from an empty dataset;
        // answering() also repoints BASE_URL, so the screens below reach this server and not the
        // stub.
        HttpServer noDataObject = answering(200, "{\"status\":\"success\"}", 0);
        assertClosesWithNoData(new Intent(app, WelcomeAudioActivity.class));
        assertClosesWithNoData(new Intent(app, LearningResourcesActivity.class).putExtra("method", "get_take_action"));
        noDataObject.stop(0);
    }

    @Test
    public void screensLeftWhileLoadingShowNoRetryDialog() throws IOException {
        // A 500 reply delayed by 300 ms keeps the request in flight while each activity is torn
        // down, so the reply lands after destroy.
        HttpServer slow = answering(500, "{}", 300);
        for (Class<? extends Activity> type : List.of(WelcomeAudioActivity.class, LearningResourcesActivity.class,
                PhotographersActivity.class)) {
            // One intent shape serves every type, and the extra is ignored by screens that do not
            // read it; the whole lifecycle runs to destroy before settle() lets the late reply be
            // handled.
            Robolectric.buildActivity(type, new Intent(app, type).putExtra("method", "get_take_action"))
                    .setup().pause().stop().destroy();
            settle();
        }
        slow.stop(0);
        // Other dialogs may have been shown; only the retry dialog, recognised by its
        // connectionlayout view, must never appear.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertNull(dialog.findViewById(R.id.connectionlayout));
        }
    }

    @Test
    public void leapAndDonateAlertOnEmptyLinksAndServerErrors() throws IOException {
        useNoDataServer();
        Dashboard home = Robolectric.buildActivity(Dashboard.class).setup().get();
        // Setting up the dashboard can itself start activities, such as the Bluetooth request, so
        // the queue is cleared and the final assertNull sees only tile clicks.
        shadowOf(home).clearNextStartedActivities();
        for (int tile : new int[]{R.id.leapLayout, R.id.donateLayout}) {
            assertAlerts(home, tile, R.string.noData);
        }
        // BASE_URL still names the stopped stub's port, so both tiles now meet a connection
        // failure and must show serverError.
        server.stop();
        for (int tile : new int[]{R.id.leapLayout, R.id.donateLayout}) {
            assertAlerts(home, tile, R.string.serverError);
        }
        HttpServer noDataObject = answering(200, "{\"status\":\"success\"}", 0);
        assertAlerts(home, R.id.leapLayout, R.string.noData);
        noDataObject.stop(0);
        // No tile click under any of the three backends may have opened a screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** A 404, then the server down without a network, then back: the dialog tells which and retries. */
    private void assertRetries(Intent intent, Predicate<Activity> filled) {
        // Kept so the stub can be restarted on the very port that BASE_URL names once it is
        // restored.
        int port = server.port();
        String baseUrl = ApiClient.BASE_URL;
        // Appending a path segment sends every request to a route the stub does not serve, for
        // example ".../" becomes ".../nowhere/", which yields the 404.
        ApiClient.BASE_URL = baseUrl + "nowhere/";
        Activity screen = open(intent);
        Dialog first = retryDialog(R.string.serverError);

        ApiClient.BASE_URL = baseUrl;
        server.stop();
        // The real network is saved so it can be put back; clearing it makes the app see no
        // connection, which must switch the dialog to the networkerror text.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The tap must dismiss the first dialog and send a fresh request, which then fails for
        // lack of a network.
        first.findViewById(R.id.connectionlayout).performClick();
        assertFalse(first.isShowing());
        Dialog second = retryDialog(R.string.networkerror);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The new stub is stored in the inherited field, so later code holds the running server
        // and not the stopped one.
        server = BackendStub.start(port);
        second.findViewById(R.id.connectionlayout).performClick();
        // Content appearing proves that the second tap refetched successfully.
        waitFor(() -> filled.test(screen));
        assertFalse(second.isShowing());
        // The most recent dialog, which may be a progress dialog, must also be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private Dialog retryDialog(int message) {
        // A progress dialog can be the latest dialog first, so this waits until the latest one
        // both carries the retry layout and is showing.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.connectionlayout) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(message), ((TextView) dialog.findViewById(R.id.favoritetextview)).getText().toString());
        return dialog;
    }

    private void assertClosesWithNoData(Intent intent) {
        ShadowToast.reset();
        Activity screen = open(intent);
        // The toast must appear while the screen is still open; only after two seconds of
        // main-looper time must it be finishing, so closing is delayed and not immediate.
        waitFor(() -> ShadowToast.showedCustomToast(app.getString(R.string.noData), R.id.text));
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(screen.isFinishing());
        // Nothing, such as a progress dialog, may be left on screen after the close.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private void assertAlerts(Dashboard home, int tile, int message) {
        // Cleared so that only a toast from this click can satisfy the wait.
        ShadowToast.reset();
        home.findViewById(tile).performClick();
        waitFor(() -> ShadowToast.showedCustomToast(app.getString(message), R.id.text));
        // The alert must not leave a progress dialog showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof CustomProgressDialog && dialog.isShowing());
        }
    }

    /** Points the app at a server that answers every request with the code and body, after the delay. */
    private static HttpServer answering(int code, String body, long delayMillis) throws IOException {
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            try {
                // The delay runs on the server's handler thread; the interrupt flag is restored so
                // it is not lost.
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The body length is known up front, so it is sent as a fixed length, and close() ends
            // the exchange.
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        other.start();
        // Callers must stop the returned server themselves; BASE_URL is left pointing at it after
        // that.
        ApiClient.BASE_URL = "http://127.0.0.1:" + other.getAddress().getPort() + "/";
        return other;
    }

    private void useNoDataServer() {
        server.stop();
        // The property is set only around the start call and cleared in finally, even if start
        // throws.
        System.setProperty("backend.data", "src/test/resources/no-data.json");
        try {
            server = BackendStub.start(0);
        } finally {
            System.clearProperty("backend.data");
        }
        // The stub took a free port, so the URL is rebuilt from the port it reports.
        ApiClient.BASE_URL = "http://127.0.0.1:" + server.port() + "/";
    }

    private static RecyclerView list(Activity screen, int id) {
        // findViewById's generic return type lets the view come back as a RecyclerView with no
        // cast.
        return screen.findViewById(id);
    }
}
