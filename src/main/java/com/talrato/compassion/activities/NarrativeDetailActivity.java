package com.talrato.compassion.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.Group;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talrato.compassion.R;
import com.talrato.compassion.adapters.MultipleImagesAdapter;
import com.talrato.compassion.adapters.NarrativeVideoAdapter;
import com.talrato.compassion.api.ApiClient;
import com.talrato.compassion.api.ApiInterface;
import com.talrato.compassion.models.items.NarrativeAudioBean;
import com.talrato.compassion.models.items.NarrativeVideoBean;
import com.talrato.compassion.models.pojos.request.ExhibitDataRequest;
import com.talrato.compassion.models.pojos.request.GridDataRequest;
import com.talrato.compassion.models.pojos.response.ExhibitDataResponse;
import com.talrato.compassion.models.pojos.response.GridDataResponse;
import com.talrato.compassion.tools.CirclePageIndicator;
import com.talrato.compassion.tools.Config;
import com.talrato.compassion.tools.ConnectionDetector;
import com.talrato.compassion.tools.CustomProgressDialog;
import com.talrato.compassion.tools.MusicVideoPlayerActivity;
import com.talrato.compassion.tools.PrefManager;
import com.talrato.compassion.tools.SingleTonMethods;

import java.util.ArrayList;
import java.util.Collection;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

import retrofit2.Response;

/**
 * As a BeaconConsumer it receives onBeaconServiceConnect after bind() in onResume. It also
 * registers itself as the range notifier there and as the monitor notifier in onResume. Only the
 * ranging callback does any work.
 */
public class NarrativeDetailActivity extends Activity implements BeaconConsumer, MonitorNotifier, RangeNotifier {

    /**
     * Request code passed with the system prompt that onCreate opens when the Bluetooth adapter
     * exists but is switched off.
     */
    private static final int REQUEST_ENABLE_BT = 1234;
    /**
     * sensorId and exhibitId start as intent extras and are replaced by the ids in a successful
     * exhibit response; GridData later compares sensorId with the id the server returns. audioUrl
     * is the source that every PrepareMusic run reads, so it must be set before a launch.
     */
    String sensorId, exhibitId, audioUrl, videoUrl, audioStatement, deviceId, beaconId;
    RecyclerView videosList;
    ImageView videoImageView, videoPlayIcon, audioPlayIcon, nextIcon, previousIcon, backImage;
    ViewPager viewpager;
    Context context = this;
    ConnectionDetector cd;
    /**
     * isInternetPresent holds only the latest ConnectionDetector answer and is refreshed before
     * each use. autoplayEnabled becomes true only when the exhibit's auto_play value is "On" in
     * any case, and the completion listener moves to the next track only when it is set.
     */
    Boolean isInternetPresent, isbeaconscanning = false, autoplayEnabled = false;
    SingleTonMethods singleTonMethods;
    View headerView;
    TextView headerTitleView, descriptionTextview, audioStarrTitleView, playingDurationTextView, totalDurationTextView, titleView;
    CirclePageIndicator indicator;
    PrefManager prefManager;
    CustomProgressDialog customProgressDialog;
    Dialog dialogg;
    /**
     * navigatedPage is the "from" extra; only the empty string, not null, turns on beacon scanning
     * in onResume and onPause. businessNames collects names from one ranging callback, joined by
     * ", ", and is emptied once the alert has shown them.
     */
    String navigatedPage, businessNames = "";
    /**
     * validSensorIdsList is seeded from the "lastSensorIds" preference in onCreate and from the
     * first scan, and it decides whether a scan counts as new. detectedSensorIdsList holds ids
     * whose business name has already been announced. resetLastBeacon empties both.
     */
    ArrayList<String> validSensorIdsList = new ArrayList<>(), detectedSensorIdsList = new ArrayList<>();
    private BluetoothAdapter mBTAdapter;
    /**
     * Buffer for the beacons of a single ranging callback; it is cleared before that callback
     * returns, so nothing carries over to the next one.
     */
    ArrayList<Beacon> mList = new ArrayList<>();
    /**
     * isScanned keeps gettingSenorIds from running twice at once. ispause is true while a grid
     * request is outstanding, so only one such request runs at a time. isNavigated is set in
     * onStop and cleared at the end of onResume.
     */
    boolean isScanned = false, isNavigated = false, isprogress = false, ispause = false;
    private BeaconManager narratorBeaconManager;
    SeekBar seekBar;
    /**
     * Created together with the activity and shared by every track; each track change resets it
     * before preparing the next source. onDestroy releases it and sets the field to null, and the
     * poll thread and the handler both test for that null.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Playlist filled from the exhibit's music links; audioCurrentPosition indexes into it.
     */
    ArrayList<NarrativeAudioBean> narrativeAudioBeans = new ArrayList<>();
    Group audioGroup;
    /**
     * Set to 0 when the playlist loads. Only next, previous and autoplay change it, and their
     * bounds checks keep it between 0 and size - 1.
     */
    int audioCurrentPosition;
    /**
     * resumeAudio means paused mid-track, so start() continues. isPreparing is true from a
     * PrepareMusic launch until onPrepared. isloading is true while a PrepareMusic task runs;
     * previous and next wait for it.
     */
    boolean isPreparing = false, isPlaying = false, ismanualnext = false, ismanualprevious = false, isfirst = true, isfirstAudio=false, resumeAudio = false, isloading = false;
    /**
     * Each launch creates a fresh PrepareMusic because an AsyncTask instance can be executed only
     * once; this instance is the one onDestroy cancels.
     */
    PrepareMusic prepareMusic = new PrepareMusic();
    // The one position poll, started with the first track and ended by onDestroy.
    Thread pollThread;

