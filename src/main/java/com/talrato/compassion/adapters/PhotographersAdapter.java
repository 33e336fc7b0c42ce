/*
 * Lists photographers as a RecyclerView, with one row per entry showing a name and a picture. The
 * picture is loaded by Glide, or replaced by a placeholder when there is no address. Tapping the
 * picture opens WebViewActivity on that photographer's website address. updatePhotographers lets
 * callers append further entries to the same list and redraw.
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
import com.talrato.compassion.activities.WebViewActivity;
import com.talrato.compassion.models.items.PhotographersPojo;

import java.util.ArrayList;

public class PhotographersAdapter extends RecyclerView.Adapter<PhotographerViewHolder> {

    Context context;
    ArrayList<PhotographersPojo> photographers;
    LayoutInflater layoutInflater;

    public PhotographersAdapter(Context context, ArrayList<PhotographersPojo> photographers) {
        this.context = context;
        this.photographers = photographers;
        // The inflater is fetched once from the context's system service and reused for every row.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public PhotographerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.photographers_listitem, parent, false);
        return new PhotographerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotographerViewHolder holder, final int position) {
        String image = photographers.get(position).getImage();
        String title = photographers.get(position).getName();

        // The title and the image are set only when they are non-empty. Otherwise a reused row is
        // cleared, so it shows nothing of the photographer it showed before.
        if(title != null && !title.equals("")){
            holder.titleView.setText(title);
        } else {
            holder.titleView.setText("");
        }

        if(image != null && !image.equals("")){
            Glide.with(context).load(image).placeholder(R.drawable.loading).into(holder.photographerImageView);
        } else {
            // Clearing first cancels any Glide load still pending for this view, so a late image
            // from an earlier binding cannot replace the placeholder.
            Glide.clear(holder.photographerImageView);
            holder.photographerImageView.setImageResource(R.drawable.imageplaceholder);
        }

        // The address is read from the list at click time and passed as the "link" extra.
        holder.photographerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("link", photographers.get(position).getWebsite_url());
                context.startActivity(intent);
            }
        });
    }

    /**
     * New entries are appended after the existing ones rather than replacing them.
     * notifyDataSetChanged then rebinds every visible row, because no finer change range is given.
     */
    public void updatePhotographers(ArrayList<PhotographersPojo> photographers){
        this.photographers.addAll(photographers);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return photographers.size();
    }
}
