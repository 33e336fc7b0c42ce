package com.talrato.compassion.models.pojos.response;

import com.talrato.compassion.models.items.PhotographersPojo;

import java.util.ArrayList;

/**
 * Answer to get_photographers: status "success" and one page of photographers in data; an empty
 * page means there are no more.
 */
public class PhotographersResponse {
    private String status;
    private ArrayList<PhotographersPojo> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<PhotographersPojo> getData() {
        return data;
    }

    public void setData(ArrayList<PhotographersPojo> data) {
        this.data = data;
    }
}
