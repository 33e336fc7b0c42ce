package com.talrato.compassion.models.items;

/**
 * One video of an exhibit: the thumbnail image URL and the video URL.
 */
public class NarrativeVideoBean {
    private String thumbnail_image,video_link;

    public String getThumbnail_image() {
        return thumbnail_image;
    }

    public void setThumbnail_image(String thumbnail_image) {
        this.thumbnail_image = thumbnail_image;
    }

    public String getVideo_link() {
        return video_link;
    }

    public void setVideo_link(String video_link) {
        this.video_link = video_link;
    }
}
