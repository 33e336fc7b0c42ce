/*
 * Plays one video, named by the launching intent, in a VideoView with standard media controls
 * under an optional title, and starts playback as soon as the screen is created.
 */
package com.talrato.compassion.tools;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.talrato.compassion.R;

/**
 * Plays the "video_url" extra full screen with the standard media controls. The "title" extra,
 * when given, is shown above the video.
 */
public class MusicVideoPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_video_player);
        TextView videoTitle = findViewById(R.id.videoTitle);
        VideoView videoView = findViewById(R.id.videoView);

        String title = getIntent().getStringExtra("title");
        // A missing title and an empty one are treated alike; GONE, unlike INVISIBLE, also frees
        // the title's space in the layout.
        if (title != null && !title.equals("")) {
            videoTitle.setText(title);
        } else {
            videoTitle.setVisibility(View.GONE);
        }

        MediaController mediaController = new MediaController(this);
        // Anchoring to the VideoView places the controls over the video.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("video_url")));
        videoView.start();
    }
}
