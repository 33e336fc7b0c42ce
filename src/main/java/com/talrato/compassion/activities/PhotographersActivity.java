/*
 * Builds the photographers screen and drives its paged loading. onCreate binds the RecyclerView to
 * a PhotographersAdapter built over the photographers list, then asks for page 1, and the scroll
 * listener asks for currentPage + 1 whenever the list can't scroll further down. photographersApi
 * sends each page as a PhotographersRequest through ApiClient and ApiInterface. Its callback then
 * either adds the page, closes the screen through closeWithNoData, or opens showRetryDialog, whose
 * tap calls photographersApi again for the same page. isLoading, isLastPage and currentPage are
 * the state these paths share, and onDestroy cancels the request held in call.
 */
package com.talrato.compassion.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrato.compassion.R;
import com.talrato.compassion.adapters.PhotographersAdapter;
import com.talrato.compassion.api.ApiClient;
import com.talrato.compassion.api.ApiInterface;
import com.talrato.compassion.models.items.PhotographersPojo;
import com.talrato.compassion.models.pojos.request.PhotographersRequest;
import com.talrato.compassion.models.pojos.response.PhotographersResponse;
import com.talrato.compassion.tools.ConnectionDetector;
import com.talrato.compassion.tools.CustomProgressDialog;
import com.talrato.compassion.tools.SingleTonMethods;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the photographers page by page. Page 1 is loaded on open; each later page is asked for
 * when the list is scrolled to its end, until an empty page marks the end.
 */
