package com.talrato.compassion.models.items;

/**
 * The beacon whose exhibit was opened last, kept by PrefManager so the same exhibit is not opened
 * again.
 */
public class LastBeaconItem {
    private String uuid,major,minor,sensor_id,exhibit_id;

    public LastBeaconItem(String uuid, String major, String minor, String sensor_id, String exhibit_id) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.sensor_id = sensor_id;
        this.exhibit_id = exhibit_id;
    }

    public String getExhibitID() {
        return exhibit_id;
    }
}
