/*
 * Builds a promo carousel in code and fills it from the network. Construction creates a SliderView
 * with clipping turned off, starts fetchPromoBooklet for the app language and adds the slider. On
 * success the booklet's name, logo and show-more URL go to the optional title, logo and button
 * views, and its vouchers become a PromoSlideshowAdapter. Taps on a slide or on the all button log
 * a promo_touched analytics event and are forwarded to the listener, as are page changes.
 */
package ch.selrarex.frapp.views;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ch.selrarex.frapp.helpers.GlideHelper;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.PromoBooklet;
import ch.selrarex.frapp.models.entities.PromoItem;
import ch.selrarex.frapp.services.ApiResponse;
import ch.selrarex.frapp.services.ApiServices;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;
import java.util.Collections;

public class PromoSlideshowView extends FrameLayout implements PromoSlideshowAdapter.ISlideshowAdapterListener {

    public interface ISlideshowViewListener {
        void onSlideshowItemChanged(int index);
        void onAllPromoButtonClicked(String url);
        void onSlideshowItemClicked(PromoItem item);
    }

    /**
     * These header views are public and are never assigned here; the caller sets them, and the set
     * methods skip any that are still null.
     */
    public TextView titleTV;
    public ImageView logoImageView;
    public Button allbutton;
    public ISlideshowViewListener listener;
    private SliderView sliderView;

    private static final String ALL_ITEM_TITLE = "All Items";

    public PromoSlideshowView(Context context) {
        super(context);
        initView();
    }

    public PromoSlideshowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Clipping is off on this view, the slider and its pager. This lets content of the pages
        // kept by the offscreen limit of 2 on each side draw past the slider's bounds.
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

        // The fetch starts during construction, before any caller can set the listener or the
        // header views. Whether those are set in time depends on when the response arrives.
        loadContent();
        // Page changes are forwarded to the listener field as it is read at the moment of each
        // change.
        sliderView.setCurrentPageListener(index -> listener.onSlideshowItemChanged(index));

        addView(sliderView);
    }

    private void loadContent() {
        ApiServices.getInstance().fetchPromoBooklet(new ApiResponse<PromoBooklet>() {
            public void onSuccess(PromoBooklet data) {
                setTitle(data.attributes.name);
                setLogo(data.attributes.logo);
                setAllButton(data.attributes.show_more_url);

                ArrayList<PromoItem> promoItems = new ArrayList<PromoItem>();

                // The vouchers array is copied into a list because the adapter takes an ArrayList.
                Collections.addAll(promoItems, data.attributes.vouchers);
                setContent(promoItems);
            }

            public void onError(Exception e) {
                Log.e("FRAPP_LOG", e.toString());
            }
        }, AppModel.getInstance().getLang());
    }

    public void setTitle(String title) {
        if (titleTV != null) {
            titleTV.setText(title);
        }
    }

    public void setLogo(String url) {
        // The logo loads only if the view exists and GlideHelper.isValidContextForGlide accepts
        // the context.
        if ((logoImageView != null) && GlideHelper.isValidContextForGlide(getContext())) {
            Glide.with(getContext()).load(url).apply(new RequestOptions().centerInside()).into(logoImageView);
        }
    }

    public void setAllButton(String showMoreUrl) {
        if (allbutton != null) {
            allbutton.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                // The all button logs under the fixed title "All Items" before passing the
                // booklet's show_more_url to the listener.
                bundle.putString("item", ALL_ITEM_TITLE);
                FirebaseAnalytics.getInstance(getContext()).logEvent("promo_touched", bundle);

                listener.onAllPromoButtonClicked(showMoreUrl);
            });
        }
    }

    public void setContent(ArrayList<PromoItem> promoItemArray) {
        PromoSlideshowAdapter adapter = new PromoSlideshowAdapter(getContext(), promoItemArray, this);
        sliderView.setSliderAdapter(adapter);

        sliderView.setIndicatorEnabled(false);
        // Indicator dots and infinite looping are off, so the carousel stops at its first and last
        // voucher.
        sliderView.setInfiniteAdapterEnabled(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void itemClicked(PromoItem promoItem) {
        logEvent(promoItem.title);
        listener.onSlideshowItemClicked(promoItem);
    }

    private void logEvent(String title) {
        // An item with no title still reaches the listener, but no analytics event is logged for
        // it.
        if (title == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("item", title);
        FirebaseAnalytics.getInstance(getContext()).logEvent("promo_touched", bundle);
    }
}
