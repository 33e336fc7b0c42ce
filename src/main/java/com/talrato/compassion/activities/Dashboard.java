/*
 * Shows the main menu of tiles and, while the screen is visible, ranges for nearby beacons. Each
 * beacon is mapped to a sensor id through mappings stored in PrefManager, and the server is asked
 * which exhibits those sensors belong to, so that a detail or collision screen can open. The
 * sensor mapping comes from getUuidList, which runs on the first onResume. onResume binds the
 * beacon service, whose connect callback adds the range notifier, and onPause removes the
 * notifiers and unbinds. Detected ids flow from didRangeBeaconsInRegion through gettingSenorIds
 * into GridData, and the flags ispause and isdashboardnavigated plus the lists validSensorIdsList
 * and detectedSensorIdsList are shared across these steps to suppress repeat requests and second
 * navigations.
 */
package com.talrato.compassion.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.talrato.compassion.R;
import com.talrato.compassion.api.ApiClient;
import com.talrato.compassion.api.ApiInterface;
import com.talrato.compassion.models.pojos.request.DonationRequestPojo;
import com.talrato.compassion.models.pojos.request.GetUniqueBeaconsRequest;
import com.talrato.compassion.models.pojos.request.GridDataRequest;
import com.talrato.compassion.models.pojos.response.DonationResponsePojo;
import com.talrato.compassion.models.pojos.response.GetUniqueBeaconse;
import com.talrato.compassion.models.pojos.response.GridDataResponse;
import com.talrato.compassion.models.pojos.response.LeapResponse;
import com.talrato.compassion.tools.Config;
import com.talrato.compassion.tools.ConnectionDetector;
import com.talrato.compassion.tools.CustomProgressDialog;
import com.talrato.compassion.tools.GPSTracker1;
import com.talrato.compassion.tools.MusicVideoPlayerActivity;
import com.talrato.compassion.tools.PrefManager;
import com.talrato.compassion.tools.SingleTonMethods;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements BeaconConsumer so the beacon manager can call onBeaconServiceConnect once the bind in
 * onResume completes.
 */
public class Dashboard extends AppCompatActivity implements BeaconConsumer{
    /**
     * Request code for the Bluetooth enable prompt; onActivityResult reacts only to code 1, so the
     * result of this prompt leads to no further step here.
     */
    private static final int REQUEST_ENABLE_BT = 1234;
    Context context = this;
    private BluetoothAdapter mBTAdapter;
    LinearLayout welcomeLayout, leapLayout, learningResourcesLayout,
            writingCompetitionLayout, takeActionLayout, photographersLayout, donateLayout;
    BeaconManager beaconManager;
    /**
     * Request code for the location permission prompt, matched in onRequestPermissionsResult.
     */
    private static final int ACCESS_FINE_LOCATION = 1;
    /**
     * Number of refused location permission prompts, saved under the "dashboard" key so it
     * survives restarts, and set back to 0 once permission is granted.
     */
    int requestCount = 0;
    protected LocationManager locationManager;
    Runnable runnable;
    Handler handler;
    LocationListener gpslistner;
    /**
     * isdashboardnavigated is true while this screen is paused or stopped, or after it has
     * launched an exhibit screen; it blocks a second launch and the approach alert until onResume
     * clears it.
     */
    Boolean isNavigated = false,isdashboardnavigated = false;
    Dialog locDialog;
    ConnectionDetector cd;
    /**
     * Scratch buffer for one ranging callback, filled from that callback's beacons and cleared
     * before it returns.
     */
    List<Beacon> mList = new ArrayList<>();
    boolean isbeaconscanning = false;
    boolean isscanning = false;
    /**
     * True while a GridData request is in flight; gettingSenorIds sends no new request until it is
     * cleared.
     */
    Boolean ispause = false;
    /**
     * Guard for gettingSenorIds, set on entry and cleared on exit.
     */
    boolean isScanned = false;
    /**
     * Comma-separated business names gathered during one ranging pass for the approach alert,
     * emptied after the alert is shown.
     */
    String businessNames = "";
    SingleTonMethods singleTonMethods;
    String deviceId = "", deviceToken = "";
    /**
     * Sensor ids already accepted as the current detection; each new detection is compared against
     * them in gettingSenorIds to decide whether anything changed.
     */
    ArrayList<String> validSensorIdsList = new ArrayList<>();
    /**
     * Sensor ids with a business name seen across ranging passes; distinct from the local list of
     * the same name in the range callback and from the parameter of gettingSenorIds.
     */
    ArrayList<String> detectedSensorIdsList = new ArrayList<>();
    CustomProgressDialog customProgressDialog;
    PrefManager prefManager;
    /**
     * Set by checkPermission; once permission is granted, true leads to openLocationSettings and
     * false to checkloc.
     */
    boolean toShare = false;
    Dialog notificationDialog;
    /**
     * Makes the push message popup from the launch intent show only once, even though onResume
     * runs on every return to this screen.
     */
    boolean notificationRead = false;
    /**
     * True until the first onResume, which is the only one that fetches the beacon mapping.
     */
    boolean isfirst = true;
    Boolean isInternetPresent = false;
    Boolean isInBackground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is shared across the application; fetching it first lets the parser and scan
        // timings below configure it before onResume binds.
        beaconManager = BeaconManager.getInstanceForApplication(this);
        setContentView(R.layout.activity_dashboard);
        // Without a parser for this layout, the manager would not report these frames as beacons;
        // the range callback reads three identifiers from each parsed beacon.
        beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
        FirebaseApp.initializeApp(context);

