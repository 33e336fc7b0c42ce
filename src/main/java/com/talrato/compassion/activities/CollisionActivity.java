/*
 * Shows the exhibits near the visitor by mapping Bluetooth beacon sightings to sensor ids and
 * asking the server for the matching grid. The AltBeacon range notifier turns each beacon into a
 * sensor id through PrefManager and collects the ids seen since the last pass in
 * scanningSensorList. A Handler runnable hands that list to beaconValidation every
 * Config.CYCLE_TIME; it keeps five per-cycle snapshots, grows validSensorIdsList with new ids and
 * prunes stale ones on every fifth pass. When ids change, getGridData posts the set: several
 * exhibits become tiles from DynamicBusinessLayout, one opens NarrativeDetailActivity, none opens
 * Dashboard. Lifecycle flags shared by these callbacks decide whether scans may still request
 * data, alert or navigate.
 */
package com.talrato.compassion.activities;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talrato.compassion.R;
import com.talrato.compassion.api.ApiClient;
import com.talrato.compassion.api.ApiInterface;
import com.talrato.compassion.models.pojos.request.GridDataRequest;
import com.talrato.compassion.models.pojos.response.GridDataResponse;
import com.talrato.compassion.tools.Config;
import com.talrato.compassion.tools.ConnectionDetector;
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
 * This class  is used for getting the sensor details
 */
public class CollisionActivity extends Activity implements BeaconConsumer {
    /**
     * Application-wide AltBeacon manager; configured in onCreate, bound in onResume and unbound in
     * onPause unless a tile tap opened the detail screen.
     */
    BeaconManager beaconManager;
    TextView business_title, campaigns_title;
    ImageView backImage;


    View headerView;
    TextView headerTitleView;
    LinearLayout businessDyn_layout;
    LinearLayout campaigndyn_layout;
    LinearLayout campaignsLayout;
    SingleTonMethods singleTonMethods;
    PrefManager prefManager;
    /**
     * Request code sent with the system prompt that asks the user to turn Bluetooth on.
     */
    private static final int REQUEST_ENABLE_BT = 1234;
    List<GridDataResponse.ExhibitDataBean> exhibitDataBeans;
    List<GridDataResponse.CampaignsDataBean> campaignsDataBeen;

    ArrayList<String> sensorid_arr, sensortype_arr;


    /**
     * Provider flags, refreshed each time checkLocation or getLocation runs.
     */
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;
    /**
     * Sensor ids already named in a "You are approaching" alert; entries are only ever added, so
     * each sensor is announced at most once while this activity lives.
     */
    ArrayList<String> detectedSensorIdsList = new ArrayList<>();
    Context mContext = this;

    protected LocationManager locationManager;
    /**
     * Listener passed to every location update request in getLocation and removed again in
     * onDestroy.
     */
    LocationListener gpslistner;
    double latitude;
    double longitude;

    boolean isbeaconscanning = false;
    boolean isgpsscanning = false;

    /**
     * Drives the validation cycle: run() is posted every Config.CYCLE_TIME, and each tick re-posts
     * itself, either from run() while isScanned blocks it or from the end of beaconValidation.
     */
    Handler handler;
    Runnable runnable;
    /**
     * Per-cycle snapshots of the sensor ids ranged in each of the last five validation passes;
     * slot n of validSenorsArrayList is refilled on the pass where scanningcount equals n.
     */
    private ArrayList<String> sensorIDList1 = new ArrayList<>();
    private ArrayList<String> sensorIDList2 = new ArrayList<>();
    private ArrayList<String> sensorIDList3 = new ArrayList<>();
    private ArrayList<String> sensorIDList4 = new ArrayList<>();
    private ArrayList<String> sensorIDList5 = new ArrayList<>();
    /**
     * Sensor ids ranged since the last validation pass, filled without duplicates by the range
     * notifier and cleared by the runnable right after beaconValidation has copied it.
     */
    private ArrayList<String> scanningSensorList = new ArrayList<>();
    /**
     * Sensor ids currently treated as in range: seeded from the lastSensorIds preference, grown
     * when a pass sees a new id and pruned on every fifth pass; its comma-joined form is what
     * getGridData sends.
     */
    private ArrayList<String> validSensorIdsList = new ArrayList<>();
    private ArrayList<ArrayList<String>> validSenorsArrayList = new ArrayList<>();
    /**
     * Index 0 to 4 of the current validation pass; the pass at 4 runs the pruning and sets it back
     * to 0.
     */
    int scanningcount = 0;
    Boolean isscanning = false;
    /**
     * Bracket-stripped lastSensorIds value from onCreate; getGridData also stores this field under
     * sensorid_str on every request.
     */
    String sensorIds = "";

    /**
     * Recreated on each tile tap so connectivity is checked at the moment of the click.
     */
    ConnectionDetector cd;
    String userId = "", deviceId = "", companyId = "";
    /**
     * Comma-separated business names gathered by the range notifier until the next approach alert
     * shows them.
     */
    String businessNames = "";
    /**
     * True while a grid request is in flight; cleared once the reply or failure arrives.
     */
    Boolean ispause = false;
    /**
     * Blocks grid requests and approach alerts; set by onStop and by the Dashboard hand-off,
     * cleared by onResume.
     */
    Boolean isNavigated = false;
    /**
     * Set by onStop and cleared by onResume; while set, a single-exhibit reply does not open the
     * detail screen.
     */
    Boolean isPause = false;

    Location lastLocation;
    private ArrayList<String> viewingList = new ArrayList<>();
    private ArrayList<String> scanCycle1 = new ArrayList<>();
    private ArrayList<String> scanCycle2 = new ArrayList<>();
    private ArrayList<String> scanCycle3 = new ArrayList<>();
    private ArrayList<String> scanCycle4 = new ArrayList<>();
    private ArrayList<String> scanCycle5 = new ArrayList<>();
    private ArrayList<ArrayList<String>> scanCycleList = new ArrayList<>();
    Boolean isInternetPresent = false;
    /**
     * Set when a tile tap opens the detail screen, so onPause keeps the beacon binding and
     * onResume does not bind again; onResume then clears it.
     */
    Boolean navigatedOnClick = false;
    /**
     * Gate for the runnable: true while a validation pass is pending or running, reset by
     * beaconValidation and by each grid reply or failure.
     */
    boolean isScanned = false;
    /**
     * Scratch buffer for one ranging callback; it is emptied at the end of every callback.
     */
    List<Beacon> mList = new ArrayList<>();

