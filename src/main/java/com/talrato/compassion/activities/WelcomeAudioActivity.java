/*
 * Fetches a welcome audio clip with its image, artist name and HTML description from the server,
 * fills the screen with them, and plays the clip on demand. onCreate binds the views and wires the
 * play button, then welcomeAudioApi posts the request and fills the views from the response. The
 * play button moves through three states held in isPlaying and resumeAudio: the first tap prepares
 * the stream in a background task, and later taps pause and resume. After playback starts, a
 * background thread posts the position each second to a main-thread handler that moves the seek
 * bar and the time labels. onStop sets isNavigated and pauses, onResume clears it, and onDestroy
 * cancels the request and releases the player, which ends the polling thread.
 */
package com.talrato.compassion.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talrato.compassion.R;
import com.talrato.compassion.api.ApiClient;
import com.talrato.compassion.api.ApiInterface;
import com.talrato.compassion.models.pojos.request.DonationRequestPojo;
import com.talrato.compassion.models.pojos.response.WelcomeAudioResponsePojo;
import com.talrato.compassion.tools.ConnectionDetector;
import com.talrato.compassion.tools.CustomProgressDialog;
import com.talrato.compassion.tools.SingleTonMethods;

import retrofit2.Call;
import retrofit2.Response;

public class WelcomeAudioActivity extends AppCompatActivity {
    ImageView playIcon;
    ImageView imageView;
    SeekBar seekBar;
    TextView starrNameView;
    ConstraintLayout audioLayout;
    WebView descriptionTextview;
    TextView playingDurationTextView;
    TextView totalDurationTextView;
    /**
     * Set only from a successful response in welcomeAudioApi and read by PrepareMusic. It stays
     * null until that response arrives.
     */
    String audioUrl;
    /**
     * Created with the activity and set to null only in onDestroy. The polling loop and the
     * handler both treat null as the signal to stop.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * With resumeAudio, this forms the play-button state. isPlaying is true while the clip plays
     * or is being prepared. resumeAudio is true when the player holds a clip that was paused or
     * has finished, so a tap restarts it without loading it again.
     */
    boolean isPlaying = false;
    boolean isloading = false;
    /**
     * True from onStop until the next onResume. PrepareMusic checks it both before and after
     * preparing, so a clip does not start while the screen is hidden.
     */
    boolean isNavigated = false;
    View headerView;
    ImageView backImage;
    TextView headerTitleView;
    Context context = this;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    Boolean resumeAudio = false;
    CustomProgressDialog customProgressDialog;
    SingleTonMethods singleTonMethods;
    Dialog dialogg;
    /**
     * Holds the most recently enqueued request so onDestroy can cancel it. Each retry through
     * welcomeAudioApi replaces it.
     */
    Call<WelcomeAudioResponsePojo> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_audio);
        playIcon = findViewById(R.id.audioPlayIcon);
        imageView = findViewById(R.id.imageView);
        seekBar = findViewById(R.id.seekBar);
        starrNameView = findViewById(R.id.starrNameView);
        audioLayout = findViewById(R.id.audioLayout);
        descriptionTextview = findViewById(R.id.descriptionTextview);
        playingDurationTextView = findViewById(R.id.playingDurationTextView);
        totalDurationTextView = findViewById(R.id.totalDurationTextView);
        try {
            headerView = findViewById(R.id.header_layout);
            backImage = headerView.findViewById(R.id.backNavigationImage);
            headerTitleView = headerView.findViewById(R.id.headerTitleView);
            customProgressDialog = new CustomProgressDialog(context);
            singleTonMethods = new SingleTonMethods(context);
            // The header title comes from the "title" extra of the intent that launched this
            // screen.
            String message = getIntent().getStringExtra("title");
            headerTitleView.setText(message);
            // When the clip ends, the icon and position go back to the start and resumeAudio is
            // set. The next tap then takes the resume branch and calls start() on the already
            // prepared player instead of downloading again.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    handler.removeCallbacks(runnable);
                    playIcon.setImageDrawable(getDrawable(R.drawable.playicon));
                    seekBar.setProgress(0);
                    playingDurationTextView.setText("00:00");
                    resumeAudio = true;
                    isPlaying = false;
                    seekBar.setProgress(0);
                    playingDurationTextView.setText("00:00");

                }
            });
            // Each tap takes one of three branches. For example, a first tap with a connection
            // prepares and plays. A tap during playback pauses and sets resumeAudio. A further tap
            // resumes from the same position. A first tap without a connection does nothing, and
            // the play icon stays.
            playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (isPlaying) {
                            isPlaying = false;
                            resumeAudio = true;
                            playIcon.setImageDrawable(getDrawable(R.drawable.playicon));
                            mediaPlayer.pause();
                        } else if (resumeAudio) {
                            isPlaying = true;
                            resumeAudio = false;
                            playIcon.setImageDrawable(getDrawable(R.drawable.pause_icon));
                            mediaPlayer.start();
                        } else {
                            // Connectivity is checked only before the first load. Pausing and
                            // resuming use the player that already holds the clip.
                            cd = new ConnectionDetector(context);
                            isInternetPresent = cd.isConnectingToInternet();
                            if (isInternetPresent) {
                                // The pause icon appears before preparation finishes, and
                                // isPlaying is already true, so a tap during loading goes to the
                                // pause branch.
                                playIcon.setImageDrawable(getResources().getDrawable(R.drawable.pause_icon));
                                isPlaying = true;
                                new PrepareMusic().execute();
                            }
                        }
                    } catch (Exception e) {
                        Log.d("Exc", e.toString());
                    }
                }
            });
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();

                }
            });
        } catch (Exception e) {
            Log.d("Exc", e.toString());
        }
    // Runs outside the try block, so the request is made once each time the activity is created.
    welcomeAudioApi();
    }

    /**
     * Shows the progress dialog and posts a "get_welcome" request. A 200 response with status
     * "success" and a data object fills the views. Any other 200 response shows a no-data alert
     * and leaves after 2 seconds. Any other code, or a failed call, shows a blocking retry
     * dialog whose tap calls this method again.
     */
    public void welcomeAudioApi() {
        customProgressDialog.show();
        // The request body carries only the action name "get_welcome".
        DonationRequestPojo request = new DonationRequestPojo("get_welcome");
        call = ApiClient.getClient().create(ApiInterface.class).getWelcomeAudio(request);
        call.enqueue(new retrofit2.Callback<WelcomeAudioResponsePojo>() {
            @Override
            public void onResponse(Call<WelcomeAudioResponsePojo> call, Response<WelcomeAudioResponsePojo> response) {
                int code = response.code();
                if (code == 200) {
                    WelcomeAudioResponsePojo body = response.body();
                    // The status is checked for null before equals, and data is checked before any
                    // of its fields are read.
                    String status = response.body().getStatus();
                    if (status!=null&&status.equals("success")&&body.getData()!=null) {
                        audioUrl = body.getData().getUrl();
                        String imageUrl = body.getData().getImage();
                        String artist = body.getData().getArtist();
                        String description = body.getData().getDescription();
                        // Each optional field hides its own view when it is null or empty, so a
                        // partial response still shows what it has.
                        if (artist != null && !artist.equals("")) {
                            starrNameView.setText(artist);
                        } else {
                            starrNameView.setVisibility(View.GONE);
                        }

                        if (audioUrl != null && !audioUrl.equals("")) {
                            audioLayout.setVisibility(View.VISIBLE);
                        } else {
                            audioLayout.setVisibility(View.GONE);
                        }

                        if (description != null && !description.equals("")) {
                            // The description is HTML and is rendered by the WebView with a null
                            // base URL and UTF-8 encoding.
                            descriptionTextview.loadDataWithBaseURL(null, description, "text/html", "utf-8", null);
                        } else {
                            descriptionTextview.setVisibility(View.GONE);
                        }
                        // Only the case where all four fields are null counts as no data. A
                        // response whose fields are all empty strings hides every view but still
                        // takes the else branch and loads the image.
                        if (audioUrl == null&&imageUrl==null&&artist==null&& description == null){
                            if (customProgressDialog != null&&customProgressDialog.isShowing()) {
                                customProgressDialog.dismiss();
                            }
                            singleTonMethods.alert(getString(R.string.noData), true);
                            // The 2000 ms delay keeps the no-data alert on screen before
                            // onBackPressed closes the activity.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onBackPressed();
                                }
                            }, 2000);
                        }else {
                            // The placeholder drawable shows until Glide has loaded the image.
                            Glide.with(context)
                                    .load(imageUrl)
                                    .placeholder(R.drawable.imageplaceholder)
                                    .into(imageView);
                            if (customProgressDialog != null&&customProgressDialog.isShowing()) {
                                customProgressDialog.dismiss();
                            }
                        }
                    } else {
                        if (customProgressDialog != null&&customProgressDialog.isShowing()) {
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
                } else if (code == 0) {
                    if (customProgressDialog != null&&customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    // The dialog is full screen and cannot be cancelled by back or an outside
                    // touch. Its text shows serverError when a connection exists and networkerror
                    // when it does not.
                    dialogg = new Dialog(context, android.R.style.Theme_Light);
                    dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogg.setCancelable(false);
                    dialogg.setCanceledOnTouchOutside(false);
                    dialogg.setContentView(R.layout.connection_ui);
                    dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView favoritetextview = dialogg.findViewById(R.id.favoritetextview);
                    LinearLayout connectionlayout = dialogg.findViewById(R.id.connectionlayout);
                    cd = new ConnectionDetector(getApplicationContext());
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        favoritetextview.setText(R.string.serverError);
                    } else {
                        favoritetextview.setText(R.string.networkerror);
                    }
                    favoritetextview.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/opensansregular.ttf"));
                    dialogg.show();
                    connectionlayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogg.dismiss();
                            // Retrying dismisses the dialog first, then runs the whole request
                            // again. That shows the progress dialog and replaces call.
                            welcomeAudioApi();
                        }
                    });
                } else {
                    if (customProgressDialog != null&&customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    dialogg = new Dialog(context, android.R.style.Theme_Light);
                    dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogg.setCancelable(false);
                    dialogg.setCanceledOnTouchOutside(false);
                    dialogg.setContentView(R.layout.connection_ui);
                    dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView favoritetextview = dialogg.findViewById(R.id.favoritetextview);
                    LinearLayout connectionlayout = dialogg.findViewById(R.id.connectionlayout);
                    cd = new ConnectionDetector(getApplicationContext());
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        favoritetextview.setText(R.string.serverError);
                    } else {
                        favoritetextview.setText(R.string.networkerror);
                    }
                    favoritetextview.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/opensansregular.ttf"));
                    dialogg.show();
                    connectionlayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogg.dismiss();
                            welcomeAudioApi();
                        }
                    });

                }
            }

            @Override
            public void onFailure(Call<WelcomeAudioResponsePojo> call, Throwable t) {
                // A call cancelled by onDestroy has no screen left to show a dialog on.
                if (call.isCanceled()) {
                    return;
                }
                if (customProgressDialog != null&&customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
                // A failed call that was not cancelled shows the same non-cancellable retry dialog
                // as a non-200 response.
                dialogg = new Dialog(context, android.R.style.Theme_Light);
                dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogg.setCancelable(false);
                dialogg.setCanceledOnTouchOutside(false);
                dialogg.setContentView(R.layout.connection_ui);
                dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView favoritetextview = dialogg.findViewById(R.id.favoritetextview);
                LinearLayout connectionlayout = dialogg.findViewById(R.id.connectionlayout);
                cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    favoritetextview.setText(R.string.serverError);
                } else {
                    favoritetextview.setText(R.string.networkerror);
                }
                favoritetextview.setTypeface(Typeface.createFromAsset(getAssets(),
                        "fonts/opensansregular.ttf"));
                dialogg.show();
                connectionlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogg.dismiss();
                        welcomeAudioApi();
                    }
                });

            }
        });
    }

    /**
     * Prepares audioUrl synchronously off the main thread. Afterwards, on the main thread, it starts
     * playback, sizes the seek bar to the clip and starts the position polling thread. A clip that
     * cannot be prepared cancels the task.
     */
    private class PrepareMusic extends AsyncTask<String, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isloading = true;
        }

        @Override
        protected Void doInBackground(String... strings) {

            try {
                if (!isNavigated) {
                    // reset comes first so the player accepts a new data source whatever state an
                    // earlier attempt left it in. prepare blocks this background thread until the
                    // stream can play.
                    mediaPlayer.reset();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setDataSource(audioUrl);
                    mediaPlayer.prepare();
                } else {
                    // cancel(false) makes the task finish through onCancelled instead of
                    // onPostExecute, so nothing plays.
                    cancel(false);
                }
            } catch (Exception e) {
                // A bad or unreachable URL ends here, and onCancelled restores the play icon.
                cancel(false);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // isNavigated is read here again, so a clip that finished loading after the screen
            // was left does not start.
            if (!isNavigated) {
                playIcon.setImageDrawable(getResources().getDrawable(R.drawable.pause_icon));
                mediaPlayer.start();
                seekBar.setProgress(0);
                // The duration is in milliseconds. Setting the seek bar max to it lets the handler
                // pass positions straight into setProgress. The next line starts the polling
                // thread.
                String endTime = createTimeLabel(mediaPlayer.getDuration());
                totalDurationTextView.setText(endTime);
                seekBar.setMax(mediaPlayer.getDuration());
                (new Thread(runnable)).start();
            } else {
                // The screen was left while the clip was loading. The play icon comes back, and
                // because resumeAudio stays false, the next tap loads the clip again.
                isPlaying = false;
                playIcon.setImageDrawable(getDrawable(R.drawable.playicon));
            }
            isloading = false;
        }

        // Nothing plays: the play icon comes back, and the next tap prepares the clip again.
        @Override
        protected void onCancelled() {
            isPlaying = false;
            playIcon.setImageDrawable(getDrawable(R.drawable.playicon));
            isloading = false;
        }
    }

    // Posts the current playback position to the handler once per second.
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The loop continues for as long as mediaPlayer is non-null, whether or not audio is
            // playing. onDestroy releases and drops the player, which ends it.
            while (mediaPlayer != null) {
                try {
                    // Each tick uses a fresh Message, and its what field carries the position in
                    // milliseconds.
                    Message msg = new Message();
                    msg.what = mediaPlayer.getCurrentPosition();
                    handler.sendMessage(msg);
                    // The one-second sleep sets how often the seek bar and the elapsed label
                    // update.
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Built during field initialization on the main thread, so handleMessage runs on the UI thread
     * and may touch the views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int currentPosition = msg.what;
            // A position equal to the duration is not drawn. The completion listener resets the
            // labels to 00:00 instead. Nothing is drawn once onDestroy has dropped the player.
            if (mediaPlayer != null && currentPosition != mediaPlayer.getDuration()) {
                seekBar.setProgress(currentPosition);
                String elapsedTime = createTimeLabel(currentPosition);
                playingDurationTextView.setText(elapsedTime);
                String endTime = createTimeLabel(mediaPlayer.getDuration());
                totalDurationTextView.setText(endTime);
            }
        }
    };

    /**
     * Turns milliseconds into minutes and zero-padded seconds. For example, 125000 gives 2 minutes
     * and 5 seconds, "2:05". 59999 gives "0:59". Minutes are not padded or capped, so 3600000
     * gives "60:00".
     */
    public String createTimeLabel(int time) {
        String timeString = "";
        int min = time / 1000 / 60;
        int sec = time / 1000 % 60;
        timeString = min + ":";
        if (sec < 10) {
            timeString += "0";
        }
        timeString += sec;
        return timeString;
    }

    @Override
    public void onBackPressed() {
        try {
            // finish runs after the default back handling, and any exception from either is
            // ignored.
            super.onBackPressed();
            finish();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            // The flag is set before the pause so a PrepareMusic task still loading sees it and
            // does not start the clip.
            isNavigated = true;
            if (customProgressDialog != null&&customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            // Only a clip that is actually playing is paused. Setting resumeAudio lets a tap after
            // returning continue from the same position.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                isPlaying = false;
                resumeAudio = true;
                playIcon.setImageDrawable(getDrawable(R.drawable.playicon));
                mediaPlayer.pause();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the pending request makes onFailure return early instead of building a dialog
        // for a closed screen.
        if (call != null) {
            call.cancel();
        }
        try {
            // pause and reset are in a try block, so an error from a player in an unsuitable state
            // is only logged, and the release below still runs.
            mediaPlayer.pause();
            mediaPlayer.reset();
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.release();
            }
        } catch (Exception e) {
            Log.d("Exc", e.toString());
        }
        // The player is released whatever state it is in, and dropping it ends the polling thread.
        mediaPlayer.release();
        mediaPlayer = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on return so the next tap can prepare and play normally.
        isNavigated = false;

    }
}
