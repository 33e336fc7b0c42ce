/*
 * Holds this answer as Gson reads it: the status at the top level and the video inside a single
 * data object.
 */
package com.talrato.compassion.models.pojos.response;

/**
 * Answer to get_leap: the video to play is data.video_url.
 */
public class LeapResponse {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * getData() is null when the data key is missing, and then video_url can't be reached through
     * it.
     */
    public static class DataBean {
        private String video_url;

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }
    }
}
