package com.talrato.compassion.models.pojos.request;

/**
 * Request carrying only a method name, used for the simple content calls (get_donation, get_leap,
 * get_welcome, get_learning_resources, ...). company_id is preset to "1".
 */
public class DonationRequestPojo {
    private String method,company_id="1";

    public DonationRequestPojo(String method) {
        this.method = method;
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
}