    /**
     * Prepares audioUrl on the shared mediaPlayer off the UI thread and then starts it. Callers
     * reset the player first, because setDataSource is accepted only in the idle state. A track
     * that cannot be prepared cancels the task.
     */
    private class PrepareMusic extends AsyncTask<String, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work starts. Setting isloading makes
            // next and previous ignore taps until the task ends. With isPlaying set, a play tap
            // during preparation takes the pause branch of the play handler.
            isPlaying = true;
            resumeAudio = false;
            isloading = true;
            audioPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.exhibit_pause_icon));
        }

        @Override
        protected Void doInBackground(String... params) {
            // The task reads the audioUrl field and ignores params, since every caller runs
            // execute() with no arguments. prepare() blocks until the source is ready, which is
            // why it runs here rather than on the UI thread.
            try {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(audioUrl);
                mediaPlayer.prepare();
                // The two-second pause before playback starts is waited out here, off the UI thread.
                Thread.sleep(2000);
            } catch (Exception e) {
                // Any exception, for example from setDataSource on a player that has not been
                // reset or from a source that cannot be fetched, cancels the task. onCancelled
                // then runs in place of onPostExecute.
                cancel(false);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onPostExecute(Void result) {
            // Cleared before the try so that next and previous work again even if starting the
            // player throws.
            isloading = false;
            try {
                // If the activity was stopped while the track was preparing, the prepared track is
                // not started here.
                if (!isNavigated) {
                    mediaPlayer.start();
                    seekBar.setProgress(0);
                    // Durations are in milliseconds, the same unit as the positions the poll
                    // sends, so the seek bar maximum and its progress share a scale; a 125000 ms
                    // track shows "2:05".
                    totalDurationTextView.setText(createTimeLabel(mediaPlayer.getDuration()));
                    seekBar.setMax(mediaPlayer.getDuration());
                    mediaPlayer.start();
                    // This starts the once-a-second position poll that moves the seek bar and the
                    // elapsed label. The player is shared, so one poll serves every track.
                    if (pollThread == null) {
                        pollThread = new Thread(runnable);
                        pollThread.start();
                    }
                }
            } catch (Exception e) {
            }
        }

        // Nothing plays: the play icon comes back, and a tap prepares the track again.
        @Override
        protected void onCancelled() {
            // Clearing isPreparing lets the completion listener's reset branches run again.
            // Clearing isloading re-enables next and previous after a failed track.
            isPreparing = false;
            isPlaying = false;
            isloading = false;
            audioPlayIcon.setImageDrawable(getDrawable(R.drawable.exhibit_play_icon));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the manager instance is obtained here. The parser, notifier, binding and scan
        // timings are added in onResume, and only on the beacon-scanning path.
        narratorBeaconManager = BeaconManager.getInstanceForApplication(this);
        setContentView(R.layout.activity_narrative_detail);
        navigatedPage = getIntent().getStringExtra("from");
        headerView = findViewById(R.id.header_layout);
        backImage = headerView.findViewById(R.id.backNavigationImage);
        headerTitleView = headerView.findViewById(R.id.headerTitleView);
        viewpager = findViewById(R.id.viewpager);
        videosList = findViewById(R.id.videosList);
        videoImageView = findViewById(R.id.videoImageView);
        audioPlayIcon = findViewById(R.id.audioPlayIcon);
        nextIcon = findViewById(R.id.nextIcon);
        previousIcon = findViewById(R.id.previousIcon);
        descriptionTextview = findViewById(R.id.descriptionTextview);
        audioStarrTitleView = findViewById(R.id.audioStarrTitleView);
        playingDurationTextView = findViewById(R.id.playingDurationTextView);
        totalDurationTextView = findViewById(R.id.totalDurationTextView);
        videoPlayIcon = findViewById(R.id.videoPlayIcon);
        titleView = findViewById(R.id.titleView);
        indicator = findViewById(R.id.indicator);
        seekBar = findViewById(R.id.seekBar);
        audioGroup = findViewById(R.id.audioGroup);
        prefManager = new PrefManager(context);
        // The device id read here is sent with both the exhibit request and the grid request.
        deviceId = prefManager.getDeviceId();
        customProgressDialog = new CustomProgressDialog(context);
        singleTonMethods = new SingleTonMethods(context);
        Intent iin = getIntent();
        // The sensorIds extra is a plain string. When this activity reopens itself from GridData
        // it holds a comma-separated list of ids.
        sensorId = iin.getStringExtra("sensorIds");
        exhibitId = iin.getStringExtra("exhibitId");
        headerTitleView.setText(getString(R.string.narratorTitle));

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    // With autoplay on, a finished track is followed by the next one. Example with
                    // three tracks: after track 0 ends, 0 < 2, so track 1 is prepared. After track
                    // 2 ends, 2 is not < 2, so only the UI goes back to its idle state.
                    if (autoplayEnabled) {
                        // && binds tighter than ||, so this reads as (isfirstAudio and position 0)
                        // or not isfirstAudio. A next tap from track 0 sets isfirstAudio; when
                        // track 1 then ends the test is false and playback stops rather than
                        // continuing.
                        if (isfirstAudio && audioCurrentPosition == 0 || !isfirstAudio) {
                            if (audioCurrentPosition < narrativeAudioBeans.size() - 1) {
                                isfirstAudio = false;
                                audioPlayIcon.setImageDrawable(getDrawable(R.drawable.exhibit_play_icon));
                                handler.removeCallbacks(runnable);
                                seekBar.setProgress(0);
                                playingDurationTextView.setText("00:00");
                                resumeAudio = false;
                                isPlaying = false;
                                // While a launch is still pending isPreparing is true, so a
                                // completion that arrives then leaves that launch's flags and UI
                                // alone.
                                if (!isPreparing) {
                                    // Autoplay moves on only when the track was not changed by hand
                                    if (!ismanualnext && !ismanualprevious) {
                                        ismanualnext = false;
                                        ismanualprevious = false;
                                        cd = new ConnectionDetector(context);
                                        isInternetPresent = cd.isConnectingToInternet();
                                        if (isInternetPresent) {
                                            mediaPlayer.pause();
                                            // Title and URL are read at position + 1 before the
                                            // index moves. The check against size - 1 above
                                            // guarantees that entry exists.
                                            audioStatement = narrativeAudioBeans.get(audioCurrentPosition + 1).getTitle();
                                            if (audioStatement != null && !audioStatement.equals("")) {
                                                audioStarrTitleView.setText(audioStatement);
                                            }
                                            audioUrl = narrativeAudioBeans.get(audioCurrentPosition + 1).getUrl();
                                            audioCurrentPosition++;
                                            isPlaying = true;
                                            resumeAudio = false;

                                            // The player goes back to the idle state, the only
                                            // state in which doInBackground's setDataSource is
                                            // accepted.
                                            mediaPlayer.reset();
                                            isPreparing = true;
                                            new PrepareMusic().execute();
                                        }
                                    }
                                }
                            } else {
                                // The last track has ended: the UI resets but audioCurrentPosition
                                // stays on that track, so a later play tap prepares the last track
                                // again from its start.
                                if (!isPreparing) {
                                    ismanualprevious = false;
                                    ismanualnext = false;
                                    audioPlayIcon.setImageDrawable(getDrawable(R.drawable.exhibit_play_icon));
                                    handler.removeCallbacks(runnable);
                                    seekBar.setProgress(0);
                                    playingDurationTextView.setText("00:00");
                                    resumeAudio = false;
                                    isPlaying = false;
                                }
                            }
                        } else {
                            if (!isPreparing) {
                                ismanualprevious = false;
                                ismanualnext = false;
                                audioPlayIcon.setImageDrawable(getDrawable(R.drawable.exhibit_play_icon));
                                handler.removeCallbacks(runnable);
                                seekBar.setProgress(0);
                                playingDurationTextView.setText("00:00");
                                resumeAudio = false;
                                isPlaying = false;
                            }
                        }

                    } else {
                        if (!isPreparing) {
                            ismanualprevious = false;
                            ismanualnext = false;
                            audioPlayIcon.setImageDrawable(getDrawable(R.drawable.exhibit_play_icon));
                            handler.removeCallbacks(runnable);
                            seekBar.setProgress(0);
                            playingDurationTextView.setText("00:00");
                            resumeAudio = false;
                            isPlaying = false;
                        }
                    }
                } catch (Exception e) {
                    Log.d("EXc", e.toString());
                }

            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                // This only acts while the screen is visible. It clears both manual-change flags,
                // so the next natural completion may autoplay again, and it sets the seek bar
                // maximum to the new track's length in milliseconds.
                if (mediaPlayer != null) {
                    if (!isNavigated) {
                        isPlaying = true;
                        resumeAudio = false;
                        isPreparing = false;
                        ismanualprevious = false;
                        ismanualnext = false;
                        seekBar.setMax(mediaPlayer.getDuration());
                        audioPlayIcon.setImageDrawable(getDrawable(R.drawable.exhibit_pause_icon));
                        mediaPlayer.start();
                    }
                }
            }
        });

        audioPlayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three states: while playing, the tap pauses and marks resumeAudio so the
                // position is kept. When paused mid-track, start() continues from there.
                // Otherwise, with nothing loaded or after the end or a failure, the player is
                // reset and audioUrl is prepared again, but only when a connection is present.
                try {
                    if (isPlaying) {
                        isPlaying = false;
                        resumeAudio = true;
                        audioPlayIcon.setImageDrawable(getDrawable(R.drawable.exhibit_play_icon));
                        mediaPlayer.pause();
                    } else if (resumeAudio) {
                        isPlaying = true;
                        resumeAudio = false;
                        audioPlayIcon.setImageDrawable(getDrawable(R.drawable.exhibit_pause_icon));
                        mediaPlayer.start();
                    } else {
                        cd = new ConnectionDetector(context);
                        isInternetPresent = cd.isConnectingToInternet();
                        if (isInternetPresent) {
                            isPlaying = true;
                            resumeAudio = false;
                            mediaPlayer.reset();
                            isPreparing = true;
                            new PrepareMusic().execute();
                        }
                    }
                } catch (Exception e) {
                    Log.d("Exc", e.toString());
                }

            }
        });

        videoPlayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // videoUrl is the first video's link. When the exhibit has no videos this icon is
                // hidden, so the tap cannot happen with no link set.
                Intent vi = new Intent(context, MusicVideoPlayerActivity.class);
                vi.putExtra("video_url", videoUrl);
                startActivity(vi);
            }
        });

        previousIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first track, while a track is being prepared, or with no connection, this
                // does nothing.
                if (audioCurrentPosition != 0 && !isloading) {
                    cd = new ConnectionDetector(context);
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        // As with next, title and URL are read at position - 1 before the index
                        // moves. ismanualprevious marks the change as made by hand until
                        // onPrepared clears it.
                        audioStatement = narrativeAudioBeans.get(audioCurrentPosition - 1).getTitle();
                        if (audioStatement != null && !audioStatement.equals("")) {
                            audioStarrTitleView.setText(audioStatement);
                        }
                        audioUrl = narrativeAudioBeans.get(audioCurrentPosition - 1).getUrl();
                        audioCurrentPosition--;
                        isPlaying = true;
                        resumeAudio = false;
                        ismanualprevious = true;
                        mediaPlayer.reset();
                        isPreparing = true;
                        try {
                            new PrepareMusic().execute();
                        } catch (Exception e) {

                        }

                    }
                }
            }
        });
        nextIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty playlist size() - 1 is -1, so the inner check keeps get(index + 1)
                // from running. While a track is being prepared, this does nothing.
                if (audioCurrentPosition != narrativeAudioBeans.size() - 1 && !isloading) {
                    if (audioCurrentPosition < narrativeAudioBeans.size() - 1) {
                        // Leaving track 0 by hand sets isfirstAudio, which the completion listener
                        // uses to decide whether autoplay carries on.
                        if (audioCurrentPosition==0){
                            isfirstAudio=true;
                        }
                        cd = new ConnectionDetector(context);
                        isInternetPresent = cd.isConnectingToInternet();
                        if (isInternetPresent) {
                            // Pausing before reset stops the old track right away while the next
                            // one is fetched.
                            mediaPlayer.pause();
                            audioStatement = narrativeAudioBeans.get(audioCurrentPosition + 1).getTitle();
                            if (audioStatement != null && !audioStatement.equals("")) {
                                audioStarrTitleView.setText(audioStatement);
                            }
                            audioUrl = narrativeAudioBeans.get(audioCurrentPosition + 1).getUrl();
                            audioCurrentPosition++;
                            isPlaying = true;
                            resumeAudio = false;
                            // Marks the change as made by hand; onPrepared clears the flag once
                            // the new track is ready.
                            ismanualnext = true;
                            mediaPlayer.reset();
                            isPreparing = true;
                            new PrepareMusic().execute();

                        }
                    }
                }
            }
        });

        try {
            // The stored value is a list of ids such as "[12, 15]" or "12, 15". Brackets are
            // removed, the text is split on commas, each part is trimmed, and blank parts are
            // dropped, giving ["12", "15"]. The " " that resetLastBeacon stores yields an empty
            // list.
            String sensorIDS = prefManager.getString("lastSensorIds").replace("[", "").replace("]", "");
            String sensorids_array[] = sensorIDS.split(",");
            validSensorIdsList.clear();
            for (String sensorids : sensorids_array) {
                String sensorId = sensorids.trim();
                if (!sensorId.isEmpty()) {
                    validSensorIdsList.add(sensorId);
                }
            }
        } catch (Exception e) {
            Log.d("Exc", e.toString());
        }

        // On a device without Bluetooth the adapter is null and no prompt is shown. If the adapter
        // exists and is off, the user is asked to turn it on.
        mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBTAdapter != null && !mBTAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Called last, after every listener is in place, because a successful response can launch
        // PrepareMusic, which touches the play icon and seek bar.
        getNarrativeData();
    }

    @Override
    public void onBackPressed() {
        try {
            // Any exception from the default back handling is swallowed, and the activity is
            // finished either way.
            super.onBackPressed();
            finish();
        } catch (Exception e) {

        }

    }

    public void getNarrativeData() {
        // Shows the progress dialog and queues the request; Retrofit on Android delivers the
        // callbacks on the main thread, so they update views directly. A response other than 200
        // and a transport failure each open a full-screen retry dialog that cannot be cancelled.
        // Tapping it dismisses the dialog and calls this method again.
        customProgressDialog.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        retrofit2.Call<ExhibitDataResponse> call = apiInterface.getExhibitData(new ExhibitDataRequest("sensor_assigned", "1", sensorId, exhibitId, deviceId));
        call.enqueue(new retrofit2.Callback<ExhibitDataResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ExhibitDataResponse> call, Response<ExhibitDataResponse> response) {
                int statusCode = response.code();
                if (statusCode == 200) {
                    ExhibitDataResponse exhibitDataResponse = response.body();
                    if (exhibitDataResponse != null) {
                        String status = exhibitDataResponse.getStatus();
                        // The status is compared in lower case, so any capitalisation of
                        // "assigned_success" fills the screen. The server's exhibit and sensor ids
                        // then replace the ones taken from the intent.
                        if (status.toLowerCase().equals("assigned_success")) {
                            exhibitId = exhibitDataResponse.getExhibit_data().getExhibit_id();
                            sensorId = exhibitDataResponse.getSensor_id();
                            String title = exhibitDataResponse.getExhibit_data().getAsset_name();
                            String description = exhibitDataResponse.getExhibit_data().getDescription();
                            if (exhibitDataResponse.getExhibit_data().getExhibit_images() != null && exhibitDataResponse.getExhibit_data().getExhibit_images().size() > 0) {
                                MultipleImagesAdapter exhibitImagesAdapter = new MultipleImagesAdapter(context, exhibitDataResponse.getExhibit_data().getExhibit_images());
                                viewpager.setAdapter(exhibitImagesAdapter);
                                // Dots are shown only when there are at least two images; a single
                                // image gets the pager without an indicator.
                                if (exhibitDataResponse.getExhibit_data().getExhibit_images().size() != 1) {
                                    indicator.setViewPager(viewpager);
                                    indicator.setStrokeColor(getResources().getColor(R.color.white));
                                    indicator.setFillColor(getResources().getColor(R.color.white));
                                    indicator.setCentered(true);
                                    indicator.setStrokeWidth(4);
                                    indicator.setPageColor(getResources().getColor(R.color.colorPrimary));
                                    indicator.setRadius(10);
                                }
                            }
                            if (exhibitDataResponse.getExhibit_data().getExhibit_music_links() != null && exhibitDataResponse.getExhibit_data().getExhibit_music_links().size() > 0) {
                                audioGroup.setVisibility(View.VISIBLE);
                                narrativeAudioBeans.addAll(exhibitDataResponse.getExhibit_data().getExhibit_music_links());
                                audioStatement = narrativeAudioBeans.get(0).getTitle();
                                audioUrl = narrativeAudioBeans.get(0).getUrl();
                                audioCurrentPosition = 0;

                                // With one track there is nowhere to move to, so the previous and
                                // next icons are hidden.
                                if (narrativeAudioBeans.size() == 1) {
                                    previousIcon.setVisibility(View.GONE);
                                    nextIcon.setVisibility(View.GONE);
                                }

                                if (audioStatement != null && !audioStatement.equals("")) {
                                    audioStarrTitleView.setText(audioStatement);
                                }
                                if (exhibitDataResponse.getExhibit_data().getAuto_play() != null && exhibitDataResponse.getExhibit_data().getAuto_play().equalsIgnoreCase("On")) {
                                    // Autoplay starts the first track at once. isfirstAudio is set
                                    // so that the completion listener's first-track rule applies.
                                    isfirstAudio=true;
                                    autoplayEnabled = true;
                                    isPlaying = true;
                                    isPreparing = true;
                                    new PrepareMusic().execute();
                                }
                            } else {
                                audioGroup.setVisibility(View.GONE);
                            }
                            if (exhibitDataResponse.getExhibit_data().getExhibit_video_links() != null && exhibitDataResponse.getExhibit_data().getExhibit_video_links().size() > 0) {
                                videoImageView.setVisibility(View.VISIBLE);
                                videoPlayIcon.setVisibility(View.VISIBLE);
                                // Video 0 supplies the large thumbnail and the play link. A copy
                                // without entry 0 fills the horizontal list, so three links give
                                // one thumbnail and a list of two, and the response's own list is
                                // left as it was.
                                if (exhibitDataResponse.getExhibit_data().getExhibit_video_links().size() > 1) {
                                    videosList.setVisibility(View.VISIBLE);
                                    ArrayList<NarrativeVideoBean> videoList = new ArrayList<>();
                                    videoList.addAll(exhibitDataResponse.getExhibit_data().getExhibit_video_links());
                                    videoList.remove(0);
                                    NarrativeVideoAdapter narrativeVideoAdapter = new NarrativeVideoAdapter(context, videoList);
                                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                    videosList.setLayoutManager(layoutManager);
                                    videosList.setAdapter(narrativeVideoAdapter);
                                }
                                String thumbnail = exhibitDataResponse.getExhibit_data().getExhibit_video_links().get(0).getThumbnail_image();
                                videoUrl = exhibitDataResponse.getExhibit_data().getExhibit_video_links().get(0).getVideo_link();
                                Glide.with(context).load(thumbnail).placeholder(R.drawable.imageplaceholder).into(videoImageView);
                            } else {
                                videoImageView.setVisibility(View.GONE);
                                videoPlayIcon.setVisibility(View.GONE);
                                videosList.setVisibility(View.GONE);
                            }
                            if (title != null && !title.equals("")) {
                                titleView.setVisibility(View.VISIBLE);
                                titleView.setText(title);
                            } else {
                                titleView.setVisibility(View.GONE);
                            }
                            if (description != null && !description.equals("")) {
                                descriptionTextview.setVisibility(View.VISIBLE);
                                // The description is rendered as HTML text, not shown as raw
                                // markup.
                                descriptionTextview.setText(Html.fromHtml(description));
                            } else {
                                descriptionTextview.setVisibility(View.GONE);
                            }
                        } else {
                            // For any other status the screen stays as it is, except that it opens
                            // the Dashboard when both beaconId and exhibitId are empty or null.
                            if ((beaconId == null || beaconId.equals("")) && (exhibitId == null || exhibitId.isEmpty())) {
                                startActivity(new Intent(context, Dashboard.class));
                            }
                        }
                    }
                } else if (statusCode == 0) {
                    customProgressDialog.dismiss();
                    // Status code 0 gets the network-error message and any other non-200 code gets
                    // the server-error message. The layout is the same in both cases and only the
                    // text differs.
                    dialogg = new Dialog(context,
                            android.R.style.Theme_Light);
                    dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogg.setCancelable(false);
                    dialogg.setCanceledOnTouchOutside(false);
                    dialogg.setContentView(R.layout.connection_ui);
                    dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(
                            Color.TRANSPARENT));
                    TextView connection_message = dialogg.findViewById(R.id.favoritetextview);
                    LinearLayout connectionlayout = dialogg.findViewById(R.id.connectionlayout);
                    connection_message.setText(R.string.networkerror);
                    connection_message.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/opensansregular.ttf"));
                    dialogg.show();
                    connectionlayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogg.dismiss();
                            getNarrativeData();
                        }
                    });
                } else {
                    customProgressDialog.dismiss();
                    dialogg = new Dialog(context,
                            android.R.style.Theme_Light);
                    dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogg.setCancelable(false);
                    dialogg.setCanceledOnTouchOutside(false);
                    dialogg.setContentView(R.layout.connection_ui);
                    dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(
                            Color.TRANSPARENT));
                    TextView connection_message = dialogg.findViewById(R.id.favoritetextview);
                    LinearLayout connectionlayout = dialogg.findViewById(R.id.connectionlayout);
                    connection_message.setText(R.string.serverError);
                    connection_message.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/opensansregular.ttf"));
                    dialogg.show();
                    connectionlayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogg.dismiss();
                            getNarrativeData();
                        }
                    });
                }
                // The dialog is dismissed on every response path; on the error paths it has
                // already been dismissed before the retry dialog opened.
                customProgressDialog.dismiss();
            }

            @Override
            public void onFailure(retrofit2.Call<ExhibitDataResponse> call, Throwable t) {
                customProgressDialog.dismiss();
                dialogg = new Dialog(context,
                        android.R.style.Theme_Light);
                dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogg.setCancelable(false);
                dialogg.setCanceledOnTouchOutside(false);
                dialogg.setContentView(R.layout.connection_ui);
                dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                TextView connection_message = dialogg.findViewById(R.id.favoritetextview);
                LinearLayout connectionlayout = dialogg.findViewById(R.id.connectionlayout);
                // The message depends on connectivity at the time of failure: the server-error
                // text if a connection is present, the network-error text if not.
                cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    connection_message.setText(R.string.serverError);
                } else {
                    connection_message.setText(R.string.networkerror);
                }
                connection_message.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/opensansregular.ttf"));
                dialogg.show();
                connectionlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogg.dismiss();
                        getNarrativeData();
                    }
                });
            }
        });
    }

    @Override
    public void onBeaconServiceConnect() {
        // A region whose three identifiers are all null matches every beacon the parser
        // recognises. This activity is set as the main range notifier; the extra range and monitor
        // notifiers added below do nothing.
        final Region region = new Region("myRangingUniqueId", null, null, null);
        narratorBeaconManager.setRangeNotifier(this);

        narratorBeaconManager.addRangeNotifier(new RangeNotifier() {
            @Override
            public void didRangeBeaconsInRegion(final Collection<Beacon> beacons, Region region) {
            }
        });

        narratorBeaconManager.addMonitorNotifier(new MonitorNotifier() {
            @Override
            public void didEnterRegion(Region region) {
            }

            @Override
            public void didExitRegion(Region region) {
            }

            @Override
            public void didDetermineStateForRegion(int state, Region region) {
            }
        });

        try {
            // Monitoring and ranging for this region are stopped and then started. Any failure,
            // such as a RemoteException from the service, is only printed.
            narratorBeaconManager.stopMonitoringBeaconsInRegion(region);
            narratorBeaconManager.stopRangingBeaconsInRegion(region);
            narratorBeaconManager.startMonitoringBeaconsInRegion(region);
            narratorBeaconManager.startRangingBeaconsInRegion(region);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {

        try {
            // An empty batch only attempts a reset of the remembered ids. A non-empty one is
            // scanned beacon by beacon and then cleared from mList.
            if (beacons.size() > 0) {
                isbeaconscanning = true;
                mList.addAll(beacons);
                if (mList.size() > 0) {
                    ArrayList<String> sensorIDS = new ArrayList<>();
                    Boolean isValidBeacon = false, isBusinessName = false;
                    for (int m = 0; m < mList.size(); m++) {
                        Beacon beacon = mList.get(m);
                        String uuid = beacon.getId1().toString();
                        int major = beacon.getId2().toInt();
                        int minor = beacon.getId3().toInt();
                        // The key is the lower-cased first identifier followed by the decimal
                        // major and minor; an identifier "AB-CD" with major 5 and minor 12 gives
                        // "ab-cd512". It is used to look up the sensor id stored for that beacon.
                        String uniqueId = uuid.toLowerCase() + major + minor;
                        String sensorID = prefManager.getSensorIDList(uniqueId).trim();
                        if (sensorID != null && !sensorID.equals("")) {
                            String assetType = prefManager.getAssignedType(sensorID);
                            // Only sensors assigned to an exhibit, or to no asset type, count, and
                            // each id only once per batch. A repeated or other-type beacon
                            // triggers a reset attempt.
                            if (!sensorIDS.contains(sensorID) && (assetType.equals("exhibit") || assetType.equals(""))) {
                                isValidBeacon = true;
                                sensorIDS.add(sensorID);
                                // && binds tighter than ||: an id already in either remembered
                                // list only triggers a reset attempt. A new id with a stored
                                // business name is added to detectedSensorIdsList and its name is
                                // appended, so two new sensors named A and B produce "A, B".
                                if (!validSensorIdsList.isEmpty() && validSensorIdsList.contains(sensorID) || (!detectedSensorIdsList.isEmpty() && detectedSensorIdsList.contains(sensorID))) {
                                    resetLastBeacon("No Tp Beacons");
                                } else {
                                    if (!prefManager.getBusinessName(sensorID).equals("")) {
                                        if (businessNames.equals("")) {
                                            detectedSensorIdsList.add(sensorID);
                                            isBusinessName = true;
                                            businessNames = prefManager.getBusinessName(sensorID);
                                        } else {
                                            detectedSensorIdsList.add(sensorID);
                                            isBusinessName = true;
                                            businessNames = businessNames + ", " + prefManager.getBusinessName(sensorID);
                                        }
                                    }
                                }
                            } else {
                                resetLastBeacon("No Tp Beacons");
                            }
                        }
                    }

                    if (isValidBeacon) {
                        // The alert appears only when this batch brought at least one new business
                        // name and the screen is visible. All valid ids of the batch, including
                        // remembered ones, then go to gettingSenorIds.
                        if (isBusinessName && !isNavigated) {
                            singleTonMethods.businessAlert("You are approaching \n" + businessNames);
                            businessNames = "";
                        }
                        gettingSenorIds(sensorIDS);
                    }
                    sensorIDS.clear();
                    mList.clear();
                }
            } else {
                // The source text only goes to the log and does not change what the reset does.
                resetLastBeacon("");
            }
            mList.clear();
        } catch (Exception e) {
            Log.d("Exc", e.toString());
        }

    }

    // Forgets the remembered sensor ids once more than a minute has passed since the last reset
    private boolean resetLastBeacon(String source) {
        // Remembered ids are cleared only when more than 60000 ms have passed since the stored
        // time and the screen is visible. Stored 30000 ms ago, nothing changes; stored 61000 ms
        // ago, both lists and the preference are cleared and the clock restarts.
        long previousMs = prefManager.getLong("lastTimeMillis");
        long currentMs = System.currentTimeMillis();
        long elapsedMs = currentMs - previousMs;
        boolean isValid = elapsedMs > 60000;
        Log.d("Reset", "resetLastBeacon: " + elapsedMs + " >> " + source);
        if (isValid && !isNavigated) {
            validSensorIdsList.clear();
            detectedSensorIdsList.clear();
            // A single space, not the empty string, is stored. onCreate's parsing turns it into an
            // empty list, and gettingSenorIds never finds a joined id string equal to it.
            prefManager.setString("lastSensorIds", " ");
            prefManager.setLong("lastTimeMillis", System.currentTimeMillis());
            return true;
        } else {
            return false;
        }
    }


    private void gettingSenorIds(ArrayList<String> sensorIdsList) {
        // The flag is set and then cleared before the method returns, so it only blocks a call
        // that arrives while one is already running.
        if (!isScanned) {
            isScanned = true;
            boolean newDevice = false;
            // With remembered ids present, a batch is new when it has more ids, or when any of its
            // ids is not remembered. With remembered [12, 15]: [15] is not new, and [15, 20] is
            // new because 20 is missing. With nothing remembered, the batch is copied in and
            // counts as new.
            if (validSensorIdsList.size() > 0 && sensorIdsList.size() > 0) {

                int previousdevices = validSensorIdsList.size();
                int newdevices = sensorIdsList.size();
                if (newdevices > previousdevices) {
                    newDevice = true;
                } else {
                    for (int i = 0; i < newdevices; i++) {
                        String newValue = sensorIdsList.get(i).trim();
                        if (!validSensorIdsList.contains(newValue)) {
                            newDevice = true;
                        }
                    }

                }

            } else if (sensorIdsList.size() > 0) {
                validSensorIdsList.addAll(sensorIdsList);
                newDevice = true;
            } else {
                newDevice = false;
            }

            if (newDevice) {

                // ArrayList.toString gives "[15, 20]". Without the brackets this becomes "15, 20",
                // the same form GridData stores and onCreate splits back into ids.
                String idstrings = sensorIdsList.toString();
                if (idstrings.contains("[")) {
                    idstrings = idstrings.replace("[", "");
                }
                if (idstrings.contains("]")) {
                    idstrings = idstrings.replace("]", "");
                }
                String lastBeaconIds = prefManager.getString("lastSensorIds");
                // A request goes out only when none is outstanding and the id string differs from
                // the last stored one, so the same nearby set does not trigger another lookup.
                if (!ispause && !idstrings.isEmpty() && !lastBeaconIds.equals(idstrings)) {
                    cd = new ConnectionDetector(getApplicationContext());
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        ispause = true;
                        GridData(idstrings);
                    } else {
                        // Without a connection the shared internet dialog is shown, unless one is
                        // already on screen.
                        if (singleTonMethods.internet_dialogg == null) {
                            singleTonMethods.internetValidation();
                        } else {
                            if (!singleTonMethods.internet_dialogg.isShowing()) {
                                singleTonMethods.internetValidation();
                            }
                        }
                    }
                }
            }
            isScanned = false;
        }
    }


    public void GridData(final String sensorIdArray) {
        ispause = true;
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The id string is stored before the call, whatever the result. lastSensorIds is written
        // only when the response leads to navigation.
        prefManager.setString("sensorid_str", sensorIdArray);
        retrofit2.Call<GridDataResponse> call = apiInterface.getGridData(new GridDataRequest(deviceId, sensorIdArray));
        call.enqueue(new retrofit2.Callback<GridDataResponse>() {
            @Override
            public void onResponse(retrofit2.Call<GridDataResponse> call, Response<GridDataResponse> response) {
                int statusCode = response.code();
                if (statusCode == 200) {
                    GridDataResponse gridDataResponse = response.body();
                    if (gridDataResponse != null) {
                        String status = gridDataResponse.getStatus();
                        if (status.toLowerCase().equals("assets_data_success")) {
                            int length = gridDataResponse.getExhibits_data().size();
                            // A single exhibit for a different sensor reopens this activity for
                            // it. The "from" extra is set to "" so the new screen scans too, any
                            // playing audio is stopped, and this one finishes. If the sensor is
                            // the current one, nothing changes.
                            if (length == 1) {
                                String sensorId = gridDataResponse.getExhibits_data().get(0).getSensor_id();
                                if (!isNavigated) {
                                    if (!NarrativeDetailActivity.this.sensorId.equalsIgnoreCase(sensorId)) {
                                        prefManager.setString("lastSensorIds", sensorIdArray);
                                        prefManager.setLong("lastTimeMillis", System.currentTimeMillis());
                                        Intent narrativeIntent = new Intent(context, NarrativeDetailActivity.class);
                                        narrativeIntent.putExtra("sensorIds", sensorIdArray);
                                        narrativeIntent.putExtra("from", "");
                                        if (mediaPlayer != null && mediaPlayer.isPlaying())
                                            mediaPlayer.stop();
                                        startActivity(narrativeIntent);
                                        finish();
                                    }
                                }
                            } else if (length > 0) {
                                if (!isNavigated) {
                                    prefManager.setString("lastSensorIds", sensorIdArray);
                                    prefManager.setLong("lastTimeMillis", System.currentTimeMillis());
                                    Intent narrativeIntent = new Intent(context, CollisionActivity.class);
                                    narrativeIntent.putExtra("dashboard_sensorid", sensorIdArray);
                                    if (mediaPlayer != null && mediaPlayer.isPlaying())
                                        mediaPlayer.stop();
                                    startActivity(narrativeIntent);
                                    finish();
                                }

                            } else {
                                ispause = false;
                            }

                        } else {
                            ispause = false;
                        }
                    } else {
                        ispause = false;
                    }
                    // Every 200 response ends here with ispause cleared, so a later scan can send
                    // a request again; on the navigating paths this activity is already finishing.
                    ispause = false;
                } else if (statusCode == 0) {
                    ispause = false;
                } else {
                    ispause = false;
                }
            }

            @Override
            public void onFailure(retrofit2.Call<GridDataResponse> call, Throwable t) {
                ispause = false;
            }
        });
    }

    public void playAudio(String url) {
        try {
            mediaPlayer.reset();
            audioPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.exhibit_pause_icon));
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(true);
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepare();
            mediaPlayer.start();

            seekBar.setProgress(0);
            totalDurationTextView.setText(createTimeLabel(mediaPlayer.getDuration()));
            seekBar.setMax(mediaPlayer.getDuration());
        } catch (Exception ignored) {

        }
        new Thread(runnable).start();
    }

    public String createTimeLabel(int duration) {
        String timeLabel = "";
        // Integer division drops the milliseconds. 125000 gives 2 minutes and 5 seconds, shown as
        // "2:05"; minutes are not capped, so 3900000 gives "65:00".
        int min = duration / 1000 / 60;
        int sec = duration / 1000 % 60;

        timeLabel += min + ":";
        if (sec < 10)
            timeLabel += "0";
        timeLabel += sec;
        return timeLabel;
    }

    // Sends the current playback position to the handler once a second
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The position is sent in Message.what. The loop keeps going for as long as
            // mediaPlayer is non-null; onDestroy releases and drops the player, which ends it.
            while (mediaPlayer != null) {
                try {
                    Message message = new Message();
                    // Any exception from the player between checks, for example after it has been
                    // released, is swallowed, and the loop tests the field again.
                    message.what = mediaPlayer.getCurrentPosition();
                    handler.sendMessage(message);
                    Thread.sleep(1000);
                } catch (Exception e) {

                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Nothing is drawn once onDestroy has dropped the player.
            if (mediaPlayer == null) {
                return;
            }
            int currentPosition = msg.what;

            // The seek bar maximum is the track length in milliseconds, so the position can be
            // applied unscaled.
            seekBar.setProgress(currentPosition);

            //update timeTextView
            String currentTime = createTimeLabel(currentPosition);
            playingDurationTextView.setText(currentTime);

            //update timeTextView
            currentTime = createTimeLabel(mediaPlayer.getDuration());
            totalDurationTextView.setText(currentTime);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Cancelling with interrupt asks a running background prepare to stop before the
            // player is released.
            prepareMusic.cancel(true);
            mediaPlayer.pause();
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.release();
            }
        } catch (Exception e) {

        }
        // The player is released whatever state it is in, and dropping it ends the position poll.
        mediaPlayer.release();
        mediaPlayer = null;

    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            // Set first, so that onPostExecute, onPrepared, the business alert, resetLastBeacon
            // and GridData's navigation all hold back while the screen is hidden.
            isNavigated = true;
            if (customProgressDialog != null) {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
            }
            if (mediaPlayer != null) {
                // Audio playing at stop is paused and marked resumeAudio, so onResume starts it
                // again from the same position.
                if (mediaPlayer.isPlaying()) {
                    isPlaying = false;
                    resumeAudio = true;
                    audioPlayIcon.setImageDrawable(getDrawable(R.drawable.exhibit_play_icon));
                    mediaPlayer.pause();
                }
            }
        } catch (Exception e) {

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (navigatedPage != null && navigatedPage.equals("")) {
            // The layout declares three identifier fields and a power field;
            // didRangeBeaconsInRegion reads the identifiers through getId1, getId2 and getId3. The
            // bind that follows leads to onBeaconServiceConnect.
            narratorBeaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));

            narratorBeaconManager.setMonitorNotifier(this);
            narratorBeaconManager.bind(this);

            long betweenScans = Config.TIMEBETWEENSCANS;
            long scanPeriod = Config.TIMESCANPERIOD;

            // Above Marshmallow, that is API 24 and later, the separate Nougat scan timings come from
            // Config.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                betweenScans = Config.NOUGAT_TIMEBETWEENSCANS;
                scanPeriod = Config.NOUGAT_TIMESCANPERIOD;
            }

            // The same timings are used in the foreground and the background.
            narratorBeaconManager.setForegroundBetweenScanPeriod(betweenScans);
            narratorBeaconManager.setForegroundScanPeriod(scanPeriod);
            narratorBeaconManager.setBackgroundBetweenScanPeriod(betweenScans);
            narratorBeaconManager.setBackgroundScanPeriod(scanPeriod);
            BeaconManager.setDebug(true);
            isfirst = false;
        }
        // Only audio that onStop paused, or that the user paused, restarts here. A track that has
        // not started or has finished leaves resumeAudio false.
        if (resumeAudio) {
            if (mediaPlayer != null) {
                isPlaying = true;
                resumeAudio = false;
                audioPlayIcon.setImageDrawable(getDrawable(R.drawable.exhibit_pause_icon));
                mediaPlayer.start();
            }
        }
        // Cleared last, so every listener is allowed to act again only after the resume work above
        // is done.
        isNavigated = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (navigatedPage != null && navigatedPage.equals("")) {
            // Notifiers are removed and the manager is unbound whenever the screen leaves the
            // foreground; the next onResume binds again and onBeaconServiceConnect re-adds them.
            narratorBeaconManager.removeAllRangeNotifiers();
            narratorBeaconManager.removeAllMonitorNotifiers();
            narratorBeaconManager.unbind(this);
        }
    }

    /**
     * Entering and leaving the region are not acted on; only ranging drives alerts and navigation.
     */
    @Override
    public void didEnterRegion(Region region) {

    }

    @Override
    public void didExitRegion(Region region) {

    }

    @Override
    public void didDetermineStateForRegion(int state, Region region) {

    }
}
