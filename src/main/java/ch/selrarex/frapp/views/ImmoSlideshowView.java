/*
 * Shows a booklet of listings as a horizontal slider and passes its events on to an outside
 * listener. loadContent copies the booklet's name, share text and self link into fields, then
 * hands its items to setContent, which builds a new adapter. The adapter calls itemClicked and
 * share back on this view; each logs an analytics event and then calls listener. Page changes go
 * straight from the slider to listener. listener must be set before the user pages, taps or
 * shares, because every callback dereferences it without a null check.
 */
package ch.selrarex.frapp.views;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ch.selrarex.frapp.models.entities.Immo;
import ch.selrarex.frapp.models.entities.ImmoBooklet;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;
import java.util.Collections;

public class ImmoSlideshowView extends FrameLayout implements ImmoSlideshowAdapter.ISlideshowAdapterListener{

    private SliderView sliderView;
    public ISlideshowViewListener listener;
    /**
     * Assigned from outside; while it is null, setTitle drops the title without error.
     */
    public TextView titleTV;
    /**
     * Passed unchanged with every shared item; it is null until loadContent runs.
     */
    public String shareText;
    public String listingRoute;
    /**
     * Supplies listing_id to both analytics events. It stays null if only setContent is called,
     * and then both log methods skip logging.
     */
    private ImmoBooklet currentBooklet;

    public interface ISlideshowViewListener {
        void onSlideshowItemClicked(Immo item);
        void onSlideshowItemChanged(int position);
        void onSlideshowItemShared(Immo item, String text);
    }

    public ImmoSlideshowView(Context context) {
        super(context);
        initView();
    }
    public ImmoSlideshowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Clipping is turned off on the frame, the slider and its pager, so pages can draw past their
     * own bounds; any one level that still clipped would cut them off. An offscreen limit of 2
     * keeps two pages on each side alive.
     */
    private void initView() {
        setClipChildren(false);
        setClipToPadding(false);
        setClipToOutline(false);
        sliderView = new SliderView(getContext());
        sliderView.getSliderPager().setOffscreenPageLimit(2);
        sliderView.setClipChildren(false);
        sliderView.setClipToPadding(false);
        sliderView.setClipToOutline(false);
        sliderView.getSliderPager().setClipChildren(false);
        sliderView.getSliderPager().setClipToPadding(false);
        sliderView.getSliderPager().setClipToOutline(false);
        sliderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // listener is read when each page change fires, not when this lambda is created, so it may
        // be assigned after construction.
        sliderView.setCurrentPageListener(pos -> listener.onSlideshowItemChanged(pos));
        addView(sliderView);
    }

    /**
     * Replaces any earlier booklet. The items array is copied into a new list; a null items array
     * makes Collections.addAll throw.
     */
    public void loadContent(ImmoBooklet booklet) {
        currentBooklet = booklet;
        setTitle(currentBooklet.attributes.name);
        this.shareText = currentBooklet.attributes.share_text;
        this.listingRoute = currentBooklet.links.self;
        ArrayList<Immo> content = new ArrayList<>();
        Collections.addAll(content, currentBooklet.attributes.items);
        setContent(content);
    }

    public void setTitle(String t) {
        if (titleTV != null) {
            titleTV.setText(t);
        }
    }

    /**
     * Each call creates a new adapter that replaces the previous one. Disabling infinite mode
     * makes the slider stop at the first and last item instead of wrapping.
     */
    public void setContent(ArrayList<Immo> content) {
        ImmoSlideshowAdapter adapter = new ImmoSlideshowAdapter(getContext(), content, this);
        sliderView.setSliderAdapter(adapter);
        sliderView.setIndicatorEnabled(false);
        sliderView.setInfiniteAdapterEnabled(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void itemClicked(Immo item) {
        logEvent(item);
        listener.onSlideshowItemClicked(item);
    }

    @Override
    public void share(Immo item) {
        logShareEvent(item);
        listener.onSlideshowItemShared(item, shareText);
    }


    /**
     * Returns without logging when the item, its title, its advertiser or the booklet is missing.
     * For an advertiser named "Agence" and the title "Villa", the logged title is "Agence -
     * Villa".
     */
    private void logEvent(Immo item) {
        if (item == null || item.title == null || item.advertiser == null || currentBooklet == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", item.advertiser.name + " - " + item.title);
        bundle.putString("listing_id", currentBooklet.id);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.logEvent("listing_home_card_click", bundle);
    }

    /**
     * Uses the same guards as logEvent. Here the event name also serves as the key for the
     * "advertiser - title" text.
     */
    private void logShareEvent(Immo item) {
        if (item == null || item.title == null || item.advertiser == null || currentBooklet == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("listing_item_share_click", item.advertiser.name + " - " + item.title);
        bundle.putString("listing_id", currentBooklet.id);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.logEvent("listing_item_share_click", bundle);
    }
}
