/*
 * Request holder for the "get_unique_beacons" method, preset with company id "1" and device type
 * "android". The caller supplies the device registration id and, through the second constructor,
 * the device id. The presets change only through their setters.
 */
package com.talrato.compassion.models.pojos.request;

public class GetUniqueBeaconsRequest {
    private String company_id="1",device_type="android",method="get_unique_beacons",device_reg_id,device_id;

    /**
     * With this constructor device_id stays null until setDevice_id is called.
     */
    public GetUniqueBeaconsRequest(String device_reg_id) {
        this.device_reg_id = device_reg_id;
    }
    /**
     * Same as the one-argument form, but also fills device_id.
     */
    public GetUniqueBeaconsRequest(String device_reg_id,String device_id) {
        this.device_reg_id = device_reg_id;
        this.device_id=device_id;
    }
    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getDevice_reg_id() {
        return device_reg_id;
    }

    public void setDevice_reg_id(String device_reg_id) {
        this.device_reg_id = device_reg_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }
}
