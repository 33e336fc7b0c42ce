/*
 * Holds one beacon entry, either as Gson reads it from the server or as a caller builds it by
 * hand. The fields carry no annotations, so Gson fills each one from the JSON key of the same
 * name, and renaming a field stops that key from being read.
 */
package com.talrato.compassion.models.items;

/**
 * One beacon from get_unique_beacons. Every value is text as the server sends it; the same entry
 * also carries the sensor's GPS position and range, so it serves as a location entry too.
 */
public class BeaconItem {
    private String sensor_id,uuid,major,minor,business_name,assigned_type,latitude,longitude,gps_range;

    /**
     * gps_range is not a constructor argument, so an item built here keeps it null until
     * setGps_range is called.
     */
    public BeaconItem(String sensor_id, String uuid, String major, String minor, String business_name, String assigned_type, String latitude, String longitude) {
        this.sensor_id = sensor_id;
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.business_name = business_name;
        this.assigned_type = assigned_type;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getSensor_id() {
        return sensor_id;
    }

    public void setSensor_id(String sensor_id) {
        this.sensor_id = sensor_id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getMinor() {
        return minor;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public String getAssigned_type() {
        return assigned_type;
    }

    public void setAssigned_type(String assigned_type) {
        this.assigned_type = assigned_type;
    }

    /**
     * Kept as text. Turning it into a number, for instance with Double.parseDouble, throws
     * NumberFormatException on bad text and NullPointerException on null.
     */
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * The range is text too, and it is the one field that only Gson or this setter can fill.
     */
    public String getGps_range() {
        return gps_range;
    }

    public void setGps_range(String gps_range) {
        this.gps_range = gps_range;
    }
}