        long betweenScans = Config.TIMEBETWEENSCANS;
        long scanPeriod = Config.TIMESCANPERIOD;

        // Devices above API 23 use the separate NOUGAT timing pair from Config, and whichever pair
        // is chosen is applied to both foreground and background scanning.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            betweenScans = Config.NOUGAT_TIMEBETWEENSCANS;
            scanPeriod = Config.NOUGAT_TIMESCANPERIOD;
        }

        beaconManager.setForegroundBetweenScanPeriod(betweenScans);
        beaconManager.setForegroundScanPeriod(scanPeriod);
        beaconManager.setBackgroundBetweenScanPeriod(betweenScans);
        beaconManager.setBackgroundScanPeriod(scanPeriod);

        welcomeLayout = findViewById(R.id.welcomeLayout);
        leapLayout = findViewById(R.id.leapLayout);
        learningResourcesLayout = findViewById(R.id.learningResourcesLayout);
        writingCompetitionLayout = findViewById(R.id.writingCompetitionLayout);
        takeActionLayout = findViewById(R.id.takeActionLayout);
        photographersLayout = findViewById(R.id.photographersLayout);
        donateLayout = findViewById(R.id.donateLayout);

        customProgressDialog = new CustomProgressDialog(context);
        prefManager = new PrefManager(context);
        singleTonMethods = new SingleTonMethods(context);

        // Restores how many times the location permission has been refused, which checkPermission
        // uses to choose between the system prompt and the settings dialog.
        requestCount = prefManager.getInt("dashboard");

        mBTAdapter = BluetoothAdapter.getDefaultAdapter();

        locDialog = new Dialog(context);
        locDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        locDialog.setCancelable(false);
        locDialog.setCanceledOnTouchOutside(false);
        locDialog.setContentView(R.layout.location_dialog);

        // Runtime permissions exist from API 23; older devices hold the permission from install,
        // so only location services need checking there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission(false);
        } else {
            checkloc();
        }

        // The push token is cached in preferences and fetched from Firebase only when missing,
        // while the Android ID is stored on each launch. Both are sent with the beacon mapping and
        // grid requests. Any exception is printed so the rest of setup still runs.
        try {
            deviceToken = prefManager.getDeviceRegId();
            if (deviceToken == null || deviceToken.equals("")) {
                deviceToken = FirebaseInstanceId.getInstance().getToken();
                prefManager.setDeviceRegId(deviceToken);
            }

            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            prefManager.setDeviceId(deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Prompts the user to turn Bluetooth on, since beacon ranging depends on it.
        if (!mBTAdapter.isEnabled()) {
            Intent enableBTIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBTIntent,
                    REQUEST_ENABLE_BT);
        }

        welcomeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefManager.setString("playPosition", " ");
                Intent intent = new Intent(context, WelcomeAudioActivity.class);
                intent.putExtra("title", getResources().getString(R.string.dashboardTile1));
                startActivity(intent);
            }
        });

        leapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leapApi();
            }
        });

        writingCompetitionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefManager.setString("playPosition", " ");
                // Stores "3" as the last handled sensor string, so a later detection whose joined
                // id string is exactly "3" is skipped by gettingSenorIds.
                prefManager.setString("lastSensorIds", "3");
                Intent intent = new Intent(context, LearningResourcesActivity.class);
                intent.putExtra("title", getResources().getString(R.string.dashboardTile4));
                intent.putExtra("method", "get_writing_competition");
                startActivity(intent);
            }
        });

        takeActionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefManager.setString("playPosition", " ");
                Intent intent = new Intent(context, LearningResourcesActivity.class);
                intent.putExtra("title", getResources().getString(R.string.dashboardTile5));
                intent.putExtra("method", "get_take_action");
                startActivity(intent);
            }
        });

        learningResourcesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefManager.setString("playPosition", " ");
                Intent intent = new Intent(context, LearningResourcesActivity.class);
                intent.putExtra("title", getResources().getString(R.string.dashboardTile3));
                intent.putExtra("method", "get_learning_resources");
                startActivity(intent);
            }
        });

        photographersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefManager.setString("playPosition", " ");
                Intent intent = new Intent(context, PhotographersActivity.class);
                intent.putExtra("title", getResources().getString(R.string.dashboardTile6));
                startActivity(intent);
            }
        });

        donateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "donation" screen value makes donationApi open the link in WebViewActivity
                // rather than the video player.
                donationApi("get_donation", "donation");
            }
        });
    }

    /**
     * Checks location permission and decides how to ask for it. If not granted and a rationale
     * should be shown, it asks again. With no rationale and requestCount above 0, the system
     * prompt is taken as blocked, so a dialog offers the app settings screen; with a count of 0 it
     * is the first ask. Example: one earlier denial with rationale false gives count 1, so the
     * settings dialog appears. When permission is granted, toShare picks location settings or
     * checkloc.
     */
    private void checkPermission(boolean toShare) {
        this.toShare = toShare;
        if (ContextCompat.checkSelfPermission(Dashboard.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(Dashboard.this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(Dashboard.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION);
            } else {
                if (requestCount>0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Location Permission");
                    builder.setMessage("Need Location permission to detect the sensor");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            // Request code 1 brings the user back through onActivityResult, which
                            // checks again with toShare true.
                            startActivityForResult(intent, 1);
                            Toast.makeText(getBaseContext(), "Go to Permissions to Grant location", Toast.LENGTH_LONG).show();
                        }
                    });
                    builder.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    ActivityCompat.requestPermissions(Dashboard.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION);
                }
            }
        } else {
            if (toShare) {
                openLocationSettings();
            } else {
                checkloc();
            }
        }
    }

    /**
     * Sends the user to the system location settings only when GPSTracker1 reports that location
     * cannot be obtained; otherwise it does nothing.
     */
    private void openLocationSettings() {
        GPSTracker1 gps = new GPSTracker1(getApplicationContext());
        if (!gps.canGetLocation()) {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            Toast.makeText(context, "Turn on location settings.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == ACCESS_FINE_LOCATION) {
            // An empty result array means the request was interrupted, so it is treated as a
            // denial.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (requestCount > 1) {
                    Toast.makeText(context, "Can't get the location permission", Toast.LENGTH_SHORT).show();
                }
                requestCount++;
            } else {
                if (toShare) {
                    openLocationSettings();
                } else {
                    checkloc();
                }
                requestCount = 0;
            }
            prefManager.setInt("dashboard", requestCount);
            checkloc();
            validSensorIdsList.clear();
            detectedSensorIdsList.clear();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the app details settings screen opened from checkPermission; returning from it
        // checks permission again and, if granted, opens location settings.
        if (requestCode == 1) {
            checkPermission(true);
        }
    }

    /**
     * Shows the reusable location dialog when GPSTracker1 reports location as unavailable. The
     * dialog is dismissed first if it is already showing, so repeated calls leave one visible
     * instance, and the button listeners are set again on each call. Exceptions are only logged.
     */
    public void checkloc() {
        GPSTracker1 gps = new GPSTracker1(getApplicationContext());
        if (!gps.canGetLocation()) {
            try {
                if (locDialog.isShowing()) {
                    locDialog.dismiss();
                }
                locDialog.show();
                Button yes_button = locDialog.findViewById(R.id.yesbutton);
                Button no_button = locDialog.findViewById(R.id.nobutton);
                TextView message_tv = locDialog.findViewById(R.id.confirm_text);
                message_tv.setText(getResources().getString(R.string.enableLocationServiceMessage));
                yes_button.setText(getResources().getString(R.string.settingsString));

                yes_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        locDialog.dismiss();
                    }
                });

                no_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        locDialog.dismiss();
                    }
                });

            }catch (Exception e){
                Log.d("Exc", e.toString());
            }
        }
    }

    // Listens for Bluetooth adapter state changes
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state) {
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Downloads the beacon-to-sensor mapping for this device and stores it through
     * prefManager.sensorIdsList, which the range callback reads via getSensorIDList. A non-200
     * code, a status other than beacon_success (compared in lower case) or a transport failure
     * each send the same request again. A success with empty data stores nothing and stops, and a
     * null body also stops.
     */
    public void getUuidList() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        GetUniqueBeaconsRequest request = new GetUniqueBeaconsRequest(deviceToken, deviceId);
        apiInterface.getUniqueBeacons(request).enqueue(new Callback<GetUniqueBeaconse>() {
            @Override
            public void onResponse(Call<GetUniqueBeaconse> call, Response<GetUniqueBeaconse> response) {
                if(response.code() == 200) {
                    GetUniqueBeaconse uniqueBeacons = response.body();
                    if(uniqueBeacons != null) {
                        if(uniqueBeacons.getStatus().toLowerCase().equals("beacon_success")) {
                            if(uniqueBeacons.getData().size() > 0) {
                                prefManager.sensorIdsList(uniqueBeacons);
                            }
                        } else {
                            getUuidList();
                        }
                    }
                } else {
                    getUuidList();
                }
            }

            @Override
            public void onFailure(Call<GetUniqueBeaconse> call, Throwable t) {
                getUuidList();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding starts the beacon service; onBeaconServiceConnect then registers the notifiers
        // and starts ranging.
        beaconManager.bind(this);
        // Returning to this screen allows a detection to navigate again.
        isNavigated = false;
        isdashboardnavigated = false;
        if(isfirst){
            getUuidList();
        }
        isfirst = false;

        try {
            // pop_message arrives in the launch intent, and the same intent is seen on every
            // resume, which is why notificationRead is checked.
            Intent intent = getIntent();
            String message = intent.getStringExtra("pop_message");
            if (message != null && !message.equals("")) {
                if(!notificationRead){
                    NotificationPopup(intent.getStringExtra("title"), message);
                    notificationRead = true;
                }
            }
        }catch (Exception e){}
    }

    @Override
    protected void onPause() {
        // Notifiers are removed before unbinding because each onBeaconServiceConnect adds a new
        // range notifier, and keeping the old one would give two callbacks per pass after the next
        // resume. Exceptions are swallowed so that super.onPause still runs.
        try {
            isdashboardnavigated = true;
            isInBackground = true;
            beaconManager.removeAllMonitorNotifiers();
            beaconManager.removeAllRangeNotifiers();
            beaconManager.unbind(this);

            if(customProgressDialog.isShowing()){
                customProgressDialog.dismiss();
            }
        }catch (Exception e){}
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Closes the location dialog so it does not stay attached to a screen that is no longer
        // visible.
        if(locDialog!=null){
            if(locDialog.isShowing()){
                locDialog.dismiss();
            }
        }

        try {
            // Marks the screen as left, so a GridData reply that arrives later does not start
            // another screen.
            isNavigated = true;
            isscanning = false;
            isdashboardnavigated = true;
            isInBackground = true;

            if(customProgressDialog.isShowing()){
                customProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Asks the server which exhibits belong to the given sensor ids. One exhibit opens its detail
     * screen; more than one opens the collision screen. Every result and failure clears ispause so
     * scanning can request again.
     */
    public void GridData(final String ids) {
        ispause = true;
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The requested id string is saved under sensorid_str before the call is made.
        prefManager.setString("sensorid_str", ids);
        apiInterface.getGridData(new GridDataRequest(deviceId, ids)).enqueue(new Callback<GridDataResponse>() {
            @Override
            public void onResponse(Call<GridDataResponse> call, Response<GridDataResponse> response) {
                if (response.code() == 200) {
                    GridDataResponse gridResponse = response.body();
                    if (gridResponse != null) {
                        // Status is compared in lower case, and only assets_data_success can lead
                        // to navigation.
                        if (gridResponse.getStatus().toLowerCase().equals("assets_data_success")) {
                            int dataSize = gridResponse.getExhibits_data().size();
                            // Exactly one exhibit opens NarrativeDetailActivity, more than one
                            // opens CollisionActivity, and none only clears ispause.
                            if (dataSize == 1) {
                                if (!isdashboardnavigated) {
                                    ispause = false;
                                    isdashboardnavigated = true;
                                    // Saving the ids and the time marks this detection as handled:
                                    // gettingSenorIds skips the same string, and resetLastBeacon
                                    // waits 60 seconds from this time before clearing it.
                                    prefManager.setString("lastSensorIds", ids);
                                    prefManager.setLong("lastTimeMillis", System.currentTimeMillis());
                                    Intent intent = new Intent(context, NarrativeDetailActivity.class);
                                    intent.putExtra("sensorIds", ids);
                                    intent.putExtra("from", "");
                                    startActivity(intent);
                                } else {
                                    ispause = false;
                                    // When the screen has already navigated away, the joined id
                                    // string is removed from both lists instead of opening
                                    // anything.
                                    validSensorIdsList.remove(ids);
                                    detectedSensorIdsList.remove(ids);
                                }
                            } else if (dataSize > 0) {
                                ispause = false;
                                if (!isdashboardnavigated) {
                                    isdashboardnavigated = true;
                                    prefManager.setString("lastSensorIds", ids);
                                    prefManager.setLong("lastTimeMillis", System.currentTimeMillis());
                                    Intent intent = new Intent(Dashboard.this,
                                            CollisionActivity.class);
                                    intent.putExtra("dashboard_sensorid", ids);
                                    startActivity(intent);
                                } else {
                                    validSensorIdsList.remove(ids);
                                    detectedSensorIdsList.remove(ids);
                                }
                            } else {
                                ispause = false;
                            }
                        } else {
                            ispause = false;
                        }
                    } else {
                        ispause = false;
                    }
                } else if (response.code() == 0) {
                    ispause = false;
                } else {
                    ispause = false;
                }
            }

            @Override
            public void onFailure(Call<GridDataResponse> call, Throwable t) {
                ispause = false;
            }
        });
    }

    /**
     * Decides whether a ranging pass found a new set of sensors and, if so, requests their
     * exhibits; the parameter shadows the field of the same name. A change means more detected ids
     * than valid ids, any detected id missing from the valid list, or a first detection while the
     * valid list is empty, which also seeds the valid list. Example: valid [A, B] with detected
     * [A, C] is a change because C is missing, while detected [A] is not.
     */
    private void gettingSenorIds(ArrayList<String> detectedSensorIdsList) {
        if (!isScanned) {
            isScanned = true;
            boolean isIdAdd = false;
            if (validSensorIdsList.size() > 0 && detectedSensorIdsList.size() > 0) {
                int validIdsSize = validSensorIdsList.size();
                int detectedIdsSize = detectedSensorIdsList.size();
                if (detectedIdsSize > validIdsSize) {
                    isIdAdd = true;
                } else {
                    for (int i = 0; i < detectedIdsSize; i++) {
                        String idString = detectedSensorIdsList.get(i).trim();
                        if (!validSensorIdsList.contains(idString)) {
                            isIdAdd = true;
                        }
                    }
                }
            } else if (detectedSensorIdsList.size() > 0) {
                isIdAdd = true;
                validSensorIdsList.addAll(detectedSensorIdsList);
            }

            if (isIdAdd) {
                // ArrayList.toString gives "[A, C]"; removing the brackets leaves "A, C", the form
                // sent to GridData and stored as lastSensorIds.
                String ids = detectedSensorIdsList.toString();
                if (ids.contains("[")) {
                    ids = ids.replace("[", "");
                }
                if (ids.contains("]")) {
                    ids = ids.replace("]", "");
                }
                String lastsensIds = prefManager.getString("lastSensorIds");
                // No request is sent while one is in flight, for an empty string, or for the same
                // string as the last handled detection. Without a connection, the shared internet
                // dialog is shown unless it is already showing.
                if (!ispause && !ids.isEmpty() && !lastsensIds.equals(ids)) {
                    cd = new ConnectionDetector(getApplicationContext());
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        ispause=true;
                        GridData(ids);
                    }else{
                        if (singleTonMethods.internet_dialogg == null || !singleTonMethods.internet_dialogg.isShowing()) {
                            singleTonMethods.internetValidation();
                        }
                    }
                }
            }
            // Cleared at the end so the next pass can enter.
            isScanned = false;
        }
    }

    @Override
    public void onBeaconServiceConnect() {
        beaconManager.addRangeNotifier(new RangeNotifier() {

            @Override
            public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
                // This local list holds only the sensor ids seen in this pass, while
                // Dashboard.this.detectedSensorIdsList spans passes.
                ArrayList<String> detectedSensorIdsList = new ArrayList<>();
                try {
                    if (beacons.size() > 0) {
                        isbeaconscanning = true;
                        mList.addAll(beacons);
                        int mSize = mList.size();
                        if (mSize > 0) {
                            boolean beaconAvaliable = false;
                            boolean assignedDevice = false;
                            for (int i = 0; i<mSize; i++) {
                                Beacon beaconObject = mList.get(i);
                                String beaconuuid = beaconObject.getId1().toString();
                                int majorId = beaconObject.getId2().toInt();
                                int minorId = beaconObject.getId3().toInt();
                                // The lookup key is the lower-case UUID string followed by major
                                // and minor as decimal text; for example, major 12 and minor 5
                                // append "125".
                                String originalId = beaconuuid.toLowerCase() + majorId + minorId;
                                String sensorId = prefManager.getSensorIDList(originalId).trim();
                                // Beacons whose lookup gives an empty id are skipped.
                                if (sensorId != null && !sensorId.equals("")) {
                                    String type = prefManager.getAssignedType(sensorId);
                                    if (!detectedSensorIdsList.contains(sensorId)) {
                                        // Only sensors typed exhibit, or with no type, count;
                                        // other types and repeats within the same pass call
                                        // resetLastBeacon instead.
                                        if (type.equals("exhibit") || type.equals("")) {
                                            assignedDevice = true;
                                            detectedSensorIdsList.add(sensorId);
                                            // A sensor already known from earlier passes only
                                            // attempts a reset. A new one with a business name
                                            // joins the cross-pass list, and its name is appended
                                            // to businessNames, so A then B gives "A, B".
                                            if ((!validSensorIdsList.isEmpty() && validSensorIdsList.contains(sensorId)) || (!Dashboard.this.detectedSensorIdsList.isEmpty() && Dashboard.this.detectedSensorIdsList.contains(sensorId))) {
                                                resetLastBeacon("No Tp Beacons");
                                            } else {
                                                String businessName = prefManager.getBusinessName(sensorId);
                                                if (!businessName.equals("")) {
                                                    if (businessNames.equals("")) {
                                                        Dashboard.this.detectedSensorIdsList.add(sensorId);
                                                        beaconAvaliable = true;
                                                        businessNames = prefManager.getBusinessName(sensorId);
                                                    } else {
                                                        Dashboard.this.detectedSensorIdsList.add(sensorId);
                                                        beaconAvaliable = true;
                                                        businessNames = businessNames + ", " + prefManager.getBusinessName(sensorId);
                                                    }
                                                }
                                            }
                                        } else {
                                            resetLastBeacon("No Tp Beacons");
                                        }
                                    } else {
                                        resetLastBeacon("No Tp Beacons");
                                    }
                                }
                            }
                            // The approach alert shows only when this pass added a new named
                            // sensor and the screen has not navigated. The pass's ids then go to
                            // gettingSenorIds whether or not an alert appeared.
                            if (assignedDevice) {
                                if(beaconAvaliable && !isdashboardnavigated) {
                                    singleTonMethods.businessAlert("You are approaching \n" + businessNames);
                                    businessNames = "";
                                }
                                gettingSenorIds(detectedSensorIdsList);
                            }
                            detectedSensorIdsList.clear();
                            mList.clear();
                        }
                    }else {
                        // An empty pass may clear the remembered detection through
                        // resetLastBeacon.
                        resetLastBeacon("");
                    }
                    mList.clear();
                }catch (Exception e){}
            }
        });

        try {
            beaconManager.addMonitorNotifier(new MonitorNotifier() {
                @Override
                public void didEnterRegion(Region region) {
                }

                @Override
                public void didExitRegion(Region region) {
                }

                @Override
                public void didDetermineStateForRegion(int i, Region region) {
                }
            });
        }catch (Exception e){}

        try {
            // Monitoring and ranging use the same region id; a RemoteException from the service is
            // ignored.
            beaconManager.startMonitoringBeaconsInRegion(new Region("myRangingUniqueId",
                    null, null, null));
            beaconManager.startRangingBeaconsInRegion(new Region("myRangingUniqueId",
                    null, null, null));
        } catch (RemoteException e) {    }
    }

    /**
     * Forgets the current detection when more than 60,000 ms have passed since lastTimeMillis and
     * the screen has not navigated. It then empties both lists, sets lastSensorIds to a single
     * space and restarts the timestamp. Example: 61,000 ms elapsed returns true and clears; 30,000
     * ms returns false and changes nothing. With lastSensorIds blank, the next detection is no
     * longer treated as already handled.
     */
    private boolean resetLastBeacon(String message) {
        boolean isNormal = false;
        long prevtime = prefManager.getLong("lastTimeMillis");
        long currenttime = System.currentTimeMillis() ;
        isNormal = (currenttime-prevtime)>(1000*60);

        Log.d("Reset", "resetLastBeacon: "+(currenttime-prevtime)+" >> "+message);

        if (isNormal && !isdashboardnavigated) {
            validSensorIdsList.clear();
            detectedSensorIdsList.clear();
            prefManager.setString("lastSensorIds", " ");
            prefManager.setLong("lastTimeMillis", System.currentTimeMillis());
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup exceptions are caught and ignored.
        try {
            locationManager.removeUpdates(gpslistner);
            handler.removeCallbacks(runnable);
            try {
                unregisterReceiver(mReceiver);
            } catch (Exception e) {}
            System.gc();
        } catch (Exception e) {}
    }

    /**
     * Builds a new dialog for a pushed message, with the close icon hidden and an OK button that
     * dismisses it; the back button can cancel it but a touch outside cannot.
     */
    public void NotificationPopup(String title, String message) {
        notificationDialog = new Dialog(context);
        notificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        notificationDialog.setCancelable(true);
        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.setContentView(R.layout.pushnotification_dialog);
        TextView title_textview = notificationDialog.findViewById(R.id.title_textview);
        TextView ok_btn = notificationDialog.findViewById(R.id.ok_btn);
        TextView desc_textview = notificationDialog.findViewById(R.id.desc_textview);
        ImageView close_icon = notificationDialog.findViewById(R.id.close_icon);

        close_icon.setVisibility(View.GONE);
        ok_btn.setText("OK");

        title_textview.setText(title);

        notificationDialog.show();

        title_textview.setText(getResources().getString(R.string.app_name));
        desc_textview.setText(message);

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationDialog.dismiss();
            }
        });
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    /**
     * Shows the progress dialog, fetches a link for the given request name and opens it. Screen
     * "donation" opens WebViewActivity, and any other value plays the link in
     * MusicVideoPlayerActivity under the second tile's title. An empty link, code 0, other codes
     * and failures each show their own alert, and the progress dialog is dismissed in every
     * branch.
     */
    public void donationApi(String args, final String screen) {
        customProgressDialog.show();

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.getDonateLink(new DonationRequestPojo(args)).enqueue(new Callback<DonationResponsePojo>() {
            @Override
            public void onResponse(Call<DonationResponsePojo> call, Response<DonationResponsePojo> response) {
                if(response.code() == 200) {
                    String donation_link = response.body().getDonation_link();
                    if(donation_link != null && !donation_link.equals("")) {
                        if(screen.equals("donation")){
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("link", donation_link);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, MusicVideoPlayerActivity.class);
                            intent.putExtra("title", getResources().getString(R.string.dashboardTile2));
                            intent.putExtra("video_url", donation_link);
                            startActivity(intent);
                        }
                    } else {
                        singleTonMethods.alert(getString(R.string.noData), true);
                    }
                } else if(response.code()==0) {
                    singleTonMethods.alert(getString(R.string.noInternetConnection), true);
                } else {
                    singleTonMethods.alert(getString(R.string.serverError), true);
                }
                customProgressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<DonationResponsePojo> call, Throwable t) {
                customProgressDialog.dismiss();
                singleTonMethods.alert(getString(R.string.serverError), true);
            }
        });
    }

    /**
     * Follows the same flow as donationApi but always plays the video_url from the reply's data
     * object; a missing data object is treated like an empty link.
     */
    public void leapApi(){
        customProgressDialog.show();

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.getLeapData(new DonationRequestPojo("get_leap")).enqueue(new Callback<LeapResponse>() {
            @Override
            public void onResponse(Call<LeapResponse> call, Response<LeapResponse> response) {
                if(response.code() == 200) {
                    String link = response.body().getData() != null ? response.body().getData().getVideo_url() : null;
                    if(link != null && !link.equals("")) {
                        Intent intent = new Intent(context, MusicVideoPlayerActivity.class);
                        intent.putExtra("title", getResources().getString(R.string.dashboardTile2));
                        intent.putExtra("video_url", link);
                        startActivity(intent);
                    } else {
                        singleTonMethods.alert(getString(R.string.noData), true);
                    }
                } else if(response.code()==0) {
                    singleTonMethods.alert(getString(R.string.noInternetConnection), true);
                } else {
                    singleTonMethods.alert(getString(R.string.serverError), true);
                }
                customProgressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<LeapResponse> call, Throwable t) {
                customProgressDialog.dismiss();
                singleTonMethods.alert(getString(R.string.serverError), true);
            }
        });
    }
}
