/*
 * Holds a learning-resource answer as Gson reads it: a status string and one nested DataBean.
 * DataBean is static, so Gson can build it on its own.
 */
package com.talrato.compassion.models.pojos.response;

import com.talrato.compassion.models.items.DocxPojo;
import com.talrato.compassion.models.items.LearningResourcesLinksPojo;

import java.util.ArrayList;

/**
 * Answer to get_learning_resources, get_writing_competition and get_take_action: status
 * "success" and one resource in data.
 */
public class LearningResourcesResponse {
    private String status;
    /**
     * A single object, not a list; it is null when the key is missing.
     */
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
     * image is a URL, description HTML; links and documents may each be absent or empty.
     */
    public static class DataBean {
        private String image,description;
        /**
         * Gson builds these lists element by element, matching each entry's keys to
         * LearningResourcesLinksPojo and DocxPojo fields by name.
         */
        private ArrayList<LearningResourcesLinksPojo> links;
        private ArrayList<DocxPojo> documents;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Returns the stored list itself, so a caller's changes to it show in this response.
         */
        public ArrayList<LearningResourcesLinksPojo> getLinks() {
            return links;
        }

        public void setLinks(ArrayList<LearningResourcesLinksPojo> links) {
            this.links = links;
        }

        public ArrayList<DocxPojo> getDocuments() {
            return documents;
        }

        public void setDocuments(ArrayList<DocxPojo> documents) {
            this.documents = documents;
        }
    }
}
