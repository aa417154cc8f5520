/*
 * Shows one podcast theme as a titled strip of feed tiles. loadContent sets the theme name, then
 * asks ApiServices for the theme's shows using its show URL and the app language. On success each
 * returned feed becomes a PodcastFeedSliderItemView appended to the slideshow layout. A tap on a
 * tile is passed to the listener registered with setListener, and failures are only logged.
 */
package ch.selrarex.frapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.PodcastFeed;
import ch.selrarex.frapp.models.entities.PodcastTheme;
import ch.selrarex.frapp.services.ApiResponse;
import ch.selrarex.frapp.services.ApiServices;

import java.util.ArrayList;

public class PodcastThemeSliderView extends FrameLayout {
    public interface IPodcastThemeSliderListener {
        void onFeedTouched(PodcastFeed feed);
    }

    /**
     * Receives feed taps; while it is null, taps are ignored.
     */
    private IPodcastThemeSliderListener listener;

    /**
     *
     * @param context Context
     */
    public PodcastThemeSliderView(Context context) {
        super(context);
        initView();
    }

    /**
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public PodcastThemeSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        inflate(getContext(), R.layout.podcast_theme_slider_view, this);
    }

    /**
     *
     * @param listener IPodcastThemeSliderListener
     */
    public void setListener(IPodcastThemeSliderListener listener) {
        this.listener = listener;
    }

    /**
     *
     * @param theme PodcastTheme
     */
    public void loadContent(PodcastTheme theme) {
        TextView title = findViewById(R.id.podcast_theme_title_textview);
        LinearLayout slideshowView = findViewById(R.id.podcast_feeds_slideshow_view);
        title.setText(theme.realmGet$name());

        // The callback runs when the request answers, so the title appears first and the tiles
        // later. Both views are looked up before the call so the callback can capture them.
        ApiServices.getInstance().fetchPodcastShows(new ApiResponse<ArrayList<PodcastFeed>>() {
            @Override
            public void onSuccess(ArrayList<PodcastFeed> data) {
                Log.v("FRAPP_LOG", data.toString());

                // Tiles are appended after whatever the layout already holds, and nothing is
                // removed here. Calling loadContent again therefore adds the new tiles after the
                // old ones.
                for (PodcastFeed feed: data) {
                    PodcastFeedSliderItemView itemView = new PodcastFeedSliderItemView(getContext());
                    itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    slideshowView.addView(itemView);
                    itemView.setupContent(feed);

                    // Each click handler captures its own feed and reads the listener at click
                    // time, so a listener set after loading still receives taps.
                    itemView.setOnClickListener(view -> {
                        if (listener != null)
                            listener.onFeedTouched(feed);
                    });
                }
            }

            @Override
            public void onError(Exception e) {
                Log.e("FRAPP_LOG", "Fetch shows by theme error");
            }
        }, theme.realmGet$showURL(), AppModel.getInstance().getLang());
    }
}
