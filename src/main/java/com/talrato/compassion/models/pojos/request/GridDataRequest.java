/*
 * Request holder for the "get_sensors_assets_data" method, with company id "1" and device type
 * "android" preset and the device id and sensor ids taken from the caller.
 */
package com.talrato.compassion.models.pojos.request;

public class GridDataRequest {
    /**
     * sensor_ids is a single String rather than a list, so the caller passes all sensor ids in one
     * value.
     */
    private String method="get_sensors_assets_data",company_id="1",device_id,sensor_ids,device_type="android";

    /**
     * Both values are stored unchecked.
     */
    public GridDataRequest(String device_id, String sensor_ids) {
        this.device_id = device_id;
        this.sensor_ids = sensor_ids;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getSensor_ids() {
        return sensor_ids;
    }

    public void setSensor_ids(String sensor_ids) {
        this.sensor_ids = sensor_ids;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }
}
