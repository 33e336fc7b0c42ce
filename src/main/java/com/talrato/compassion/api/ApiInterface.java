/*
 * Declares the Retrofit calls to the backend; ApiClient.getClient().create(ApiInterface.class)
 * turns it into a working object, as PhotographersActivity does. Each method returns a Call that
 * sends nothing until execute() or enqueue() runs it. Gson writes the request object to the JSON
 * body and reads the answer back into the named response class.
 */
package com.talrato.compassion.api;

import com.talrato.compassion.models.pojos.request.DonationRequestPojo;
import com.talrato.compassion.models.pojos.request.ExhibitDataRequest;
import com.talrato.compassion.models.pojos.request.GetUniqueBeaconsRequest;
import com.talrato.compassion.models.pojos.request.GridDataRequest;
import com.talrato.compassion.models.pojos.request.PhotographersRequest;
import com.talrato.compassion.models.pojos.request.SensorAssignedRequest;
import com.talrato.compassion.models.pojos.response.DonationResponsePojo;
import com.talrato.compassion.models.pojos.response.ExhibitDataResponse;
import com.talrato.compassion.models.pojos.response.GetUniqueBeaconse;
import com.talrato.compassion.models.pojos.response.GridDataResponse;
import com.talrato.compassion.models.pojos.response.LeapResponse;
import com.talrato.compassion.models.pojos.response.LearningResourcesResponse;
import com.talrato.compassion.models.pojos.response.PhotographersResponse;
import com.talrato.compassion.models.pojos.response.SensorAssignedResponse;
import com.talrato.compassion.models.pojos.response.WelcomeAudioResponsePojo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * All calls go to the single "api" endpoint; the server picks the action from the "method" field
 * of the JSON body.
 */
public interface ApiInterface {

    @POST("api")
    Call<GetUniqueBeaconse> getUniqueBeacons(@Body GetUniqueBeaconsRequest request);

    @POST("api")
    Call<GridDataResponse> getGridData(@Body GridDataRequest request);

    @POST("api")
    Call<ExhibitDataResponse> getExhibitData(@Body ExhibitDataRequest request);

    @POST("api")
    Call<SensorAssignedResponse> sensorAssign(@Body SensorAssignedRequest request);

    /**
     * getDonateLink, getLeapData, getLearningResources and getWelcomeAudio all take
     * DonationRequestPojo, so only the method name the caller passes tells them apart, and it must
     * fit the answer type declared here.
     */
    @POST("api")
    Call<DonationResponsePojo> getDonateLink(@Body DonationRequestPojo request);

    @POST("api")
    Call<LeapResponse> getLeapData(@Body DonationRequestPojo request);

    @POST("api")
    Call<LearningResourcesResponse> getLearningResources(@Body DonationRequestPojo request);

    @POST("api")
    Call<WelcomeAudioResponsePojo> getWelcomeAudio(@Body DonationRequestPojo request);

    /**
     * The page number travels inside PhotographersRequest as text.
     */
    @POST("api")
    Call<PhotographersResponse> getPhotographers(@Body PhotographersRequest request);
}
