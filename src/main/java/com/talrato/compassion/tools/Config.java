package com.talrato.compassion.tools;

/**
 * Beacon scan timings, in milliseconds.
 */
public class Config {
    // Scan continuously in windows of 1.1 s.
    public static final long TIMEBETWEENSCANS = 0;
    public static final long TIMESCANPERIOD = 1100;
    // From Nougat on, Android blocks apps that start more than 5 scans in 30 s, so each 1.1 s scan
    // is followed by a 5 s pause (one scan every 6.1 s).
    public static final long NOUGAT_TIMEBETWEENSCANS = 5000;
    public static final long NOUGAT_TIMESCANPERIOD = 1100;
    // How often CollisionActivity checks the sensors heard since the last check.
    public static final long CYCLE_TIME = 5000;
}
