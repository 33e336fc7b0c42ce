package com.talrato.compassion.models.items;

/**
 * A titled web link of a learning resource, opened in the app's web view.
 */
public class LearningResourcesLinksPojo {
    private String title,link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
