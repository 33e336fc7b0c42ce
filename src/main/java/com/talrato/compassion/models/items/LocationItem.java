package com.talrato.compassion.models.items;

/**
 * A sensor's GPS position with its range (rad) and sensor id (s_id).
 */
public class LocationItem {
    private Double lat,lon;
    private int rad;
    private String s_id;

    public LocationItem(Double lat, Double lon, int rad, String s_id) {
        this.lat = lat;
        this.lon = lon;
        this.rad = rad;
        this.s_id = s_id;
    }
}
