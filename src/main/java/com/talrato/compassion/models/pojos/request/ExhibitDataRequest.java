/*
 * Carries the five string parameters of a request that names an exhibit by company, sensor,
 * exhibit and device, together with the method name to call. Unlike its sibling request classes it
 * sets no defaults, so the caller supplies every value, method included, and the setters can
 * replace any of them later.
 */
package com.talrato.compassion.models.pojos.request;

public class ExhibitDataRequest {
    private String method,company_id,sensor_id,exhibit_id,device_id;

    /**
     * Arguments are stored as given, in this order, with no null checks.
     */
    public ExhibitDataRequest(String method, String company_id, String sensor_id, String exhibit_id, String device_id) {
        this.method = method;
        this.company_id = company_id;
        this.sensor_id = sensor_id;
        this.exhibit_id = exhibit_id;
        this.device_id = device_id;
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

    public String getSensor_id() {
        return sensor_id;
    }

    public void setSensor_id(String sensor_id) {
        this.sensor_id = sensor_id;
    }

    public String getExhibit_id() {
        return exhibit_id;
    }

    public void setExhibit_id(String exhibit_id) {
        this.exhibit_id = exhibit_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }
}
