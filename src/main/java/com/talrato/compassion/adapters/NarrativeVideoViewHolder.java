/*
 * Holds a video row's thumbnail view, found once when the row is created so that each bind can use
 * it directly.
 */
package com.talrato.compassion.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.talrato.compassion.R;

public class NarrativeVideoViewHolder extends RecyclerView.ViewHolder {

    ImageView videoThumbnail;

    public NarrativeVideoViewHolder(@NonNull View view) {
        super(view);

        videoThumbnail = view.findViewById(R.id.videoThumbnail);
    }
}
