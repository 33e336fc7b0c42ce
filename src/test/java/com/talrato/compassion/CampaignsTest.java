/*
 * Checks the campaign pop-up built by SingleTonMethods.showCampaigns and the pages made by
 * CampaignsAdapter. Campaigns come either from the server's sensor-assign answer for the gift
 * shop's sensor, which holds a URL and an Image campaign, or are built in memory as Text ones. The
 * tests check which parts of each page show for each campaign type and viewed state, that a second
 * call merges into a dialog that is still showing but starts afresh after dismissal, and that the
 * "offer" flow closes the offers dialog without building a pop-up.
 */
package com.talrato.compassion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.talrato.compassion.activities.WebViewActivity;
import com.talrato.compassion.adapters.CampaignsAdapter;
import com.talrato.compassion.api.ApiClient;
import com.talrato.compassion.api.ApiInterface;
import com.talrato.compassion.models.items.CampaignItem;
import com.talrato.compassion.models.pojos.request.SensorAssignedRequest;
import com.talrato.compassion.tools.SingleTonMethods;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CampaignsTest extends AppTestBase {
    private static final String URL = "http://127.0.0.1:8089/media/campaigns/sponsor.html";

    /**
     * A plain Activity hosts the dialogs, and Robolectric records the screens it starts, which the
     * link-tap checks then read back.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The campaigns the stand-in has on the gift shop's sensor 14: 21 (URL) and 22 (Image). */
    private ArrayList<CampaignItem> giftShopCampaigns() throws Exception {
        // A blocking execute() on the test thread returns the campaigns as the server sends them,
        // with their viewed state included.
        SensorAssignedRequest request = new SensorAssignedRequest(UUID, "1", "104", "", "");
        return ApiClient.getClient().create(ApiInterface.class).sensorAssign(request).execute().body().getCampaigns();
    }

    private static CampaignItem campaign(String id) {
        // No viewed state is set, so on its page both answer controls stay enabled, as the third
        // page of the first test shows.
        CampaignItem item = new CampaignItem();
        item.setCampaign_id(id);
        item.setCampaign_name("Campaign " + id);
        item.setCampaign_type("Text");
        item.setCampaign_content("Content " + id);
        return item;
    }

    private static ArrayList<CampaignItem> campaigns(String... ids) {
        ArrayList<CampaignItem> items = new ArrayList<>();
        for (String id : ids) items.add(campaign(id));
        return items;
    }

    private static View page(ViewPager pager, int position) {
        // Asks the adapter for a page directly, so any index can be checked without scrolling; the
        // cast relies on the adapter returning the page view itself.
        return (View) pager.getAdapter().instantiateItem(pager, position);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static int shown(View page, int id) {
        return page.findViewById(id).getVisibility();
    }

    private static List<String> names(Dialog dialog) {
        ViewPager pager = dialog.findViewById(R.id.viewpager);
        List<String> names = new ArrayList<>();
        // Builds each page in turn, so the names come in pager order.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) names.add(text(page(pager, i), R.id.campign_name));
        return names;
    }

    @Test
    public void popUpShowsOnePagePerCampaignAndUrlOpensWebView() throws Exception {
        ArrayList<CampaignItem> items = giftShopCampaigns();
        items.add(campaign("30"));
        // Three pages are expected: the server's URL and Image campaigns plus one local Text
        // campaign, under an empty flow tag instead of "offer".
        new SingleTonMethods(activity).showCampaigns(items, "14", "Museum Gift Shop", "");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The indicator shows with several pages and, as the next test shows, is hidden with only
        // one.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.indicator).getVisibility());
        ViewPager pager = dialog.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());

        // A URL campaign shows its link as text in content_url and hides the image; an answered
        // campaign keeps only its answer control, disabled.
        View url = page(pager, 0);
        assertEquals("Sponsor a Child Today", text(url, R.id.campign_name));
        assertEquals("Ask at the counter how you can sponsor a child.", text(url, R.id.campaign_desc));
        assertEquals(URL, text(url, R.id.content_url));
        assertEquals(View.GONE, shown(url, R.id.content_image));
        assertEquals(View.GONE, shown(url, R.id.expired_icon));
        assertEquals(View.GONE, shown(url, R.id.interestedButton)); // viewd "No"
        assertFalse(url.findViewById(R.id.notInterestedText).isEnabled());

        View image = page(pager, 1);
        assertEquals(View.VISIBLE, shown(image, R.id.content_image));
        assertEquals(View.GONE, shown(image, R.id.content_url));
        assertEquals(View.GONE, shown(image, R.id.content_text));
        // The server's Image campaign is shown as expired, and its earlier "Yes" leaves only the
        // interested button, disabled.
        assertEquals(View.VISIBLE, shown(image, R.id.expired_icon));
        assertEquals(View.GONE, shown(image, R.id.notInterestedText)); // viewd "Yes"
        assertFalse(image.findViewById(R.id.interestedButton).isEnabled());

        View plain = page(pager, 2);
        assertEquals("Content 30", text(plain, R.id.content_text));
        assertEquals(View.GONE, shown(plain, R.id.content_url));
        assertTrue(plain.findViewById(R.id.interestedButton).isEnabled());
        assertTrue(plain.findViewById(R.id.notInterestedText).isEnabled());

        // Tapping the link text opens WebViewActivity with the URL in the "link" extra.
        url.findViewById(R.id.content_url).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(URL, web.getStringExtra("link"));
    }

    @Test
    public void secondCallMergesWhileShownAndReplacesAfterDismiss() {
        SingleTonMethods methods = new SingleTonMethods(activity);
        methods.showCampaigns(campaigns("C"), "1", "Hall", "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.indicator).getVisibility());

        // Worked case: with C showing, adding A, B and C gives B, A, C, so the C already there
        // stays last, the new ones come before it and the repeated C is not added twice.
        methods.showCampaigns(campaigns("A", "B", "C"), "1", "Hall", "");
        // The same object is still the latest dialog, so the shown dialog is reused instead of
        // replaced.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        assertEquals(Arrays.asList("Campaign B", "Campaign A", "Campaign C"), names(dialog));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.indicator).getVisibility());

        dialog.dismiss();
        // After dismissal a fresh dialog holds only D and nothing from the earlier calls.
        methods.showCampaigns(campaigns("D"), "1", "Hall", "");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("Campaign D"), names(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void otherFlowOnlyClosesTheOffersDialog() {
        SingleTonMethods methods = new SingleTonMethods(activity);
        methods.myOffersDialog = new Dialog(activity);
        methods.myOffersDialog.show();

        // In the "offer" flow the call dismisses the shown offers dialog and builds no campaign
        // dialog, so campDialog stays null.
        methods.showCampaigns(campaigns("A"), "1", "Hall", "offer");

        assertFalse(methods.myOffersDialog.isShowing());
        assertNull(methods.campDialog);
    }

    @Test
    public void adapterPageAnswersInterestAndHidesControlsForOffers() throws Exception {
        ArrayList<CampaignItem> items = campaigns("A", "B");
        ViewPager pager = new ViewPager(activity);
        // The adapter is tested on its own here, without showCampaigns.
        pager.setAdapter(new CampaignsAdapter(activity, items, "u", "d", ""));

        View first = page(pager, 0);
        assertEquals("Campaign A", text(first, R.id.campign_name));
        assertEquals("Content A", text(first, R.id.content_text));
        // Answering disables the tapped control, hides the other one and writes the answer into
        // the item itself, so the list passed in carries it.
        first.findViewById(R.id.interestedButton).performClick();
        assertFalse(first.findViewById(R.id.interestedButton).isEnabled());
        assertEquals(View.GONE, shown(first, R.id.notInterestedText));
        assertEquals("Yes", items.get(0).getViewd());

        View second = page(pager, 1);
        // The not-interested answer works the same way and records "No".
        second.findViewById(R.id.notInterestedText).performClick();
        assertFalse(second.findViewById(R.id.notInterestedText).isEnabled());
        assertEquals(View.GONE, shown(second, R.id.interestedButton));
        assertEquals("No", items.get(1).getViewd());

        // With the "offer" tag the footer and both answer controls are hidden, but the link still
        // opens its page.
        pager.setAdapter(new CampaignsAdapter(activity, giftShopCampaigns(), "u", "d", "offer"));
        View offer = page(pager, 0);
        assertEquals(URL, text(offer, R.id.content_url));
        assertEquals(View.GONE, shown(offer, R.id.footer_layout));
        assertEquals(View.GONE, shown(offer, R.id.interestedButton));
        assertEquals(View.GONE, shown(offer, R.id.notInterestedText));
        offer.findViewById(R.id.content_url).performClick();
        assertEquals(URL, shadowOf(activity).getNextStartedActivity().getStringExtra("link"));
    }
}