public class PhotographersActivity extends AppCompatActivity {
    ImageView backImage;
    TextView headerTitleView;
    View headerView;
    RecyclerView photographersList;
    PhotographersAdapter photographersAdapter;
    /**
     * The adapter is built over this same list object, so page 1 refills it in place instead of
     * assigning a new list to the field.
     */
    ArrayList<PhotographersPojo> photographers = new ArrayList<>();
    CustomProgressDialog customProgressDialog;
    Context context = this;
    String title;
    SingleTonMethods singleTonMethods;
    Dialog dialogg;
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    /**
     * Holds only the most recent request; each photographersApi call overwrites it.
     */
    Call<PhotographersResponse> call;
    /**
     * currentPage is the last page loaded. isLoading is true from a request until its page is
     * handled, including while the retry dialog waits, so scrolling never asks twice.
     */
    int currentPage = 0;
    /**
     * isLastPage is set once and never cleared, so after the end is reached no scroll asks for
     * another page.
     */
    boolean isLoading = false, isLastPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photographers);
        photographersList = findViewById(R.id.photographersList);
        headerView = findViewById(R.id.header_layout);
        backImage = headerView.findViewById(R.id.backNavigationImage);
        headerTitleView = headerView.findViewById(R.id.headerTitleView);
        title = getIntent().getStringExtra("title");
        headerTitleView.setText(title);

        customProgressDialog = new CustomProgressDialog(context);
        singleTonMethods = new SingleTonMethods(context);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        photographersList.setLayoutManager(layoutManager);
        // The adapter gets the photographers list itself, not a copy made here.
        photographersAdapter = new PhotographersAdapter(context, photographers);
        photographersList.setAdapter(photographersAdapter);

        // Also called with dy 0 after a layout, so short pages that fit on screen load the next
        // one too.
        photographersList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the last row is fully in view. With
                // currentPage 2 this asks for page 3, and only when no request is pending and the
                // end has not been reached.
                if (!isLoading && !isLastPage && !recyclerView.canScrollVertically(1)) {
                    photographersApi(currentPage + 1);
                }
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // isLoading turns true inside this call, before the list is first laid out, so the
        // layout-time onScrolled on the still-empty list does not ask for page 1 a second time.
        photographersApi(1);
    }

    /**
     * Shows the spinner and asks for one page. A retry from the dialog asks for the same page.
     */
    public void photographersApi(final int page) {
        isLoading = true;
        customProgressDialog.show();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The page goes as text, so page 3 is sent as "3".
        call = apiService.getPhotographers(new PhotographersRequest(String.valueOf(page)));

        // On Android, Retrofit runs the callback on the main thread, so the list, adapter and
        // dialogs can be changed directly inside it.
        call.enqueue(new Callback<PhotographersResponse>() {
            @Override
            public void onResponse(Call<PhotographersResponse> call, Response<PhotographersResponse> response) {
                if (customProgressDialog != null && customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
                // Only HTTP 200 is read. Any other code, such as 500, leaves isLoading true and
                // shows the retry dialog for this page.
                if (response.code() == 200) {
                    String serviceResponse = response.body().getStatus();
                    // Any status other than "success", or none at all, closes the screen on any
                    // page, not just the first.
                    if ((serviceResponse != null) && (serviceResponse.equals("success"))) {
                        ArrayList<PhotographersPojo> list = response.body().getData();
                        if (list != null && list.size() > 0) {
                            // Page 1 clears and refills the shared list and then tells the adapter
                            // the whole data set changed.
                            if (page == 1) {
                                photographers.clear();
                                photographers.addAll(list);
                                photographersAdapter.notifyDataSetChanged();
                            } else {
                                // Later pages are handed to the adapter rather than added to the
                                // list here.
                                photographersAdapter.updatePhotographers(list);
                            }
                            // currentPage moves only on a non-empty page. After page 2 brings
                            // rows, the next scroll asks for 3, and a failed page 3 leaves it at
                            // 2.
                            currentPage = page;
                            isLoading = false;
                        } else if (page == 1) {
                            closeWithNoData();
                        } else {
                            // An empty later page means every photographer is shown.
                            isLastPage = true;
                            isLoading = false;
                        }
                    } else {
                        closeWithNoData();
                    }
                } else {
                    showRetryDialog(page);
                }
            }

            @Override
            public void onFailure(Call<PhotographersResponse> call, Throwable t) {
                // A call cancelled by onDestroy has no screen left to show a dialog on.
                if (call.isCanceled()) {
                    return;
                }
                if (customProgressDialog != null && customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
                // A failed call also leaves isLoading true, so scrolling asks for nothing until
                // the retried page answers.
                showRetryDialog(page);
            }
        });
    }

    // The 2000 ms delay keeps the alert visible before the activity closes.
    private void closeWithNoData() {
        singleTonMethods.alert(getString(R.string.noData), true);
        // new Handler() binds to the main thread here, since this runs from the Retrofit callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        }, 2000);
    }

    /**
     * Full-screen, non-cancelable retry dialog for non-200 answers and failed calls. Its message
     * follows a connectivity check made now; tapping it asks for the same page again.
     */
    private void showRetryDialog(final int page) {
        dialogg = new Dialog(context, android.R.style.Theme_Light);
        dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogg.setCancelable(false);
        dialogg.setCanceledOnTouchOutside(false);
        dialogg.setContentView(R.layout.connection_ui);
        dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView textView = dialogg.findViewById(R.id.favoritetextview);
        LinearLayout networklayout = dialogg.findViewById(R.id.connectionlayout);
        cd = new ConnectionDetector(getApplicationContext());
        // Connectivity is checked when the dialog is built, not again when it is tapped.
        isInternetPresent = cd.isConnectingToInternet();
        // Online but failing shows the server error text; offline shows the network error text.
        if (isInternetPresent)
            textView.setText(R.string.serverError);
        else
            textView.setText(R.string.networkerror);
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/opensansregular.ttf");
        textView.setTypeface(face);
        dialogg.show();
        // The whole connectionlayout is the only way out of the dialog.
        networklayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first keeps one dialog at a time; if the retry fails again, a fresh
                // dialog is built.
                dialogg.dismiss();
                photographersApi(page);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling makes onFailure see isCanceled() and return, so no retry dialog opens after
        // the screen is gone; only the request in call is cancelled.
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Any Exception from going back and finishing is caught and dropped, so the delayed close
        // from closeWithNoData does not throw one out of here.
        try {
            super.onBackPressed();
            finish();
        } catch (Exception e) {

        }
    }
}
