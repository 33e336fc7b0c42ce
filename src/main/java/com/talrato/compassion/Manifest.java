package com.talrato.compassion;

public final class Manifest {
  public static final class permission {
    /**
     * Permission that will allow us to send/receive notifications for a device.
     */
    public static final String C2D_MESSAGE = "com.talrato.compassion.permission.C2D_MESSAGE";
    /**
     * Permission to use camera
     */
    public static final String CAMERA = "com.talrato.compassion.permission.CAMERA";
    /**
     * Permission names declared for this app, each prefixed with the package name so they stay
     * distinct from the platform's own permissions.
     */
    public static final String MAPS_RECEIVE = "com.talrato.compassion.permission.MAPS_RECEIVE";
    public static final String WRITE_EXTERNAL_STORAGE = "com.talrato.compassion.permission.WRITE_EXTERNAL_STORAGE";
  }
}
