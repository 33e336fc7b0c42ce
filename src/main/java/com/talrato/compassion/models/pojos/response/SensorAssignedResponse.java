package com.talrato.compassion.models.pojos.response;

import com.talrato.compassion.models.items.CampaignItem;

import java.util.ArrayList;

/**
 * Answer to sensor_assigned: status "assigned_success", the sensor, whether an exhibit is
 * assigned ("yes"/"no"), that exhibit and the sensor's campaigns.
 */
public class SensorAssignedResponse {
    private String status,sensor_id,exhibit_assigned;
    private ExhibitBean exhibit_data;
    private ArrayList<CampaignItem> campaigns;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSensor_id() {
        return sensor_id;
    }

    public void setSensor_id(String sensor_id) {
        this.sensor_id = sensor_id;
    }

    public String getExhibit_assigned() {
        return exhibit_assigned;
    }

    public void setExhibit_assigned(String exhibit_assigned) {
        this.exhibit_assigned = exhibit_assigned;
    }

    public ExhibitBean getExhibit_data() {
        return exhibit_data;
    }

    public void setExhibit_data(ExhibitBean exhibit_data) {
        this.exhibit_data = exhibit_data;
    }

    public ArrayList<CampaignItem> getCampaigns() {
        return campaigns;
    }

    public void setCampaigns(ArrayList<CampaignItem> campaigns) {
        this.campaigns = campaigns;
    }

    /**
     * Only the exhibit id is read here; the other exhibit keys are ignored.
     */
    public static class ExhibitBean {
        private String exhibit_id;

        public String getExhibit_id() {
            return exhibit_id;
        }

        public void setExhibit_id(String exhibit_id) {
            this.exhibit_id = exhibit_id;
        }
    }
}
