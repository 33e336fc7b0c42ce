/*
 * Shows a learning-resource page whose content the server picks from the "method" intent extra: an
 * HTML description in a WebView, an image loaded with Glide, and a list of links and documents.
 * onCreate binds the views, reads the "title" and "method" extras and starts dataApi. dataApi
 * shows a progress dialog and enqueues a Retrofit call, which it keeps in the call field. The
 * callback fills the views on a 200 "success" answer, shows a no-data alert and closes the screen
 * after two seconds when there is nothing to show, and otherwise opens a full-screen error dialog
 * whose tap reruns dataApi with the same method. onDestroy cancels the call held last, and
 * onFailure returns early for a cancelled call.
 */
package com.talrato.compassion.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talrato.compassion.R;
import com.talrato.compassion.adapters.UrlsAdapter;
import com.talrato.compassion.api.ApiClient;
import com.talrato.compassion.api.ApiInterface;
import com.talrato.compassion.models.pojos.request.DonationRequestPojo;
import com.talrato.compassion.models.pojos.response.LearningResourcesResponse;
import com.talrato.compassion.tools.ConnectionDetector;
import com.talrato.compassion.tools.CustomProgressDialog;
import com.talrato.compassion.tools.SingleTonMethods;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LearningResourcesActivity extends AppCompatActivity {
    WebView descriptionTextview;
    ImageView imageView,backImage;
    TextView headerTitleView;
    View headerView;
    CustomProgressDialog customProgressDialog;
    /**
     * Set to the activity itself when the activity is constructed, and used as the context for the
     * dialogs, Glide, the adapter and the helper objects.
     */
    Context context = this;
    String title, method;
    SingleTonMethods singleTonMethods;
    RecyclerView urlsListView;
    /**
     * Holds the latest error dialog; each error path replaces it, and the retry tap dismisses
     * whatever dialog the field holds at that moment.
     */
    Dialog dialogg;
    /**
     * Refreshed from ConnectionDetector each time an error dialog is built; it only picks which
     * message that dialog shows.
     */
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    /**
     * The request last enqueued by dataApi; each retry overwrites it, so onDestroy cancels only
     * the newest call.
     */
    Call<LearningResourcesResponse> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_resources);
        urlsListView = findViewById(R.id.urlsListView);
        imageView = findViewById(R.id.imageView);
        descriptionTextview = findViewById(R.id.descriptionTextview);
        headerView = findViewById(R.id.header_layout);
        backImage=headerView.findViewById(R.id.backNavigationImage);
        headerTitleView=headerView.findViewById(R.id.headerTitleView);
        Intent intent = getIntent();
        // The title extra sets the header text and is also passed on to UrlsAdapter, while method
        // is the only value sent to the server.
        title = intent.getStringExtra("title");
        method = intent.getStringExtra("method");

        headerTitleView.setText(title);

        customProgressDialog = new CustomProgressDialog(context);
        singleTonMethods = new SingleTonMethods(context);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Runs once per creation of the activity, so a recreated activity requests the content
        // again.
        dataApi(method);

    }

    /**
     * Builds a fresh Retrofit service for each call and relies on the callback to close the
     * progress dialog on every path except a cancelled call.
     */
    public void dataApi(final String method) {
        customProgressDialog.show();
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        // The method string is wrapped in a DonationRequestPojo, the request type this endpoint
        // takes.
        final DonationRequestPojo request = new DonationRequestPojo(method);
        call = apiService.getLearningResources(request);

        call.enqueue(new Callback<LearningResourcesResponse>() {
            @Override
            public void onResponse(Call<LearningResourcesResponse> call, Response<LearningResourcesResponse> response) {
                // Three outcomes: HTTP 200 parses the body, while code 0 and every other code show
                // the same full-screen error dialog with a retry.
                if (response.code() == 200) {
                    LearningResourcesResponse objectResponse = response.body();
                    final String serviceResponse = response.body().getStatus();
                    // The status must equal "success" exactly, with a data object. Any other value,
                    // or null, shows the no-data alert and closes the screen.
                    if ((serviceResponse != null) && (serviceResponse.equals("success")) && (objectResponse.getData() != null)) {
                        String image = objectResponse.getData().getImage();

                        String description = objectResponse.getData().getDescription();
                        // Null and empty descriptions leave the WebView blank; otherwise the HTML
                        // is loaded as UTF-8 with a null base URL.
                        if (description != null && !description.equals("")) {
                            descriptionTextview.loadDataWithBaseURL(null, description, "text/html", "utf-8", null);
                        }

                        // The progress dialog is closed before the try block, so an exception
                        // while building the list or image still leaves it closed.
                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        try {

                            // Reads as (links non-empty) or (documents non-empty): for example,
                            // null links with two documents still builds the list, and the adapter
                            // receives the null links unchanged.
                            if ((objectResponse.getData().getLinks() != null) && (objectResponse.getData().getLinks().size() > 0) || (objectResponse.getData().getDocuments() != null) && (objectResponse.getData().getDocuments().size() > 0)) {
                                LinearLayoutManager verticalLayoutm = new LinearLayoutManager(context);
                                verticalLayoutm.setOrientation(LinearLayoutManager.VERTICAL);
                                urlsListView.setLayoutManager(verticalLayoutm);

                                UrlsAdapter urlsAdapter=new UrlsAdapter(context, objectResponse.getData().getLinks(),objectResponse.getData().getDocuments(), title);

                                urlsListView.setAdapter(urlsAdapter);
                                urlsListView.setNestedScrollingEnabled(false);

                            } else {
                                urlsListView.setVisibility(View.GONE);
                                // Only a null image and a null description together count as
                                // empty. An empty-string description with no image keeps the
                                // screen open, showing only the header, because this check tests
                                // for null alone.
                                if ((image == null) && (description == null)) {
                                    imageView.setVisibility(View.GONE);
                                    singleTonMethods.alert(getString(R.string.noData), true);

                                    // The Handler is created on the callback's thread, the main
                                    // thread for Retrofit on Android. It closes the screen two
                                    // seconds after the alert, through onBackPressed.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            onBackPressed();
                                        }
                                    }, 2000);
                                }
                            }
                            // Runs after both branches above, including the one that just
                            // scheduled the close; the placeholder drawable shows until the image
                            // loads.
                            Glide.with(context)
                                    .load(image)
                                    .placeholder(R.drawable.imageplaceholder)
                                    .into(imageView);


                        } catch (Exception e) {
                            // Any exception in setting up the list or image is only logged under
                            // the tag Exc, and the description already loaded stays on screen.
                            Log.d("Exc", e.toString());
                        }
                    } else {
                        // A non-"success" status or missing data gets the same alert and
                        // two-second close as the empty-content case above.
                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        singleTonMethods.alert(getString(R.string.noData), true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onBackPressed();
                            }
                        }, 2000);
                    }
                } else if (response.code() == 0) {
                    // Code 0 gets the same dialog as the last branch and onFailure. Only the
                    // connectivity check decides the text.
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }

                    // Theme_Light fills the screen. Because the dialog is not cancelable, back
                    // presses and outside taps cannot close it, so the retry tap below is the only
                    // way out.
                    dialogg = new Dialog(context, android.R.style.Theme_Light);
                    dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogg.setCancelable(false);
                    dialogg.setCanceledOnTouchOutside(false);
                    dialogg.setContentView(R.layout.connection_ui);
                    dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    TextView textView = dialogg.findViewById(R.id.favoritetextview);
                    LinearLayout networklayout = dialogg.findViewById(R.id.connectionlayout);
                    cd = new ConnectionDetector(getApplicationContext());
                    // The connectivity check only chooses the message: serverError when a
                    // connection is present, networkerror when not.
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent)
                        textView.setText(R.string.serverError);
                    else
                        textView.setText(R.string.networkerror);
                    Typeface face = Typeface.createFromAsset(getAssets(), "fonts/opensansregular.ttf");
                    textView.setTypeface(face);
                    dialogg.show();
                    // The retry dismisses this dialog and calls dataApi again with the same
                    // method. That shows the progress dialog and replaces the call field, so each
                    // repeated failure builds a fresh dialog.
                    networklayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogg.dismiss();
                            dataApi(method);
                        }
                    });
                } else {
                    // Any other status, such as 404 or 500, gets the same dialog and retry as code
                    // 0.
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }

                    dialogg = new Dialog(context, android.R.style.Theme_Light);
                    dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogg.setCancelable(false);
                    dialogg.setCanceledOnTouchOutside(false);
                    dialogg.setContentView(R.layout.connection_ui);
                    dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    TextView textView = dialogg.findViewById(R.id.favoritetextview);
                    LinearLayout networklayout = dialogg.findViewById(R.id.connectionlayout);
                    cd = new ConnectionDetector(getApplicationContext());
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent)
                        textView.setText(R.string.serverError);
                    else
                        textView.setText(R.string.networkerror);
                    Typeface face = Typeface.createFromAsset(getAssets(), "fonts/opensansregular.ttf");
                    textView.setTypeface(face);
                    dialogg.show();
                    networklayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogg.dismiss();
                            dataApi(method);
                        }
                    });

                }

            }

            @Override
            public void onFailure(Call<LearningResourcesResponse> call, Throwable t) {
                // A call cancelled by onDestroy has no screen left to show a dialog on.
                if (call.isCanceled()) {
                    return;
                }
                if (customProgressDialog != null && customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }

                // Network and parsing failures that were not cancelled end here, with the same
                // full-screen dialog and retry as non-200 responses.
                dialogg = new Dialog(context, android.R.style.Theme_Light);
                dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogg.setCancelable(false);
                dialogg.setCanceledOnTouchOutside(false);
                dialogg.setContentView(R.layout.connection_ui);
                dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                TextView textView = dialogg.findViewById(R.id.favoritetextview);
                LinearLayout networklayout = dialogg.findViewById(R.id.connectionlayout);
                cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent)
                    textView.setText(R.string.serverError);
                else
                    textView.setText(R.string.networkerror);
                Typeface face = Typeface.createFromAsset(getAssets(), "fonts/opensansregular.ttf");
                textView.setTypeface(face);
                dialogg.show();
                networklayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogg.dismiss();
                        dataApi(method);
                    }
                });

            }


        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // call is null if dataApi never ran. Cancelling sends the pending callback to onFailure,
        // where the isCanceled check keeps it from building a dialog on a destroyed screen.
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Called by the header back image and by the delayed no-data close. finish runs after the
        // default back handling, and any exception from either call is caught and ignored.
        try {
            super.onBackPressed();
            finish();
        } catch (Exception e) {

        }
    }
}
