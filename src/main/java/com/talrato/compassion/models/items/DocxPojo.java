package com.talrato.compassion.models.items;

/**
 * A titled document of a learning resource; document is its https URL.
 */
public class DocxPojo {
    private String title,document;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }
}
