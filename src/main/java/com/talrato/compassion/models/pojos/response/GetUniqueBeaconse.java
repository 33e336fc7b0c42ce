/*
 * Holds the beacon list answer as Gson reads it. data is null when the key is missing and an empty
 * list when the server sends an empty array, so callers can meet either case.
 */
package com.talrato.compassion.models.pojos.response;

import com.talrato.compassion.models.items.BeaconItem;

import java.util.ArrayList;

/**
 * Answer to get_unique_beacons: status "beacon_success" and every known beacon in data.
 */
public class GetUniqueBeaconse {
    private String status;
    private ArrayList<BeaconItem> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<BeaconItem> getData() {
        return data;
    }

    public void setData(ArrayList<BeaconItem> data) {
        this.data = data;
    }
}
