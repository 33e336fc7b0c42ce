/*
 * Holds the donation answer as Gson reads it; status and donation_link come from keys of the same
 * name and stay null when a key is missing.
 */
package com.talrato.compassion.models.pojos.response;

/**
 * Answer to get_donation: the page to open is donation_link.
 */
public class DonationResponsePojo {
    private String status,donation_link;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDonation_link() {
        return donation_link;
    }

    public void setDonation_link(String donation_link) {
        this.donation_link = donation_link;
    }
}
