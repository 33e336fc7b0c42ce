package com.talrato.compassion.models.items;

/**
 * One audio track of an exhibit: its title and the URL to stream.
 */
public class NarrativeAudioBean {
    private String title,url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
