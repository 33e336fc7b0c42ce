/*
 * Holds a photographer row's image and title views, found once at creation; the adapter in the
 * same package reads these fields directly when binding.
 */
package com.talrato.compassion.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrato.compassion.R;

public class PhotographerViewHolder extends RecyclerView.ViewHolder {

    ImageView photographerImageView;
    TextView titleView;

    public PhotographerViewHolder(@NonNull View view) {
        super(view);
        photographerImageView = view.findViewById(R.id.photographerImageView);
        titleView = view.findViewById(R.id.photographerTitle);
    }
}
