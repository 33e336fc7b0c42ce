/*
 * Request holder that needs only an exhibit id: the method is preset to "get_exhibit_online" and
 * the company id to "1", and the constructor does not touch either.
 */
package com.talrato.compassion.models.pojos.request;

public class ExhibitOfflineRequestpojo {
    /**
     * The setters are the only way to change these preset values.
     */
    private String method="get_exhibit_online",company_id="1",exhibit_id;

    public ExhibitOfflineRequestpojo(String exhibit_id) {
        this.exhibit_id = exhibit_id;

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

    public String getExhibit_id() {
        return exhibit_id;
    }

    public void setExhibit_id(String exhibit_id) {
        this.exhibit_id = exhibit_id;
    }
}
