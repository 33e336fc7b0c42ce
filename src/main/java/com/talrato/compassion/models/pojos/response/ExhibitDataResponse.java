/*
 * Holds the reply to an exhibit lookup. It has a status, a sensor id and an exhibit_assigned
 * value. A nested bean holds the exhibit's name, description, auto-play setting, image list and
 * audio and video narrative lists. Every value is a plain field filled through a setter, so any
 * that was never set reads back as null; no getter substitutes a default.
 */
package com.talrato.compassion.models.pojos.response;

import com.talrato.compassion.models.items.NarrativeAudioBean;
import com.talrato.compassion.models.items.NarrativeVideoBean;

import java.util.ArrayList;

public class ExhibitDataResponse {

    /**
     * status and exhibit_assigned are Strings, so callers compare them as text, not as booleans or
     * numbers.
     */
    private String status,sensor_id,exhibit_assigned;
    private ExhibitDataBean exhibit_data;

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

    /**
     * Returns null when no exhibit data was set, so callers check it before reading the nested
     * fields.
     */
    public ExhibitDataBean getExhibit_data() {
        return exhibit_data;
    }

    public void setExhibit_data(ExhibitDataBean exhibit_data) {
        this.exhibit_data = exhibit_data;
    }

    /**
     * Static nested, so it can be created without an enclosing response instance.
     */
    public static class ExhibitDataBean {

        /**
         * auto_play is a String, not a boolean, so its meaning depends on the text the caller
         * compares it against.
         */
        private String exhibit_id,asset_name,description,auto_play;
        private ArrayList<String> exhibit_images;

        private ArrayList<NarrativeAudioBean> exhibit_music_links;

        private ArrayList<NarrativeVideoBean> exhibit_video_links;

        public String getExhibit_id() {
            return exhibit_id;
        }

        public void setExhibit_id(String exhibit_id) {
            this.exhibit_id = exhibit_id;
        }

        public String getAsset_name() {
            return asset_name;
        }

        public void setAsset_name(String asset_name) {
            this.asset_name = asset_name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getAuto_play() {
            return auto_play;
        }

        public void setAuto_play(String auto_play) {
            this.auto_play = auto_play;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made by the caller show in this
         * bean; the same holds for the audio and video list getters.
         */
        public ArrayList<String> getExhibit_images() {
            return exhibit_images;
        }

        public void setExhibit_images(ArrayList<String> exhibit_images) {
            this.exhibit_images = exhibit_images;
        }

        public ArrayList<NarrativeAudioBean> getExhibit_music_links() {
            return exhibit_music_links;
        }

        public void setExhibit_music_links(ArrayList<NarrativeAudioBean> exhibit_music_links) {
            this.exhibit_music_links = exhibit_music_links;
        }

        public ArrayList<NarrativeVideoBean> getExhibit_video_links() {
            return exhibit_video_links;
        }

        public void setExhibit_video_links(ArrayList<NarrativeVideoBean> exhibit_video_links) {
            this.exhibit_video_links = exhibit_video_links;
        }
    }
}
