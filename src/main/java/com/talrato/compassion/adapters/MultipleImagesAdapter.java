/*
 * Shows a list of image addresses as swipeable pages, one page per string in imagesUrl. Each page
 * is inflated, attached to the container and filled by Glide with a placeholder until the image
 * arrives. destroyItem detaches the page again.
 */
package com.talrato.compassion.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talrato.compassion.R;

import java.util.ArrayList;

public class MultipleImagesAdapter extends PagerAdapter {

    Context context;
    ArrayList<String> imagesUrl;
    LayoutInflater layoutInflater;

    public MultipleImagesAdapter(Context context, ArrayList<String> imagesUrl) {
        this.context = context;
        this.imagesUrl = imagesUrl;
    }

    @Override
    public int getCount() {
        return imagesUrl.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        layoutInflater = LayoutInflater.from(context);
        // The page is inflated against the container for its layout params but not attached there.
        // It is attached explicitly below, as PagerAdapter requires of instantiateItem.
        View view = layoutInflater.inflate(R.layout.narrative_images_listitem, container, false);
        ImageView narrativeImages = view.findViewById(R.id.narrativeImage);
        // Using the position as the id keeps the image views of neighbouring pages from sharing
        // one id.
        narrativeImages.setId(position);
        container.addView(view);
        Glide.with(context).load(imagesUrl.get(position)).placeholder(R.drawable.imageplaceholder).into(narrativeImages);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
