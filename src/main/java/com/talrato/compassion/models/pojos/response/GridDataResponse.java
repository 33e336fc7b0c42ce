/*
 * Holds the grid answer as Gson reads it: a status and two lists of nested entries. The nested
 * classes are static, so Gson can build them on their own without an enclosing GridDataResponse.
 * Each list stays null when its key is absent from the JSON.
 */
package com.talrato.compassion.models.pojos.response;

import java.util.List;

/**
 * Answer to get_sensors_assets_data: status "assets_data_success", the exhibits of the sensors in
 * range and their campaigns.
 */
public class GridDataResponse {
    private String status;
    /**
     * Declared as List; Gson fills a List field with an ArrayList.
     */
    private List<ExhibitDataBean> exhibits_data;
    private List<CampaignsDataBean> campaigns_data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<ExhibitDataBean> getExhibits_data() {
        return exhibits_data;
    }

    public void setExhibits_data(List<ExhibitDataBean> exhibits_data) {
        this.exhibits_data = exhibits_data;
    }

    public List<CampaignsDataBean> getCampaigns_data() {
        return campaigns_data;
    }

    public void setCampaigns_data(List<CampaignsDataBean> campaigns_data) {
        this.campaigns_data = campaigns_data;
    }

    /**
     * One exhibit entry. sensor_id ties the exhibit to a sensor, so one answer can carry exhibits
     * of several sensors; image and thumbnail_image are read as two separate fields.
     */
    public static class ExhibitDataBean {
        private String exhibit_id,sensor_id,title,image,thumbnail_image;

        public String getExhibit_id() {
            return exhibit_id;
        }

        public void setExhibit_id(String exhibit_id) {
            this.exhibit_id = exhibit_id;
        }

        public String getSensor_id() {
            return sensor_id;
        }

        public void setSensor_id(String sensor_id) {
            this.sensor_id = sensor_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getThumbnail_image() {
            return thumbnail_image;
        }

        public void setThumbnail_image(String thumbnail_image) {
            this.thumbnail_image = thumbnail_image;
        }
    }

    /**
     * Only a campaign's id and name are read from this answer, unlike CampaignItem, which also
     * carries content, type, expired and viewd.
     */
    public static class CampaignsDataBean {
        private String campaign_id,campaign_name;

        public String getCampaign_id() {
            return campaign_id;
        }

        public void setCampaign_id(String campaign_id) {
            this.campaign_id = campaign_id;
        }

        public String getCampaign_name() {
            return campaign_name;
        }

        public void setCampaign_name(String campaign_name) {
            this.campaign_name = campaign_name;
        }
    }
}
