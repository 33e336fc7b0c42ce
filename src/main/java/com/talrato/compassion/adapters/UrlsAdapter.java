/*
 * Lists either web links or documents in one RecyclerView, chosen by the screen title given at
 * construction. The title "Writing Competition" lists urlsArray, whose rows open their link in
 * WebViewActivity. Any other title lists documents, whose rows open the document's address through
 * an embedded web document viewer. The row count is taken from the chosen list once, in the
 * constructor.
 */
package com.talrato.compassion.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrato.compassion.R;
import com.talrato.compassion.activities.WebViewActivity;
import com.talrato.compassion.models.items.DocxPojo;
import com.talrato.compassion.models.items.LearningResourcesLinksPojo;

import java.util.ArrayList;

public class UrlsAdapter extends RecyclerView.Adapter<UrlsViewHolder> {

    Context context;
    ArrayList<LearningResourcesLinksPojo> urlsArray;
    ArrayList<DocxPojo> documents;
    LayoutInflater layoutInflater;
    String screenTitle;
    /**
     * This holds the number of rows, fixed at construction from whichever list the title selects.
     */
    int size;

    public UrlsAdapter(Context context, ArrayList<LearningResourcesLinksPojo> urlsArray, ArrayList<DocxPojo> doccuments, String screenTitle) {
        this.context = context;
        this.urlsArray = urlsArray;
        this.documents = doccuments;
        this.screenTitle = screenTitle;

        // For example, the title "Guidelines" counts documents.size() and "Writing Competition"
        // counts urlsArray.size(). The match is exact and case-sensitive.
        if(!screenTitle.equals("Writing Competition")){
            size = documents.size();
        } else {
            size = urlsArray.size();
        }

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public UrlsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.urls_listitem, parent, false);
        return new UrlsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UrlsViewHolder holder, final int position) {
        // This repeats the constructor's choice so each row reads from the same list that was
        // counted for the row total.
        if (screenTitle != null && !screenTitle.equals("Writing Competition")) {
            holder.urlTextView.setText(documents.get(position).getTitle());
            holder.urlTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole document address, encoded, is handed to the viewer
                    String url = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(documents.get(position).getDocument());
                    // ACTION_VIEW on an https address leaves it to the system to pick an app to
                    // show the viewer page.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(i);
                }
            });
        } else {
            holder.urlTextView.setText(urlsArray.get(position).getTitle());
            holder.urlTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Links are shown inside the app's own web view, passed under the "link"
                    // extra.
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("link", urlsArray.get(position).getLink());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return size;
    }

    @Override
    public long getItemId(int position) {
        // Each item's id is its position.
        return position;
    }

    public class ViewHolder {
        TextView urlTextView;
    }
}
