/*
 * Shows the latest podcasts as slider items in a home-feed row and passes taps to a listener
 * supplied by the host. initView stores the listener, inflates the layout, then calls
 * refreshNewPodcasts. That method asks ApiServices for the latest podcasts in the current app
 * language and, on success, appends one PodcastFeedSliderItemView per item to the wrapper. Errors
 * are only logged. Each refresh appends and removes nothing, so a second call adds another set of
 * views.
 */
package ch.selrarex.frapp.views.home;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.PodcastItem;
import ch.selrarex.frapp.services.ApiResponse;
import ch.selrarex.frapp.services.ApiServices;
import ch.selrarex.frapp.views.PodcastFeedSliderItemView;

import java.util.ArrayList;

public class HomePodcastsListItem extends ConstraintLayout {
    /**
     * Set by initView; both click handlers dereference it when tapped, so it must be set before
     * the views can be clicked.
     */
    private HomePodcastSliderListener listener;

    public HomePodcastsListItem(Context context) {
        super(context);
    }

    public HomePodcastsListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView(HomePodcastSliderListener listener) {
        this.listener = listener;
        inflate(getContext(), R.layout.home_podcasts_list_item, this);
        refreshNewPodcasts();
    }

    public void refreshNewPodcasts() {
        LinearLayout wrapper_view = findViewById(R.id.home_podcast_slider_wrapper_view);
        Button allPodcastsButton = findViewById(R.id.see_all_podcasts_button);

        // The views are looked up before the request starts, so the callback works on those
        // captured references. The see-all button is wired below right away, without waiting for
        // the response.
        ApiServices.getInstance().fetchLatestPodcasts(new ApiResponse<ArrayList<PodcastItem>>() {
            @Override
            public void onSuccess(ArrayList<PodcastItem> podcastList) {
                for(PodcastItem item : podcastList) {
                    PodcastFeedSliderItemView itemView = new PodcastFeedSliderItemView(getContext());
                    itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    itemView.setupContent(item);

                    wrapper_view.addView(itemView);
                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The loop variable is captured per iteration, so each slider view
                            // reports its own PodcastItem.
                            listener.onPodcastItemClicked(view, item);
                        }
                    });
                }
            }

            @Override
            public void onError(Exception e) {
                // On failure the row stays without podcast items; only the logged message records
                // the error.
                Log.e("FRAPP_LOG", e.toString());
            }
        }, AppModel.getInstance().getLang());

        allPodcastsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSeeAllPodcastsClicked(view);
            }
        });
    }


    /**
     * The host implements this to open a single podcast or the full podcast list.
     */
    public interface HomePodcastSliderListener {
        void onPodcastItemClicked(View itemView, PodcastItem item);
        void onSeeAllPodcastsClicked(View view);
    }
}
