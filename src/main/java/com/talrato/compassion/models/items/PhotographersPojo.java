/*
 * Holds one photographer from a page of results as Gson reads it; each field is filled from the
 * JSON key of the same name and stays null when that key is missing.
 */
package com.talrato.compassion.models.items;

/**
 * One photographer: name, photo URL and website URL.
 */
public class PhotographersPojo {
    private String name,image,website_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getWebsite_url() {
        return website_url;
    }

    public void setWebsite_url(String website_url) {
        this.website_url = website_url;
    }
}
