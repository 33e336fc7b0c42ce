package com.talrato.compassion.models.pojos.request;

/**
 * Asks which exhibit a beacon is assigned to. Method and company_id are preset; sensor_id and
 * exhibit_id are left null unless set, so the server can be asked by sensor or by exhibit.
 */
public class SensorAssignedRequest {
    private String method="sensor_assigned",company_id="1",uuid,major,minor,sensor_id,exhibit_id,user_id,device_id;

    public SensorAssignedRequest(String uuid, String major, String minor, String user_id, String device_id) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.user_id = user_id;
        this.device_id = device_id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getMajor() {
        return major;
    }

    public String getMinor() {
        return minor;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setSensor_id(String sensor_id) {
        this.sensor_id = sensor_id;
    }

    public void setExhibit_id(String exhibit_id) {
        this.exhibit_id = exhibit_id;
    }
}
