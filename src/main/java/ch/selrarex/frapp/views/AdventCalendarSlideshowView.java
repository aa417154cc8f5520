/*
 * A frame layout that hosts a SliderView showing the advent calendar. On construction it
 * configures the pager so neighbouring pages show, then starts an asynchronous fetch. When the
 * fetch succeeds, it fills the header, builds an adapter, stores the index of the first item with
 * content in AdventCalendarSlideshowAdapter.currentDayId, and scrolls to it. Taps on open pages
 * return through itemClicked, which logs a Firebase Analytics event and passes the item on. Page
 * changes are forwarded as well. The listener is called without a null check, so the host must set
 * it before pages change or are tapped.
 */
package ch.selrarex.frapp.views;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

public class AdventCalendarSlideshowView extends FrameLayout implements AdventCalendarSlideshowAdapter.ISlideshowAdapterListener {

    /**
     * Public fields the host assigns. If one is still null when content arrives, the matching
     * setter does nothing.
     */
    public Button allbutton;
    public TextView titleTV;
    public ImageView logoImageView;
    public ISlideshowViewListener listener;
    private static final String ALL_ITEM_TITLE = "All Items";
    private SliderView sliderView;

    public AdventCalendarSlideshowView(@NonNull Context context) {
        super(context);
        initView();
    }

    public AdventCalendarSlideshowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setClipChildren(false);
        setClipToPadding(false);
        setClipToOutline(false);

        this.sliderView = new SliderView(getContext());
        // Keeps up to 10 pages on each side alive, so neighbours shown beside the current page are
        // already bound.
        sliderView.getSliderPager().setOffscreenPageLimit(10);
        sliderView.setClipChildren(false);
        sliderView.setClipToPadding(false);
        sliderView.setClipToOutline(false);

        sliderView.getSliderPager().setClipChildren(false);
        sliderView.getSliderPager().setClipToPadding(false);
        sliderView.getSliderPager().setClipToOutline(false);
        // The default display's width in pixels sets the page overlap below.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        // negative margin lets the neighbouring pages show beside the current one
        sliderView.getSliderPager().setPageMargin((int)(-width/2.5));
        sliderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The content arrives later in the callback; the listener is attached and the slider is
        // added right after this call.
        loadContent();

        // Forwards each new page index to the host listener.
        sliderView.setCurrentPageListener(position -> {
            listener.onSlideshowItemChanged(position);
        });

        addView(sliderView);
    }

    /**
     * Fetches the calendar in the app's current language. On success, the header is filled first,
     * then the adapter is set, then currentDayId is assigned and the pager jumps to it. Any page
     * bound before that assignment sees the earlier value.
     */
    private void loadContent() {
        ApiServices.getInstance().fetchAdventCalendar(new ApiResponse<PromoBooklet>() {
            public void onSuccess(PromoBooklet content) {
                setTitle(content.attributes.name);
                setLogo(content.attributes.logo);
                setAllButton(content.attributes.show_more_url);
                ArrayList<PromoItem> items;
                items = new ArrayList<PromoItem>();
                // Copies the vouchers array into a list in the same order, because the adapter
                // takes an ArrayList.
                Collections.addAll(items, content.attributes.vouchers);

                setContent(items);
                AdventCalendarSlideshowAdapter.currentDayId = getSelectedIndex(items);
                sliderView.getSliderPager().setCurrentItem(AdventCalendarSlideshowAdapter.currentDayId);
            }
            // A failure is only logged, and the slider stays without an adapter.
            public void onError(Exception e) {
                Log.e("FRAPP_LOG", e.toString());
            }
        }, AppModel.getInstance().getLang());
    }

    // index of the first item that has content, 0 if none
    private int getSelectedIndex(ArrayList<PromoItem> dataArrayList){
        // For items whose content_url values are [null, null, "a"], the result is 2; for an empty
        // list, or when all are null, the result is 0.
        int index = 0;
        for(PromoItem item : dataArrayList) {
            if (item.content_url != null){
                return index;
            }
            index++;
        }
        return 0;
    }

    /**
     * Events the host handles: the all button, taps on open pages, and page changes.
     */
    public interface ISlideshowViewListener {
        void onAllPromoButtonClicked(String url);
        void onSlideshowItemClicked(PromoItem item);
        void onSlideshowItemChanged(int itemIndex);
    }

    public void setTitle(String title) {
        if (titleTV != null) {
            this.titleTV.setText(title);
        }
    }

    public void setLogo(String imageUrl) {
        // The logo loads only when both the image view is set and GlideHelper accepts the current
        // context.
        if (logoImageView != null && GlideHelper.isValidContextForGlide(getContext())) {
            Glide.with(this.getContext())
                    .load(imageUrl)
                    .apply(new RequestOptions().centerInside())
                    .into(logoImageView);
        }
    }

    public void setAllButton(String allUrl) {
        if (allbutton != null) {
            // Logs "All Items" under the advent_touched event, then passes the captured URL to the
            // listener.
            allbutton.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putString("item", ALL_ITEM_TITLE);
                FirebaseAnalytics.getInstance(getContext()).logEvent("advent_touched", bundle);
                listener.onAllPromoButtonClicked(allUrl);
            });
        }
    }

    /**
     * Builds a new adapter over the items on each call. Indicators and infinite scrolling are
     * turned off, so a pager position equals a list index, which setCurrentItem with currentDayId
     * relies on.
     */
    public void setContent(ArrayList<PromoItem> items) {
        AdventCalendarSlideshowAdapter adapter = new AdventCalendarSlideshowAdapter(getContext(), items,this);
        sliderView.setSliderAdapter(adapter);

        sliderView.setIndicatorEnabled(false);
        sliderView.setInfiniteAdapterEnabled(false);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void itemClicked(PromoItem item) {
        logEvent(item.title);
        listener.onSlideshowItemClicked(item);
    }

    private void logEvent(String title) {
        // When the title is null, no event is logged, but the listener is still called.
        if (title != null) {
            Bundle bundle = new Bundle();
            bundle.putString("item", title);
            FirebaseAnalytics.getInstance(getContext()).logEvent("advent_touched", bundle);
        }
    }
}
