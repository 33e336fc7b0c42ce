/*
 * Lists narrative videos as a RecyclerView of thumbnails. Each row is built once from the list
 * item layout and rebound with the thumbnail of the item at its position. Tapping a thumbnail
 * starts MusicVideoPlayerActivity with that item's video link under the "video_url" extra.
 */
package com.talrato.compassion.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.talrato.compassion.R;
import com.talrato.compassion.models.items.NarrativeVideoBean;
import com.talrato.compassion.tools.MusicVideoPlayerActivity;

import java.util.ArrayList;

public class NarrativeVideoAdapter extends RecyclerView.Adapter<NarrativeVideoViewHolder> {

    Context context;
    ArrayList<NarrativeVideoBean> narrativeVideoBeans;
    LayoutInflater layoutInflater;

    public NarrativeVideoAdapter(Context context, ArrayList<NarrativeVideoBean> narrativeVideoBeans) {
        this.context = context;
        this.narrativeVideoBeans = narrativeVideoBeans;
        // The inflater is obtained once here and reused for every row created.
        this.layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public NarrativeVideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.narrative_video_listitem, parent, false);
        return new NarrativeVideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NarrativeVideoViewHolder holder, final int position) {
        String thumbnail_img = narrativeVideoBeans.get(position).getThumbnail_image();

        // Glide shows the loading drawable until the thumbnail arrives. Because the load targets
        // the holder's view, it replaces any image left from a row this holder showed before.
        Glide.with(context).load(thumbnail_img).placeholder(R.drawable.loading).into(holder.videoThumbnail);

        // The listener is set again on every bind, so a recycled holder opens the video for its
        // current position rather than its old one.
        holder.videoThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MusicVideoPlayerActivity.class);
                intent.putExtra("video_url", narrativeVideoBeans.get(position).getVideo_link());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return narrativeVideoBeans.size();
    }
}
