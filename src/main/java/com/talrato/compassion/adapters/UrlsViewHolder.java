/*
 * Holds the single text view of a link or document row, found once when the row is created.
 */
package com.talrato.compassion.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talrato.compassion.R;

public class UrlsViewHolder extends RecyclerView.ViewHolder {

    TextView urlTextView;

    public UrlsViewHolder(@NonNull View view) {
        super(view);
        urlTextView = view.findViewById(R.id.urlTextView);
    }
}
