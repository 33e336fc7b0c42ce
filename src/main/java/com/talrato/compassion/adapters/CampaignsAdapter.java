/*
 * Builds one swipeable page per campaign item. Each page shows the item's name, description and
 * content, an expired badge, and an interested or not-interested choice. The content is shown as a
 * link, an image or plain text, depending on the campaign type. The chosen reaction is written
 * back into the item as "Yes" or "No", so a page rebuilt later for the same position shows the
 * same state. instantiateItem adds each page to the ViewPager and destroyItem removes it;
 * isViewFromObject matches the returned object to a page by identity.
 */
package com.talrato.compassion.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talrato.compassion.R;
import com.talrato.compassion.activities.WebViewActivity;
import com.talrato.compassion.models.items.CampaignItem;

import java.util.List;

public class CampaignsAdapter extends PagerAdapter {

    int VCstatuscode;
    Context context;
    List<CampaignItem> campaignItems;
    View view;
    String viewCampaign_responseString = "", user_id, device_id, offer;

    public CampaignsAdapter(Context context, List<CampaignItem> campaignItems, String user_id, String device_id, String offer) {
        this.context = context;
        this.campaignItems = campaignItems;
        this.user_id = user_id;
        this.device_id = device_id;
        this.offer = offer;
    }

    @Override
    public int getCount() {
        return campaignItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public Object instantiateItem(View container, final int position) {
        LayoutInflater layoutInflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent, so no layout params come from the pager; the
        // pager attaches the page itself further down.
        view = layoutInflater.inflate(R.layout.campaign_list, null);
        final RelativeLayout mainLayout = view.findViewById(R.id.mainlayout);
        // Each page's root gets its position as its id (page 3 gets id 3), so pages that sit side
        // by side in the pager do not share the layout's id.
        mainLayout.setId(position);
        TextView campaignName = view.findViewById(R.id.campign_name);
        TextView campaignDesc = view.findViewById(R.id.campaign_desc);
        TextView contentText = view.findViewById(R.id.content_text);
        TextView contentUrl = view.findViewById(R.id.content_url);
        LinearLayout footerLayout = view.findViewById(R.id.footer_layout);
        ImageView contentImage = view.findViewById(R.id.content_image);
        final TextView notInterestedText = view.findViewById(R.id.notInterestedText);
        final TextView interestedButton = view.findViewById(R.id.interestedButton);
        ImageView expiredIcon = view.findViewById(R.id.expired_icon);

        // This lets a long description scroll inside its own TextView instead of stretching the
        // page.
        campaignDesc.setMovementMethod(new ScrollingMovementMethod());

        String campaign_name = campaignItems.get(position).getCampaign_name();
        String campaign_desc = campaignItems.get(position).getDescription();
        String campaign_content = campaignItems.get(position).getCampaign_content();
        String campaign_type = campaignItems.get(position).getCampaign_type();

        // The font is loaded from assets each time a page is built and is applied to the name,
        // description and text content.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/opensansregular.ttf");
        campaignName.setTypeface(typeface);
        campaignDesc.setTypeface(typeface);
        contentText.setTypeface(typeface);

        // A null or empty name shows "N/A"; the description below follows the same rule.
        if (campaign_name != null && !campaign_name.equals("")) {
            campaignName.setText(campaign_name);
        } else {
            campaignName.setText("N/A");
        }

        if (campaign_desc != null && !campaign_desc.equals("")) {
            campaignDesc.setText(campaign_desc);
        } else {
            campaignDesc.setText("N/A");
        }

        // The type match is case-sensitive. "URL" shows the content as link text, and "Image"
        // treats the content as an image address. Any other value, including null, shows the
        // content as plain text.
        if (campaign_type != null && (campaign_type.equals("URL"))) {
            contentUrl.setVisibility(View.VISIBLE);
            contentImage.setVisibility(View.GONE);
            contentUrl.setText(campaign_content);
        } else if (campaign_type != null && campaign_type.equals("Image")) {
            contentUrl.setVisibility(View.GONE);
            contentText.setVisibility(View.GONE);
            contentImage.setVisibility(View.VISIBLE);
            try {
                Picasso.with(context)
                        .load(campaign_content)
                        .placeholder(R.drawable.loading)
                        .into(contentImage);

            } catch (Exception ex) {

                // This runs only if the Picasso call throws at once; a later load failure is not
                // caught here.
                contentImage.setImageResource(R.drawable.loading);
            }


        } else {
            contentUrl.setVisibility(View.GONE);
            contentText.setVisibility(View.VISIBLE);
            contentImage.setVisibility(View.GONE);
            contentText.setText(campaign_content);
        }

        // Unlike the reaction check below, this check ignores case, so "YES", "Yes" and "yes" all
        // show the badge.
        if (campaignItems.get(position).getExpired() != null && campaignItems.get(position).getExpired().toLowerCase().equals("yes")) {
            expiredIcon.setVisibility(View.VISIBLE);
        } else {
            expiredIcon.setVisibility(View.GONE);
        }

        try {
            String campaignViewStatus = campaignItems.get(position).getViewd();

            // "Yes" keeps the interested button but disables it and hides the not-interested text.
            // "No" does the opposite. Any other value, such as null or "", shows both controls
            // enabled.
            if (campaignViewStatus != null && campaignViewStatus.equals("Yes")) {
                interestedButton.setEnabled(false);
                notInterestedText.setVisibility(View.GONE);
            } else if (campaignViewStatus != null && campaignViewStatus.equals("No")) {
                notInterestedText.setEnabled(false);
                interestedButton.setVisibility(View.GONE);
            } else {
                notInterestedText.setEnabled(true);
                interestedButton.setVisibility(View.VISIBLE);
                interestedButton.setEnabled(true);
                notInterestedText.setVisibility(View.VISIBLE);
            }

            // This runs after the reaction branch, so on offer pages it overrides that state and
            // hides the whole footer.
            if (offer.equals("offer")) {
                notInterestedText.setEnabled(false);
                interestedButton.setVisibility(View.GONE);
                interestedButton.setEnabled(false);
                notInterestedText.setVisibility(View.GONE);
                footerLayout.setVisibility(View.GONE);
            }

        } catch (Exception ex) {

        }

        contentUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The content is read again from the list at click time, and only a string
                    // that URLUtil accepts as a URL opens the web view under the "link" extra.
                    boolean isUrl = URLUtil.isValidUrl(campaignItems.get(position).getCampaign_content());

                    if (isUrl) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("link", campaignItems.get(position).getCampaign_content());
                        context.startActivity(intent);
                    }

                } catch (Exception ex) {

                }
            }
        });

        interestedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button locks itself and hides the alternative. Storing "Yes" on the item
                // makes the "Yes" branch above restore this state when the page is rebuilt after
                // being destroyed.
                interestedButton.setEnabled(false);
                notInterestedText.setVisibility(View.GONE);

                CampaignItem campaignItem = campaignItems.get(position);
                campaignItem.setViewd("Yes");
                campaignItems.set(position, campaignItem);
            }
        });

        notInterestedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This mirrors the interested handler, storing "No" so a rebuilt page shows only
                // the disabled not-interested text.
                notInterestedText.setEnabled(false);
                interestedButton.setVisibility(View.GONE);

                CampaignItem campaignItem = campaignItems.get(position);
                campaignItem.setViewd("No");
                campaignItems.set(position, campaignItem);
            }
        });


        ViewPager viewPager = (ViewPager) container;
        viewPager.addView(mainLayout);

        return view;
    }

    /**
     * The object passed back is the one instantiateItem returned, and it is removed from the pager
     * when the page leaves the cached range.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * Returning null means the pager saves no adapter state, so pages are rebuilt from the item
     * list alone.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
}
