/*
 * Holds one campaign as Gson reads it. With no constructor declared, Gson uses the default one and
 * fills each private field whose name equals a JSON key, leaving the rest null.
 */
package com.talrato.compassion.models.items;

/**
 * One campaign card. campaign_type is "URL", "Image" or anything else (shown as text); viewd is
 * "Yes", "No" or absent and is also written back by the cards when the user answers.
 */
public class CampaignItem {
    /**
     * Every value is text, expired included, so callers compare strings rather than booleans or
     * dates.
     */
    private String campaign_id,campaign_name,business_name,description,campaign_content,campaign_type,expired,viewd;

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

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCampaign_content() {
        return campaign_content;
    }

    public void setCampaign_content(String campaign_content) {
        this.campaign_content = campaign_content;
    }

    public String getCampaign_type() {
        return campaign_type;
    }

    public void setCampaign_type(String campaign_type) {
        this.campaign_type = campaign_type;
    }

    public String getExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public String getViewd() {
        return viewd;
    }

    /**
     * Writing viewd changes only this object; nothing in this class sends it anywhere.
     */
    public void setViewd(String viewd) {
        this.viewd = viewd;
    }
}
