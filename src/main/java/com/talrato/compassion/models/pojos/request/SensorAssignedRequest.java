/*
 * Gson writes this request into the JSON body, field by field, under the field names.
 */
package com.talrato.compassion.models.pojos.request;

/**
 * Asks which exhibit a beacon is assigned to. Method and company_id are preset.
 */
public class SensorAssignedRequest {
    /**
     * method and company_id have no getters, but Gson writes private fields directly, so both
     * still go out in every request.
     */
    private String method="sensor_assigned",company_id="1",uuid,major,minor,user_id,device_id;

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
}
