/*
 * Hosts a SliderView that, on construction, asks ApiServices for videos in the app's language and
 * shows at most the first ten from AppModel through a VideoSlideshowAdapter. Clipping is turned
 * off on this frame, the slider and its pager so children may draw beyond their bounds. Slide taps
 * are logged to Firebase Analytics and fullscreen requests go to the public
 * IVideoSlideshowViewListener. The public logo and title views are set from outside and used only
 * by setLogo and setTitle.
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
import ch.selrarex.frapp.models.entities.Video;
import ch.selrarex.frapp.services.ApiResponse;
import ch.selrarex.frapp.services.ApiServices;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;

public class VideoSlideshowView extends FrameLayout implements VideoSlideshowAdapter.ISlideshowAdapterListener {

    private static final String ALL_ITEM_TITLE = "All Items";

    private SliderView sliderView;

    public ImageView logoImageView;
    public TextView titleTV;
    public Button allbutton;
    public IVideoSlideshowViewListener listener;

    public VideoSlideshowView(Context context) {

        super(context);
        initView();
    }

    public VideoSlideshowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {

        this.setClipChildren(false);
        this.setClipToPadding(false);
        this.setClipToOutline(false);

        sliderView = new SliderView(getContext());
        // Keeps up to 8 pages on each side of the current one attached, so nearby slides and the
        // player view inside one are not re-created while swiping.
        sliderView.getSliderPager().setOffscreenPageLimit(8);

        sliderView.setClipChildren(false);
        sliderView.setClipToPadding(false);
        sliderView.setClipToOutline(false);
        sliderView.getSliderPager().setClipChildren(false);
        sliderView.getSliderPager().setClipToPadding(false);
        sliderView.getSliderPager().setClipToOutline(false);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sliderView.setLayoutParams(layoutParams);

        // try load content with items
        loadContent();

        this.addView(sliderView);
    }

    private void loadContent() {
        // try to load videos
        ApiServices.getInstance().fetchVideos(new ApiResponse<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                // videos are fetched successfully, getting it from the model
                ArrayList<Video> videos = AppModel.getInstance().getVideos();
                // showing videos to gui
                ArrayList<Video> first10videos = new ArrayList<Video>(videos.subList(0, Math.min(10, videos.size())));
                setContent(first10videos);
            }

            @Override
            public void onError(Exception e) {
                // failed
                Log.e("FRAPP_LOG", e.toString());
            }
        }, AppModel.getInstance().getLang());
    }

    public void setTitle(String title) {
        // titleTV and logoImageView are public fields set by callers; until then these setters do
        // nothing.
        if (titleTV != null) {
            titleTV.setText(title);
        }
    }

    public void setLogo(String logoUrl) {
        // Check if the logoImageView is not null to avoid NullPointerException
        if (logoImageView != null && GlideHelper.isValidContextForGlide(getContext())) {


            Glide.with(getContext())
                    .load(logoUrl)
                    .apply(new RequestOptions().centerInside())
                    .into(logoImageView);
        }
    }

    public void setContent(ArrayList<Video> videos) {
        // Each call builds a new adapter with its own player and receiver; indicators and infinite
        // wrap are off, so the slider stops at the first and last video.
        VideoSlideshowAdapter adapter = new VideoSlideshowAdapter(getContext(), videos, this);
        sliderView.setSliderAdapter(adapter);
        sliderView.setIndicatorEnabled(false);
        sliderView.setInfiniteAdapterEnabled(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void itemClicked(Video videoClicked) {
        // log touched event with firebase
        logEvent(videoClicked.realmGet$title());
    }

    @Override
    public void fullscreenClicked(Video videoClicked) {
        // listener is a public field with no null check here, so it must be set before a
        // fullscreen tap reaches this.
        listener.onFullscreenVideoClicked(videoClicked);
    }

    /**
     * Null titles are not logged; others become the video_item parameter of a video_touched event.
     */
    private void logEvent(String videoItem) {
        if (videoItem != null) {
            Bundle bundle = new Bundle();
            bundle.putString("video_item", videoItem);

            // Obtain the FirebaseAnalytics instance.
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            firebaseAnalytics.logEvent("video_touched", bundle);
        }
    }

    /**
     * Of the three callbacks, this view calls only onFullscreenVideoClicked.
     */
    public interface IVideoSlideshowViewListener {
        void onSlideshowItemChanged(int i);

        void onSlideshowItemClicked(Video video);

        void onFullscreenVideoClicked(Video video);
    }
}
