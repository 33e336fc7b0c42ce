/*
 * Wraps one private SharedPreferences file with typed getters and setters and keeps the server's
 * beacon list in it as a Gson JSON string. Each beacon lookup re-reads and re-parses that whole
 * string, so it sees the latest stored list, and a lookup made before sensorIdsList has run finds
 * nothing. Writes use apply(), which updates the in-memory values at once and saves to disk in the
 * background.
 */
package com.talrato.compassion.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrato.compassion.models.items.BeaconItem;
import com.talrato.compassion.models.items.LastBeaconItem;
import com.talrato.compassion.models.pojos.response.GetUniqueBeaconse;

import java.util.ArrayList;

/**
 * The app's stored values, all in one SharedPreferences file. Missing strings read as "", missing
 * numbers as 0.
 */
public class PrefManager {
    private static final String PREF_NAME = "compassion_prefs";
    private static final String USER_ID = "user_id";
    private static final String DEVICE_ID = "device_id";
    private static final String DEVICE_REG_ID = "device_reg_id";
    private static final String BEACONS_LIST = "beacons_list";
    private static final String LAST_BEACON = "last_beacon";

    private SharedPreferences pref;
    private Gson gson = new Gson();

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getUserId() {
        return getString(USER_ID);
    }

    public String getDeviceId() {
        return getString(DEVICE_ID);
    }

    public void setDeviceId(String deviceId) {
        setString(DEVICE_ID, deviceId);
    }

    // Push token of this install.
    public String getDeviceRegId() {
        return getString(DEVICE_REG_ID);
    }

    public void setDeviceRegId(String deviceRegId) {
        setString(DEVICE_REG_ID, deviceRegId);
    }

    public String getString(String key) {
        // A missing key reads as "", so callers can compare the result with equals directly.
        return pref.getString(key, "");
    }

    public void setString(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return pref.getInt(key, 0);
    }

    public void setInt(String key, int value) {
        pref.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return pref.getLong(key, 0);
    }

    public void setLong(String key, long value) {
        pref.edit().putLong(key, value).apply();
    }

    /**
     * Stores the server's beacon list as JSON, replacing the previous one.
     */
    public void sensorIdsList(GetUniqueBeaconse uniqueBeacons) {
        // Only the list inside the response is stored, which is the shape getBeaconsList parses
        // back as an ArrayList<BeaconItem>.
        setString(BEACONS_LIST, gson.toJson(uniqueBeacons.getData()));
    }

    public ArrayList<BeaconItem> getBeaconsList() {
        String json = getString(BEACONS_LIST);
        // With nothing stored the lookups get an empty list, loop over nothing and return their
        // not-found values.
        if (json.equals("")) {
            return new ArrayList<>();
        }
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // BeaconItem objects rather than plain maps.
        return gson.fromJson(json, new TypeToken<ArrayList<BeaconItem>>() {}.getType());
    }

    // The beacon entries also carry each sensor's latitude, longitude and gps_range.
    public ArrayList<BeaconItem> getLocationsList() {
        return getBeaconsList();
    }

    /**
     * Sensor id of the beacon whose lowercase uuid + major + minor equals key, or "" if none.
     */
    public String getSensorIDList(String key) {
        for (BeaconItem item : getBeaconsList()) {
            // The key joins its parts with no separator: uuid "ABC", major "1" and minor "101"
            // give "abc1101", so callers must build their key the same way, with the uuid in
            // lowercase.
            if ((item.getUuid().toLowerCase() + item.getMajor() + item.getMinor()).equals(key)) {
                return item.getSensor_id();
            }
        }
        return "";
    }

    public String getAssignedType(String sensorId) {
        BeaconItem item = findBySensorId(sensorId);
        return item == null ? "" : item.getAssigned_type();
    }

    public String getBusinessName(String sensorId) {
        BeaconItem item = findBySensorId(sensorId);
        return item == null ? "" : item.getBusiness_name();
    }

    private BeaconItem findBySensorId(String sensorId) {
        for (BeaconItem item : getBeaconsList()) {
            // Calling equals on the argument lets items with a null sensor id simply fail to
            // match.
            if (sensorId.equals(item.getSensor_id())) {
                return item;
            }
        }
        return null;
    }

    /**
     * The last opened beacon, or one with all fields "" when none was stored.
     */
    public LastBeaconItem getLastBeacon() {
        String json = getString(LAST_BEACON);
        // With nothing stored this returns five empty strings instead of null.
        if (json.equals("")) {
            return new LastBeaconItem("", "", "", "", "");
        }
        return gson.fromJson(json, LastBeaconItem.class);
    }

    public void setLastBeacon(LastBeaconItem lastBeacon) {
        setString(LAST_BEACON, gson.toJson(lastBeacon));
    }
}
