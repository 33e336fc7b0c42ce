/*
 * Request holder for the "get_photographers" method with company id "1" preset; only the page
 * number comes from the caller.
 */
package com.talrato.compassion.models.pojos.request;

public class PhotographersRequest {
    /**
     * page_num is kept as a String, so the caller converts any numeric page before passing it.
     */
    private String method="get_photographers",company_id="1",page_num;

    public PhotographersRequest( String page_num) {
        this.page_num = page_num;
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

    public String getPage_num() {
        return page_num;
    }

    public void setPage_num(String page_num) {
        this.page_num = page_num;
    }
}