    // Bluetooth state-change receiver
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only ACTION_STATE_CHANGED broadcasts are examined; the new state comes from
            // EXTRA_STATE, with ERROR as the default when the extra is absent.
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    case BluetoothAdapter.STATE_OFF:
                        break;
                    case BluetoothAdapter.STATE_ON:
                        break;
                }
            }
        }
    };
    /**
     * Device Bluetooth adapter, looked up in onCreate to prompt for enabling it when it is off.
     */
    private BluetoothAdapter mBTAdapter;
        /**
         * Set by onPause and onStop and cleared by onResume.
         */
        Boolean isInBackground = false;
    /**
     * This method is used to bind the views with his/her corresponding ids
     * @param savedInstanceState - stores the instance data
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            // The instance is shared per application, so the parser and scan periods set below
            // apply to every consumer that binds it.
            beaconManager = BeaconManager.getInstanceForApplication(this);
            setContentView(R.layout.collision_layout);

            // Layout in AltBeacon syntax: bytes 2-3 must equal 0215, three identifiers sit at
            // bytes 4-19, 20-21 and 22-23, and byte 24 holds the power value; the range notifier
            // reads them as getId1, getId2 and getId3.
            beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
            long betweenScans = Config.TIMEBETWEENSCANS;
            long scanPeriod = Config.TIMESCANPERIOD;

            // Above Android M, that is from Nougat on, the NOUGAT_ periods are used; whichever
            // pair is chosen drives both foreground and background scanning.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                betweenScans = Config.NOUGAT_TIMEBETWEENSCANS;
                scanPeriod = Config.NOUGAT_TIMESCANPERIOD;
            }
            beaconManager.setForegroundBetweenScanPeriod(betweenScans);
            beaconManager.setForegroundScanPeriod(scanPeriod);
            beaconManager.setBackgroundBetweenScanPeriod(betweenScans);
            beaconManager.setBackgroundScanPeriod(scanPeriod);

            //this is for binding the views
            business_title = findViewById(R.id.business);
            campaigns_title = findViewById(R.id.campaigns_title);
            headerView = findViewById(R.id.header_layout);
            backImage = headerView.findViewById(R.id.backNavigationImage);
            headerTitleView = headerView.findViewById(R.id.headerTitleView);
            headerTitleView.setText(getString(R.string.narrativeTitle));
            businessDyn_layout = findViewById(R.id.businessitems_layout);
            campaigndyn_layout = findViewById(R.id.campaigndyn_layout);
            campaignsLayout = findViewById(R.id.campaignsLayout);

            singleTonMethods = new SingleTonMethods(mContext);
            prefManager = new PrefManager(mContext);
            sensorid_arr = new ArrayList();
            sensortype_arr = new ArrayList();

            // Both groups need their five entries in place before the first pass, because
            // beaconValidation writes them with set(index), which throws for an index that does
            // not exist yet.
            scanCycleList.add(scanCycle1);
            scanCycleList.add(scanCycle2);
            scanCycleList.add(scanCycle3);
            scanCycleList.add(scanCycle4);
            scanCycleList.add(scanCycle5);

            validSenorsArrayList.add(sensorIDList1);
            validSenorsArrayList.add(sensorIDList2);
            validSenorsArrayList.add(sensorIDList3);
            validSenorsArrayList.add(sensorIDList4);
            validSenorsArrayList.add(sensorIDList5);

            handler = new Handler();
            runnable = new Runnable() {
                @Override
                public void run() {
                    // Only one pass runs at a time: while isScanned is still set, the tick just
                    // re-posts itself and waits another CYCLE_TIME.
                    if (!isScanned) {
                        isScanned = true;
                        // beaconValidation copies the list into the current cycle slot with addAll
                        // and re-posts the runnable itself, so clearing afterwards starts the next
                        // cycle empty without losing the snapshot.
                        beaconValidation(scanningSensorList);
                        scanningSensorList.clear();
                    } else {
                        handler.postDelayed(runnable, Config.CYCLE_TIME);
                    }
                }
            };
            // First tick; later ticks are posted by beaconValidation or by the else branch above.
            handler.postDelayed(runnable, Config.CYCLE_TIME);


            userId = prefManager.getUserId();
            // A missing id or a single space is turned into an empty string.
            if (userId == null || userId.equals(" ")) {
                userId = "";
            }
            deviceId = prefManager.getDeviceRegId();
            companyId = "1";

            try {
                // lastSensorIds holds a comma-joined id list; for example "[12, 15]" becomes
                // sensorIds "12, 15" and the valid ids "12" and "15", while blank pieces such as
                // the middle of "12,,15" are skipped.
                String str = prefManager.getString("lastSensorIds");
                str = str.replace("[", "").replace("]", "");
                sensorIds = str;
                String split[] = str.split(",");
                validSensorIdsList.clear();
                for (int i = 0; i < split.length; i++) {
                    String sensorVal = split[i].trim();
                    if (!sensorVal.isEmpty()) {
                        validSensorIdsList.add(sensorVal);
                    }
                }

                // viewingList keeps every trimmed piece, blanks included, but only when the stored
                // string was not empty.
                if (!str.isEmpty()) {
                    for (int i = 0; i < split.length; i++) {
                        viewingList.add(split[i].trim());
                    }
                }
            } catch (Exception ex) {
                // A failure while reading the preference is only logged; sensorIds keeps its
                // earlier value and the request below still runs.
                Log.d("Exc", ex.toString());
            }
            // Requests the grid for the restored ids straight away, before any beacon has been
            // ranged.
            getGridData(sensorIds);

        } catch (Exception ex) {
            // Any failure in the setup above is shown to the user as a toast with the exception
            // text.
            Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_SHORT).show();
        }
        //this is for getting the type of font
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/opensanslight.ttf");

        business_title.setTypeface(type);
        campaigns_title.setTypeface(type);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed is overridden to do nothing, so finish is what closes the screen
                // here.
                onBackPressed();
                CollisionActivity.this.finish();
            }
        });

        try {

            // getDefaultAdapter returns null on a device without Bluetooth; the isEnabled call
            // then throws and the catch logs it.
            mBTAdapter = BluetoothAdapter.getDefaultAdapter();

            if (!mBTAdapter.isEnabled()) {
                // Shows the system prompt to turn Bluetooth on; the rest of onCreate continues
                // either way.
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }

        } catch (Exception ex) {
            Log.d("EXc", ex.toString());
        }
        // Only refreshes the provider flags; onCreate makes no location request.
        checkLocation();

    }

    /**
     * Returns a last known fix, trying the network provider first and GPS only when that gives
     * none, and registers gpslistner for updates on each provider it tries. latitude and longitude
     * change only when a non-null fix is found. It returns null when neither provider is enabled,
     * when the network provider is enabled but neither location permission is granted, or when any
     * call throws, since the catch prints the trace and falls through to the return.
     */
    public Location getLocation() {
        Location location = null;
        try {
            locationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);

            // getting GPS status
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // getting network status
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (isGPSEnabled || isNetworkEnabled) {
                // canGetLocation turns true as soon as a provider is enabled, even when the
                // permission check below then returns null.
                this.canGetLocation = true;
                // First get location from Network Provider
                if (isNetworkEnabled) {
                    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return null;
                    }
                    // Updates are requested at most every 1000 ms with a minimum distance of 0
                    // metres, so any movement qualifies.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            1000,
                            0, gpslistner);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }//Get location from GPS
                // GPS is tried only when the network provider is off or had no last known fix;
                // once network supplied a fix, GPS updates are not requested.
                if (isGPSEnabled && location == null) {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            1000,
                            0, gpslistner);
                    Log.d("GPS Enabled", "GPS Enabled");
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return location;
    }



    /*Back navigation is disabled*/
    @Override
    public void onBackPressed() {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            beaconManager.unbind(this);
            // No location listener is registered when gpslistner is null, and removeUpdates throws
            // for null, which would skip removing the scan cycle below.
            if (gpslistner != null) {
                locationManager.removeUpdates(gpslistner);
            }
            // Stops the validation cycle; this is the only place the runnable is removed, so
            // passes keep running while the activity is paused or stopped.
            handler.removeCallbacks(runnable);
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; the inner catch keeps that from skipping the rest of the cleanup.
                unregisterReceiver(mReceiver);
            } catch (Exception ex) {
            }
            System.gc();
        } catch (Exception ex) {
            Log.d("Exc", ex.toString());
        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // System.gc only requests a collection; the runtime is free to ignore it.
        System.gc();
    }

    /**
     * Runs one validation pass over the ids ranged during the last cycle. scanningcount picks
     * which of the five slots receives a copy, so the slots hold the last five passes. New ids
     * join validSensorIdsList; on passes 0 to 3 they trigger getGridData only when something new
     * appeared. Pass 4 also prunes stale ids and then refreshes the grid, or, when nothing is
     * left, clears lastSensorIds and opens Dashboard. Every pass clears isScanned and re-posts the
     * runnable.
     */
    public void beaconValidation(ArrayList<String> scanningList) {
        try {
            if (scanningcount == 0) {
                int size = 0;
                Boolean isNew = false;
                if (scanningList.size() > 0) {
                    size = scanningList.size();
                    for (int j = 0; j < size; j++) {
                        // Trimmed so the comparison matches the trimmed ids restored in onCreate
                        // and queued by the range notifier.
                        String sensorId = scanningList.get(j).trim();
                        if (!validSensorIdsList.contains(sensorId)) {
                            validSensorIdsList.add(sensorId);
                            isNew = true;
                        }
                    }

                    if (scanningList.size() > 0) {
                        sensorIDList1.clear();
                        // The list is copied into the slot rather than stored, because the
                        // runnable clears scanningSensorList right after this call returns.
                        sensorIDList1.addAll(scanningList);
                        validSenorsArrayList.set(0, sensorIDList1);
                    } else {
                        sensorIDList1.clear();
                        validSenorsArrayList.set(0, sensorIDList1);
                    }

                } else if (scanningList.size() == 0) {
                    sensorIDList1.clear();
                    validSenorsArrayList.set(0, sensorIDList1);
                }

                if (isNew) {
                    // validSensorIdsList.toString() gives "[12, 15]"; dropping the brackets leaves
                    // "12, 15", the format getGridData sends and onCreate parses back.
                    String id = validSensorIdsList.toString();
                    if (id.contains("[")) {
                        id = id.replace("[", "");
                    }
                    if (id.contains("]")) {
                        id = id.replace("]", "");
                    }
                    // No request while isNavigated is set, that is after onStop or after the
                    // Dashboard hand-off.
                    if (!isNavigated) {
                        getGridData(id);
                    }
                }
                // Moves to the next slot and re-arms the runnable; isScanned must be cleared here
                // or the next tick would only re-post and wait.
                scanningcount = scanningcount + 1;
                isScanned = false;
                handler.postDelayed(runnable, Config.CYCLE_TIME);
            } else if (scanningcount == 1) {
                int size = 0;
                Boolean isNew = false;
                if (scanningList.size() > 0) {
                    size = scanningList.size();
                    for (int j = 0; j < size; j++) {
                        String sensorId = scanningList.get(j).trim();
                        if (!validSensorIdsList.contains(sensorId)) {
                            validSensorIdsList.add(sensorId);
                            isNew = true;
                        }
                    }

                    if (scanningList.size() > 0) {
                        sensorIDList2.clear();
                        sensorIDList2.addAll(scanningList);
                        validSenorsArrayList.set(1, sensorIDList2);
                    } else {
                        sensorIDList2.clear();
                        validSenorsArrayList.set(1, sensorIDList2);
                    }

                } else if (scanningList.size() == 0) {
                    sensorIDList2.clear();
                    validSenorsArrayList.set(1, sensorIDList2);
                }

                if (isNew) {
                    String id = validSensorIdsList.toString();
                    if (id.contains("[")) {
                        id = id.replace("[", "");
                    }
                    if (id.contains("]")) {
                        id = id.replace("]", "");
                    }
                    if (!isNavigated) {
                        getGridData(id);
                    }
                }
                scanningcount = scanningcount + 1;
                isScanned = false;
                handler.postDelayed(runnable, Config.CYCLE_TIME);
            } else if (scanningcount == 2) {
                int size = 0;
                Boolean isNew = false;
                if (scanningList.size() > 0) {
                    size = scanningList.size();
                    for (int j = 0; j < size; j++) {
                        String sensorId = scanningList.get(j).trim();
                        if (!validSensorIdsList.contains(sensorId)) {
                            validSensorIdsList.add(sensorId);
                            isNew = true;
                        }
                    }

                    if (scanningList.size() > 0) {
                        sensorIDList3.clear();
                        sensorIDList3.addAll(scanningList);
                        validSenorsArrayList.set(2, sensorIDList3);
                    } else {
                        sensorIDList3.clear();
                        validSenorsArrayList.set(2, sensorIDList3);
                    }

                } else if (scanningList.size() == 0) {
                    sensorIDList3.clear();
                    validSenorsArrayList.set(2, sensorIDList3);
                }

                if (isNew) {
                    String id = validSensorIdsList.toString();
                    if (id.contains("[")) {
                        id = id.replace("[", "");
                    }
                    if (id.contains("]")) {
                        id = id.replace("]", "");
                    }
                    if (!isNavigated) {
                        getGridData(id);
                    }
                }
                scanningcount = scanningcount + 1;
                isScanned = false;
                handler.postDelayed(runnable, Config.CYCLE_TIME);
            } else if (scanningcount == 3) {
                int size = 0;
                Boolean isNew = false;
                if (scanningList.size() > 0) {
                    size = scanningList.size();
                    for (int j = 0; j < size; j++) {
                        String sensorId = scanningList.get(j).trim();
                        if (!validSensorIdsList.contains(sensorId)) {
                            validSensorIdsList.add(sensorId);
                            isNew = true;
                        }
                    }

                    if (scanningList.size() > 0) {
                        sensorIDList4.clear();
                        sensorIDList4.addAll(scanningList);
                        validSenorsArrayList.set(3, sensorIDList4);
                    } else {
                        sensorIDList4.clear();
                        validSenorsArrayList.set(3, sensorIDList4);
                    }

                } else if (scanningList.size() == 0) {
                    sensorIDList4.clear();
                    validSenorsArrayList.set(3, sensorIDList4);
                }

                if (isNew) {
                    String id = validSensorIdsList.toString();
                    if (id.contains("[")) {
                        id = id.replace("[", "");
                    }
                    if (id.contains("]")) {
                        id = id.replace("]", "");
                    }
                    if (!isNavigated) {
                        getGridData(id);
                    }
                }
                scanningcount = scanningcount + 1;
                isScanned = false;
                handler.postDelayed(runnable, Config.CYCLE_TIME);
            } else if (scanningcount == 4) {
                int size = 0;
                Boolean isNew = false;
                if (scanningList.size() > 0) {
                    size = scanningList.size();
                    for (int j = 0; j < size; j++) {
                        String sensorId = scanningList.get(j).trim();
                        if (!validSensorIdsList.contains(sensorId)) {
                            validSensorIdsList.add(sensorId);
                            isNew = true;
                        }
                    }

                    if (scanningList.size() > 0) {
                        sensorIDList5.clear();
                        sensorIDList5.addAll(scanningList);
                        validSenorsArrayList.set(4, sensorIDList5);
                    } else {
                        sensorIDList5.clear();
                        validSenorsArrayList.set(4, sensorIDList5);
                    }

                } else if (scanningList.size() == 0) {
                    sensorIDList5.clear();
                    validSenorsArrayList.set(4, sensorIDList5);
                }


                // drop sensors that were missing in at least four of the last five scan cycles
                for (int i = 0; i < validSensorIdsList.size(); i++) {
                    String sensorId = validSensorIdsList.get(i);
                    int sensorCount = 0;
                    // Example: an id seen only in slots 1 and 3 misses three slots and stays; one
                    // seen only in slot 5 misses four and is dropped, and an id restored from
                    // lastSensorIds but never ranged misses all five and is dropped at the end of
                    // the first full round.
                    for (int index = 0; index < validSenorsArrayList.size(); index++) {
                        ArrayList<String> scanningArray = validSenorsArrayList.get(index);
                        if (scanningArray.size() > 0) {
                            if (!scanningArray.contains(sensorId)) {
                                sensorCount = sensorCount + 1;
                            }
                        } else {
                            sensorCount = sensorCount + 1;
                        }
                    }
                    if (sensorCount >= 4) {
                        validSensorIdsList.remove(i);
                        // Stepping back keeps the loop on the element that shifted into position i
                        // after the removal.
                        i--;
                    }
                }

                // isNew refers only to ids added on this pass, before pruning; the request then
                // carries the pruned list.
                if (isNew) {
                    String id = validSensorIdsList.toString();
                    if (id.contains("[")) {
                        id = id.replace("[", "");
                    }
                    if (id.contains("]")) {
                        id = id.replace("]", "");
                    }
                    if (!isNavigated) {
                        getGridData(id);
                    }

                } else if (validSensorIdsList != null && !validSensorIdsList.isEmpty() && validSensorIdsList.size() != 0 || isNavigated) {
                    String id = validSensorIdsList.toString();
                    if (id.contains("[")) {
                        id = id.replace("[", "");
                    }

                    if (id.contains("]")) {
                        id = id.replace("]", "");
                    }

                    if (!isNavigated) {
                        getGridData(id);
                    }

                } else {
                    // Setting isNavigated first keeps later passes from requesting data or
                    // repeating this hand-off; clearing lastSensorIds means the next launch
                    // restores no ids.
                    isNavigated = true;
                    prefManager.setString("lastSensorIds", "");
                    startActivity(new Intent(mContext, Dashboard.class));
                    finish();
                }
                // Wraps back to slot 0, so the five slots act as a ring of the most recent passes.
                scanningcount = 0;
                isScanned = false;
                handler.postDelayed(runnable, Config.CYCLE_TIME);
            }

        } catch (Exception ex) {
            Log.d("EXc", ex.toString());
        }
    }

    /**
     * Stores the system LocationManager in the field and refreshes isGPSEnabled and
     * isNetworkEnabled from it; it makes no location request.
     */
    public void checkLocation() {
        try {
            locationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);
            // getting GPS status
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // getting network status
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!isGPSEnabled && !isNetworkEnabled) {
            }
        } catch (Exception ex) {
            Log.d("Ex", ex.toString());
        }
    }

    /**
     * Great-circle distance in metres by the haversine formula; earthRadius is in miles, so the
     * arc is converted at 1609.344 metres per mile. Example: one degree of latitude along a
     * meridian gives latDiff 0.017453 rad and c 0.017453, so 3958.75 × 0.017453 ≈ 69.09 miles ≈
     * 111,195 m.
     */
    private double distance(double lat1, double lon1, double lat2,
                            double lon2) {
        double earthRadius = 3958.75;
        double latDiff = Math.toRadians(lat2 - lat1);
        double lngDiff = Math.toRadians(lon2 - lon1);
        // a is the squared half-chord between the points; the cosine factors shrink the longitude
        // term as latitude moves toward the poles.
        double a = Math.sin(latDiff / 2) * Math.sin(latDiff / 2) +
                Math.sin(lngDiff / 2) * Math.sin(lngDiff / 2) *
                        Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
        // atan2 of sqrt(a) and sqrt(1 - a) gives half the central angle and stays well conditioned
        // for very small and near-antipodal separations; c is the full angle in radians.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double meterConversion = 1609.344;

        return earthRadius * c * meterConversion;
    }

    /**
     * This method is used for binding the Service at every device states
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The user id is re-read on every resume with the same blank-to-empty rule as onCreate.
        userId = prefManager.getUserId();
        if (userId == null || userId.equals(" ")) {
            userId = "";
        }
        // After a tile tap the binding survived onPause, so binding again is skipped; a new bind
        // leads to onBeaconServiceConnect, which adds a fresh range notifier.
        if (!navigatedOnClick) {
            beaconManager.bind(this);

        }
        navigatedOnClick = false;
        isInBackground = false;
        isPause = false;
        // Clearing isNavigated and isPause lets beacon passes request data, raise alerts and open
        // the detail screen again.
        isNavigated = false;
        startScan();
        singleTonMethods.onResumed(true);
    }

    /**
     * This method is used for Unbinding the Service at every device states
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            // stopScan only clears a flag; the validation runnable keeps being posted until
            // onDestroy.
            stopScan();
            isscanning = false;
            isInBackground = true;
            // Keep the binding when leaving for the detail screen from a tap; onResume skips the
            // matching bind. Otherwise the notifiers go too, since the next bind adds new ones.
            if (!navigatedOnClick) {
                beaconManager.removeAllRangeNotifiers();
                beaconManager.removeAllMonitorNotifiers();
                beaconManager.unbind(this);
            }
            // unregisterReceiver throws when the receiver is not registered; the catch absorbs it,
            // and as the last step nothing after it is skipped.
            unregisterReceiver(mReceiver);
        } catch (Exception ex) {

        }
    }

    /**
     * This method marks the screen as paused and navigated away so no further navigation is triggered
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            // With isNavigated set, passes that keep running in the background send no requests
            // and skip the Dashboard hand-off in beaconValidation; isPause stops a pending
            // single-exhibit reply from opening the detail screen.
            stopScan();
            isPause = true;
            isscanning = false;

            isInBackground = true;
            isNavigated = true;
        } catch (Exception ex) {
            Log.d("Exc", ex.toString());
        }
    }

    /**
     * Only sets isscanning; ranging itself starts in onBeaconServiceConnect once bind has
     * connected.
     */
    private void startScan() {
        try {
            isscanning = true;
        } catch (Exception ex) {
            Log.d("Exc", ex.toString());
        }
    }

    private void stopScan() {
        try {
            isscanning = false;
        } catch (Exception ex) {
            Log.d("Exc", ex.toString());
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads provider state when the activity returns from being stopped.
        checkLocation();
    }

    /**
     * This method is used for creating the dynamic layout based on the response from the server
     * @param storesDataBeen - stores the grid details
     */
    public void DynamicBusinessLayout(final List<GridDataResponse.ExhibitDataBean> storesDataBeen) {
        // The container is cleared first, so each grid reply replaces the previous tiles rather
        // than adding to them.
        business_title.setVisibility(View.GONE);
        businessDyn_layout.removeAllViews();
        int size = storesDataBeen.size();
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int deviceWidth = point.x;
        Resources resources = mContext.getResources();

        float scale = resources.getDisplayMetrics().density;
        // dp values become pixels as dp × density + 0.5, truncated, which rounds. Example: 1080 px
        // wide at density 2.0 gives padding 40, totalwidth 1040, item_width 520 and margin 80.
        int padding_in_dp = (int) (20 * scale + 0.5f);
        final int totalwidth = deviceWidth - padding_in_dp;
        int item_width = totalwidth / 2;
        int margin = (int) (40 * scale + 0.5f);
        Typeface typeface_regular = Typeface.createFromAsset(getAssets(), "fonts/opensansregular.ttf");
        LinearLayout.LayoutParams dyf_layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dyf_layout.setMargins(0, 0, 0, 0);

        LinearLayout.LayoutParams food_title_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (50 * scale + 0.5f));

        food_title_params.setMargins(0, 0, 0, 0);
        businessDyn_layout.setLayoutParams(dyf_layout);
        // Exactly two exhibits are stacked as two full-width tiles with the full image; every
        // other count uses the paired thumbnail grid of the else branch.
        if (size == 2) {
            for (int i = 0; i < size; i++) {
                try {
                    LinearLayout.LayoutParams business_str = new LinearLayout.LayoutParams(totalwidth, margin);
                    // The negative top margin, one title height, pulls the title up over the
                    // bottom edge of the image above it.
                    business_str.setMargins(1, -margin, 1, 0);
                    LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(item_width, item_width);
                    LinearLayout.LayoutParams horizontal_layout_params = new LinearLayout.LayoutParams(item_width, item_width);
                    horizontal_layout_params.setMargins(1, 0, 1, 0);

                    LinearLayout.LayoutParams horizontal_parent_layout_params = new LinearLayout.LayoutParams(totalwidth - 10, item_width + 15);
                    horizontal_parent_layout_params.setMargins(0, 1, 0, 0);

                    LinearLayout.LayoutParams dynimagelayout_imageparams_single = new LinearLayout.LayoutParams(totalwidth, item_width);
                    dynimagelayout_imageparams_single.setMargins(1, 0, 1, 0);

                    LinearLayout.LayoutParams foodname_params = new LinearLayout.LayoutParams(item_width, margin);

                    foodname_params.setMargins(0, -margin, 0, 10);
                    // Each loop turn handles an even index and advances i itself, so together with
                    // the loop's own increment the index moves by two.
                    if (i == 0 || (i % 2) == 0) {
                        LinearLayout horizontal_layout = new LinearLayout(getApplicationContext());
                        horizontal_layout.setOrientation(LinearLayout.HORIZONTAL);
                        horizontal_layout.setLayoutParams(horizontal_parent_layout_params);
                        final LinearLayout vertical_layout1 = new LinearLayout(getApplicationContext());
                        vertical_layout1.setOrientation(LinearLayout.VERTICAL);
                        vertical_layout1.setLayoutParams(horizontal_layout_params);
                        horizontal_layout_params.setMargins(10, 10, 10, 10);
                        vertical_layout1.setGravity(Gravity.CENTER_VERTICAL);
                        // The list position is kept as the view id and read back by the click
                        // listener to pick the exhibit, since the loop variable moves on before
                        // any click happens.
                        vertical_layout1.setId(i);

                        final ImageView dynamic_image = new ImageView(mContext);
                        dynamic_image.setLayoutParams(layout_params);
                        dynamic_image.setScaleType(ImageView.ScaleType.FIT_XY);


                        final TextView nameTxt = new TextView(getApplicationContext());
                        nameTxt.setLayoutParams(foodname_params);
                        nameTxt.setMaxLines(1);
                        nameTxt.setTextSize(15);
                        nameTxt.setPadding(5, 0, 5, 0);
                        nameTxt.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        nameTxt.setText(storesDataBeen.get(i).getTitle());
                        nameTxt.setGravity(Gravity.CENTER);
                        nameTxt.setTextColor(getResources().getColor(R.color.white));
                        nameTxt.setId(i);
                        nameTxt.setTypeface(typeface_regular);
                        vertical_layout1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cd = new ConnectionDetector(getApplicationContext());
                                isInternetPresent = cd.isConnectingToInternet();
                                if (isInternetPresent) {
                                    int pos = vertical_layout1.getId();
                                    // Marks the hand-off as a tap so onPause keeps the beacon
                                    // binding and onResume does not bind a second time.
                                    navigatedOnClick = true;

                                    Intent in = new Intent(mContext, NarrativeDetailActivity.class);
                                    // The detail screen receives this exhibit's own sensor and
                                    // exhibit ids, with from set to grid.
                                    in.putExtra("sensorIds", storesDataBeen.get(pos).getSensor_id());
                                    in.putExtra("exhibitId", storesDataBeen.get(pos).getExhibit_id());
                                    in.putExtra("from", "grid");
                                    startActivity(in);
                                } else {
                                    // Without a connection nothing opens; an alert is shown
                                    // instead.
                                    singleTonMethods.alert(getResources().getString(R.string.noInternetConnection), true);
                                }
                            }
                        });
                        // The tile's size is replaced by the full-width parameters here, so each
                        // of the two exhibits takes a whole row.
                        vertical_layout1.setLayoutParams(horizontal_parent_layout_params);

                        dynamic_image.setLayoutParams(dynimagelayout_imageparams_single);
                        nameTxt.setLayoutParams(business_str);

                        Glide
                                .with(mContext)
                                .load(storesDataBeen.get(i).getImage())
                                .placeholder(R.drawable.imageplaceholder)
                                .into(dynamic_image);
                        vertical_layout1.addView(dynamic_image);
                        vertical_layout1.addView(nameTxt);

                        horizontal_layout.addView(vertical_layout1);
                        businessDyn_layout.addView(horizontal_layout);
                        ++i;
                        // The second exhibit goes straight into the container in its own vertical
                        // layout, not into the row built above, so the two tiles stack one under
                        // the other.
                        if (i <= (size - 1)) {
                            final LinearLayout vertical_layout2 = new LinearLayout(getApplicationContext());
                            LinearLayout.LayoutParams ll2_layout_params = new LinearLayout.LayoutParams(item_width + 10, item_width + 15);

                            vertical_layout2.setOrientation(LinearLayout.VERTICAL);
                            vertical_layout2.setLayoutParams(ll2_layout_params);
                            ll2_layout_params.setMargins(10, 20, 10, 10);
                            vertical_layout2.setGravity(Gravity.BOTTOM);
                            vertical_layout2.setId(i);
                            final ImageView image = new ImageView(mContext);
                            image.setLayoutParams(ll2_layout_params);
                            image.setScaleType(ImageView.ScaleType.FIT_XY);
                            Glide
                                    .with(mContext)
                                    .load(storesDataBeen.get(i).getImage())
                                    .placeholder(R.drawable.imageplaceholder)
                                    .into(image);
                            final TextView title = new TextView(getApplicationContext());
                            title.setLayoutParams(foodname_params);
                            title.setMaxLines(1);
                            title.setTextSize(15);
                            title.setPadding(5, 0, 5, 0);
                            title.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            title.setGravity(Gravity.CENTER);
                            title.setText(storesDataBeen.get(i).getTitle());
                            title.setTextColor(getResources().getColor(R.color.white));
                            title.setId(i);
                            title.setTypeface(typeface_regular);
                            vertical_layout2.setLayoutParams(horizontal_parent_layout_params);
                            image.setLayoutParams(dynimagelayout_imageparams_single);
                            title.setLayoutParams(business_str);
                            vertical_layout2.addView(image);
                            vertical_layout2.addView(title);

                            businessDyn_layout.addView(vertical_layout2);

                            vertical_layout2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cd = new ConnectionDetector(getApplicationContext());
                                    isInternetPresent = cd.isConnectingToInternet();
                                    if (isInternetPresent) {
                                        navigatedOnClick = true;
                                        int itemPos = vertical_layout2.getId();
                                        Intent in = new Intent(mContext, NarrativeDetailActivity.class);
                                        in.putExtra("sensorIds", storesDataBeen.get(itemPos).getSensor_id());
                                        in.putExtra("exhibitId", storesDataBeen.get(itemPos).getExhibit_id());
                                        in.putExtra("from", "grid");
                                        startActivity(in);

                                    } else {
                                        singleTonMethods.alert(getResources().getString(R.string.noInternetConnection), true);
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception ex) {
                    Log.d("Exc", ex.toString());
                }
            }
        } else {
            // Other counts are laid out two per row with thumbnails, and an odd last exhibit fills
            // a full-width row with its full image. Example: three exhibits give one row with
            // items 0 and 1 and a second row with item 2 alone.
            for (int i = 0; i < size; i++) {
                try {
                    LinearLayout.LayoutParams business_str = new LinearLayout.LayoutParams(totalwidth + 10, margin);
                    business_str.setMargins(1, -margin - 10, 1, 15);
                    LinearLayout.LayoutParams layout_params1 = new LinearLayout.LayoutParams(item_width - 10, item_width - 10);
                    LinearLayout.LayoutParams linearlayout_params = new LinearLayout.LayoutParams(item_width, item_width);
                    linearlayout_params.setMargins(1, 0, 1, 0);
                    LinearLayout.LayoutParams linearlayout_params1 = new LinearLayout.LayoutParams(totalwidth - 10, item_width + 10);
                    linearlayout_params1.setMargins(0, 1, 0, 0);

                    LinearLayout.LayoutParams dynimagelayout_imageparams_single = new LinearLayout.LayoutParams(totalwidth, item_width);
                    dynimagelayout_imageparams_single.setMargins(1, 0, 1, 0);
                    LinearLayout.LayoutParams foodname_params = new LinearLayout.LayoutParams(item_width - 10, margin);
                    foodname_params.setMargins(0, -margin, 0, 10);

                    if (i == 0 || (i % 2) == 0) {
                        LinearLayout horizontal_layout = new LinearLayout(getApplicationContext());
                        horizontal_layout.setOrientation(LinearLayout.HORIZONTAL);
                        horizontal_layout.setLayoutParams(linearlayout_params1);
                        final LinearLayout vertical_layout1 = new LinearLayout(getApplicationContext());
                        vertical_layout1.setOrientation(LinearLayout.VERTICAL);
                        vertical_layout1.setLayoutParams(linearlayout_params);
                        linearlayout_params.setMargins(0, 20, 20, 10);
                        vertical_layout1.setGravity(Gravity.CENTER);
                        vertical_layout1.setId(i);
                        final ImageView image = new ImageView(mContext);
                        image.setLayoutParams(layout_params1);
                        image.setScaleType(ImageView.ScaleType.FIT_XY);

                        final TextView title = new TextView(getApplicationContext());
                        title.setLayoutParams(foodname_params);
                        title.setMaxLines(1);
                        title.setTextSize(15);
                        title.setPadding(5, 0, 5, 0);
                        title.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        title.setText(storesDataBeen.get(i).getTitle());
                        title.setGravity(Gravity.CENTER);
                        title.setTextColor(getResources().getColor(R.color.white));
                        title.setId(i);
                        title.setTypeface(typeface_regular);
                        vertical_layout1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cd = new ConnectionDetector(getApplicationContext());
                                isInternetPresent = cd.isConnectingToInternet();
                                if (isInternetPresent) {
                                    navigatedOnClick = true;
                                    int pos = vertical_layout1.getId();
                                    Intent in = new Intent(mContext, NarrativeDetailActivity.class);
                                    in.putExtra("sensorIds", storesDataBeen.get(pos).getSensor_id());
                                    in.putExtra("exhibitId", storesDataBeen.get(pos).getExhibit_id());
                                    in.putExtra("from", "grid");
                                    startActivity(in);
                                } else {
                                    singleTonMethods.alert(getResources().getString(R.string.noInternetConnection), true);
                                }
                            }
                        });


                        // Reaching the last index on an even position means the count is odd; that
                        // exhibit gets the full-width layout and its row is added to the container
                        // at once.
                        if (i == (size - 1)) {
                            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(totalwidth + 10, item_width - 10);
                            vertical_layout1.setLayoutParams(layout);
                            layout.setMargins(10, 20, 10, 10);
                            image.setLayoutParams(layout);
                            title.setLayoutParams(business_str);
                            title.setGravity(Gravity.CENTER);

                            Glide
                                    .with(mContext)
                                    .load(storesDataBeen.get(i).getImage())
                                    .placeholder(R.drawable.imageplaceholder)
                                    .into(image);
                            vertical_layout1.addView(image);
                            vertical_layout1.addView(title);
                            horizontal_layout.addView(vertical_layout1);
                            businessDyn_layout.addView(horizontal_layout);
                        } else {
                            // Otherwise the tile shows a thumbnail; the row itself is added to the
                            // container only after the second tile is attached below.
                            if (i < (size - 1)) {
                                Glide
                                        .with(mContext)
                                        .load(storesDataBeen.get(i).getThumbnail_image())
                                        .placeholder(R.drawable.loading)
                                        .into(image);

                                vertical_layout1.addView(image);
                                vertical_layout1.addView(title);
                                horizontal_layout.addView(vertical_layout1);
                            }
                        }

                        // Advances to the partner index; the loop's own increment then moves on to
                        // the next even index.
                        ++i;
                        if (i <= (size - 1)) {
                            final LinearLayout vertical_layout2 = new LinearLayout(getApplicationContext());
                            LinearLayout.LayoutParams ll2_layout_params = new LinearLayout.LayoutParams(item_width + 10, item_width);
                            LinearLayout.LayoutParams ll2_layout_params1 = new LinearLayout.LayoutParams(item_width, item_width - 10);
                            vertical_layout2.setOrientation(LinearLayout.VERTICAL);
                            vertical_layout2.setLayoutParams(linearlayout_params);
                            ll2_layout_params.setMargins(0, 20, 0, 10);
                            vertical_layout2.setGravity(Gravity.CENTER);
                            vertical_layout2.setId(i);

                            final ImageView secondImage = new ImageView(mContext);
                            secondImage.setLayoutParams(ll2_layout_params1);
                            secondImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            Glide
                                    .with(mContext)
                                    .load(storesDataBeen.get(i).getThumbnail_image())
                                    .placeholder(R.drawable.loading)
                                    .into(secondImage);
                            final TextView secondTitle = new TextView(getApplicationContext());
                            secondTitle.setLayoutParams(foodname_params);
                            secondTitle.setMaxLines(1);
                            secondTitle.setTextSize(15);
                            secondTitle.setPadding(5, 0, 5, 0);
                            secondTitle.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            secondTitle.setGravity(Gravity.CENTER);
                            secondTitle.setText(storesDataBeen.get(i).getTitle());
                            secondTitle.setTextColor(getResources().getColor(R.color.white));
                            secondTitle.setId(i);
                            secondTitle.setTypeface(typeface_regular);
                            vertical_layout2.addView(secondImage);
                            vertical_layout2.addView(secondTitle);

                            horizontal_layout.addView(vertical_layout2);
                            businessDyn_layout.addView(horizontal_layout);

                            vertical_layout2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cd = new ConnectionDetector(getApplicationContext());
                                    isInternetPresent = cd.isConnectingToInternet();
                                    if (isInternetPresent) {
                                        navigatedOnClick = true;
                                        int itemPos = vertical_layout2.getId();
                                        Intent in = new Intent(mContext, NarrativeDetailActivity.class);
                                        in.putExtra("sensorIds", storesDataBeen.get(itemPos).getSensor_id());
                                        in.putExtra("exhibitId", storesDataBeen.get(itemPos).getExhibit_id());
                                        in.putExtra("from", "grid");
                                        startActivity(in);
                                    } else {
                                        singleTonMethods.alert(getResources().getString(R.string.noInternetConnection), true);
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception ex) {
                    Log.d("Exc", ex.toString());
                }
            }
        }
    }

    /**
     * This method is used for getting the Grid data based on the server response
     * @param id - id of the current scanned
     */
    public void getGridData(final String id) {
        try {
            ispause = true;
            ApiInterface apiService =
                    ApiClient.getClient().create(ApiInterface.class);
            // The stored value is the sensorIds field restored in onCreate, not the id being
            // requested.
            prefManager.setString("sensorid_str", sensorIds);
            // The request carries the device registration id and the comma-joined sensor ids, such
            // as "12, 15".
            Call<GridDataResponse> call = apiService.getGridData(new GridDataRequest(deviceId, id));
            // enqueue runs the call asynchronously; Retrofit on Android delivers these callbacks
            // on the main thread, so they can update views and the shared flags directly.
            call.enqueue(new Callback<GridDataResponse>() {
                @Override
                public void onResponse(Call<GridDataResponse> call, Response<GridDataResponse> response) {
                    // Any other response code, 0 included, only clears ispause; isScanned is
                    // cleared below in every case.
                    if (response.code() == 200) {
                        GridDataResponse gridResponse = response.body();
                        if (gridResponse != null) {
                            // The status is lower-cased before comparison; any other status leaves
                            // the screen as it is.
                            if (gridResponse.getStatus().toLowerCase().equals("assets_data_success")) {
                                // Several exhibits are drawn as tiles; exactly one skips the grid
                                // and opens its detail screen; none sends the user to Dashboard
                                // without finishing this activity.
                                if (gridResponse.getExhibits_data().size() > 1) {
                                    executeGridData(gridResponse);
                                } else if (gridResponse.getExhibits_data().size() == 1) {
                                    // Skipped after onStop, so a reply that lands in the
                                    // background does not open the detail screen.
                                    if (!isPause) {
                                        // The detail screen gets the ids this request asked
                                        // for, and the same value is saved back as
                                        // lastSensorIds.
                                        prefManager.setString("lastSensorIds", id);
                                        Intent intent = new Intent(mContext, NarrativeDetailActivity.class);
                                        intent.putExtra("sensorIds", id);
                                        intent.putExtra("from", "");
                                        startActivity(intent);
                                        CollisionActivity.this.finish();
                                    }
                                } else if (gridResponse.getExhibits_data().size() != 0) {
                                    executeGridData(gridResponse);
                                } else if (gridResponse.getExhibits_data().size() == 0) {
                                    Intent intent = new Intent(mContext, Dashboard.class);
                                    startActivity(intent);
                                }
                            }
                            ispause = false;
                        }
                    } else if (response.code() == 0) {
                        ispause = false;
                    } else {
                        ispause = false;
                    }

                    // Clearing isScanned after each HTTP answer lets the next runnable tick run a
                    // pass.
                    isScanned = false;
                }

                @Override
                public void onFailure(Call<GridDataResponse> call, Throwable t) {
                    // Log error here since request failed
                    Log.e("Exc", t.toString());

                    // A failed request still releases both flags, so the scanning passes carry on.
                    isScanned = false;
                    ispause = false;
                }
            });
        } catch (Exception ex) {
            Log.d("Exc", ex.toString());
        }

    }

    /**
     * This method is used for displaying the grid data received from the server
     * @param gridResponse - Stores the grid response
     */
    private void executeGridData(GridDataResponse gridResponse) {
        // Stores the exhibit list and rebuilds the tiles only when it has entries.
        exhibitDataBeans = gridResponse.getExhibits_data();
        if (exhibitDataBeans.size() > 0) {
            business_title.setVisibility(View.VISIBLE);
            DynamicBusinessLayout(exhibitDataBeans);
        }
    }

    /**
     * Called once bind has connected to the beacon service; it adds a range notifier and a monitor
     * notifier, then starts monitoring and ranging for a region that matches every beacon.
     */
    @Override
    public void onBeaconServiceConnect() {
        // Each ranging callback maps its beacons to sensor ids, queues unseen ones in
        // scanningSensorList for the next validation pass, and raises one approach alert naming
        // the businesses of exhibit sensors not announced yet.
        beaconManager.addRangeNotifier(new RangeNotifier() {
            @Override
            public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
                try {
                    // An empty batch adds nothing; only the buffer is cleared.
                    if (beacons.size() > 0) {
                        isbeaconscanning = true;
                        mList.addAll(beacons);
                        ArrayList<String> scanningArray = new ArrayList<>();
                        Boolean isNew = false;
                        Boolean isNewsensorIDList = false;
                        for (int i = 0; i < mList.size(); i++) {
                            Beacon beacon = mList.get(i);
                            // With the parser from onCreate, getId1 is the 16-byte identifier
                            // rendered as a string and getId2 and getId3 are the two-byte values
                            // read as ints.
                            final String ui = beacon.getId1().toString();
                            int mj = beacon.getId2().toInt();
                            int mn = beacon.getId3().toInt();
                            // The lookup key is the lower-cased first identifier followed by the
                            // decimal second and third identifiers with no separator; for example
                            // id2 101 and id3 7 append "1017".
                            final String name = ui.toLowerCase() + mj + mn;
                            final String sensorId = prefManager.getSensorIDList(name).trim();

                            if (sensorId != null && !sensorId.equals("")) {
                                // scanningSensorList acts as a per-cycle set, so an id ranged many
                                // times within one cycle is queued once.
                                if (!scanningSensorList.contains(sensorId)) {
                                    scanningSensorList.add(sensorId.trim());
                                    // Ids already in validSensorIdsList are still queued for the
                                    // pass but raise no alert.
                                    if (validSensorIdsList.size() == 0 || !validSensorIdsList.contains(sensorId)) {
                                        String assignedType = prefManager.getAssignedType(sensorId);

                                        // Only sensors assigned as exhibit, or with no assigned
                                        // type, count as new for the alert.
                                        if (!scanningArray.contains(sensorId) && (assignedType.equals("exhibit") || assignedType.equals(""))) {
                                            isNew = true;
                                            scanningArray.add(sensorId);
                                            if (validSensorIdsList.isEmpty() || !validSensorIdsList.contains(sensorId)) {
                                                if (detectedSensorIdsList.isEmpty() || !detectedSensorIdsList.contains(sensorId)) {
                                                    String bn_NameVal = prefManager.getBusinessName(sensorId);
                                                    // Sensors without a business name are neither
                                                    // announced nor recorded, so they are checked again
                                                    // on later sightings.
                                                    if (!bn_NameVal.equals("")) {
                                                        // Names are joined with a comma and space, so "A"
                                                        // followed by "B" gives "A, B".
                                                        if (businessNames.equals("")) {
                                                            detectedSensorIdsList.add(sensorId);
                                                            isNewsensorIDList = true;

                                                            businessNames = prefManager.getBusinessName(sensorId);
                                                        } else {
                                                            detectedSensorIdsList.add(sensorId);
                                                            isNewsensorIDList = true;

                                                            businessNames = businessNames + ", " + prefManager.getBusinessName(sensorId);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // The alert fires only when this batch added a business name.
                        if (isNew && isNewsensorIDList) {
                            // While isNavigated is set the gathered names are kept, so they are
                            // carried into the next alert that fires.
                            if (!isNavigated) {
                                singleTonMethods.businessAlert("You are approaching \n" + businessNames);
                                businessNames = "";
                            }
                        }
                        scanningArray.clear();
                        mList.clear();
                    }
                    mList.clear();
                } catch (Exception ex) {
                    Log.d("EXc", ex.toString());
                }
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
        } catch (Exception ex) {

        }

        try {
            // A region with null identifiers matches every beacon; monitoring and ranging share
            // the same unique id string.
            beaconManager.startMonitoringBeaconsInRegion(new Region("myRangingUniqueId", null, null, null));
            beaconManager.startRangingBeaconsInRegion(new Region("myRangingUniqueId", null, null, null));
        } catch (RemoteException e) {
        }
    }
}
