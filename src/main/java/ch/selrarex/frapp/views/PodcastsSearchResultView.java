/*
 * Shows podcast search results and lets the user switch between feed and episode results. The two
 * radio buttons report the chosen filter type to the listener. The caller supplies data through
 * updateFeedsSearch or updateEpisodesSearch, and each of these rewrites the count subtitle and
 * replaces the shared wrapper's children with one row per item. Row taps are forwarded to the
 * listener as the selected feed or episode, and updateSearchLabel sets the heading text.
 */
package ch.selrarex.frapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.PodcastSearchFilterType;
import ch.selrarex.frapp.models.entities.PodcastFeed;
import ch.selrarex.frapp.models.entities.PodcastItem;

import java.util.ArrayList;

public class PodcastsSearchResultView extends ConstraintLayout {
    /**
     * Receives filter changes and row selections. The click handlers read it when a click happens,
     * so it must be set with setListener before the user can tap.
     */
    private IPodcastSearchResultListener listener;

    public interface IPodcastSearchResultListener {
        void onFilterChange(PodcastSearchFilterType type);
        void onFeedSelected(PodcastFeed feed);
        void onEpisodeSelected(PodcastItem item);
    }

    /**
     *
     * @param context Context
     */
    public PodcastsSearchResultView(Context context) {
        super(context);
        initView();
    }

    /**
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public PodcastsSearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        inflate(getContext(), R.layout.podcasts_search_result_view, this);

        // The filter buttons only report the choice. This view changes no results itself; that
        // happens only when one of the update methods is called.
        RadioButton feedFilterButton = findViewById(R.id.feedFilterButton);
        RadioButton episodeFilterButton = findViewById(R.id.episodeFilterButton);

        feedFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFilterChange(PodcastSearchFilterType.feeds);
            }
        });

        episodeFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFilterChange(PodcastSearchFilterType.episodes);
            }
        });
    }

    /**
     *
     * @param text String
     */
    public void updateSearchLabel(String text) {
        TextView label = findViewById(R.id.podcast_search_result_title_tv);
        // Prefixes the search text with the localized podcast_result_for string and a space, so
        // for the text "jazz" the label reads that string followed by " jazz".
        label.setText(getContext().getResources().getString(R.string.podcast_result_for) + " " + text);
    }

    /**
     *
     * @param data ArrayList<PodcastFeed>
     */
    public void updateFeedsSearch(ArrayList<PodcastFeed> data) {
        LinearLayout searchResultsWrapper = findViewById(R.id.podcast_search_results_wrapper);
        TextView searchResultsSubtitle = findViewById(R.id.podcast_search_result_subtitle_tv);
        // The count comes from the list size, so three feeds give the localized channel string
        // followed by " (3)". An empty list gives "(0)" and clears the rows.
        searchResultsSubtitle.setText(getContext().getResources().getString(R.string.channel) + " " + "(" + data.size() + ")");

        // Both update methods use this one wrapper, so switching filters replaces feed rows with
        // episode rows and the reverse.
        searchResultsWrapper.removeAllViews();

        for (PodcastFeed feedItem: data) {
            PodcastFeedListItemView podcastFeedListItemView = new PodcastFeedListItemView(getContext());
            podcastFeedListItemView.setLayoutParams(new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            searchResultsWrapper.addView(podcastFeedListItemView);
            // The row is attached before setupContent fills it, and each click handler captures
            // its own feed.
            podcastFeedListItemView.setupContent(feedItem);

            podcastFeedListItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFeedSelected(feedItem);
                }
            });
        }
    }

    /**
     *
     * @param data ArrayList<PodcastItem>
     */
    public void updateEpisodesSearch(ArrayList<PodcastItem> data) {
        LinearLayout searchResultsWrapper = findViewById(R.id.podcast_search_results_wrapper);
        TextView searchResultsSubtitle = findViewById(R.id.podcast_search_result_subtitle_tv);
        // Follows the same flow as updateFeedsSearch, but uses the localized Episodes string and
        // PodcastListItemView rows.
        searchResultsSubtitle.setText(getContext().getResources().getString(R.string.Episodes) + " " + "(" + data.size() + ")");

        searchResultsWrapper.removeAllViews();

        for (PodcastItem item: data) {
            PodcastListItemView podcastListItemView = new PodcastListItemView(getContext());
            podcastListItemView.setLayoutParams(new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            searchResultsWrapper.addView(podcastListItemView);
            podcastListItemView.setContent(item);

            podcastListItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onEpisodeSelected(item);
                }
            });
        }
    }

    /**
     *
     * @param listener IPodcastSearchResultListener
     */
    public void setListener(IPodcastSearchResultListener listener) {
        this.listener = listener;
    }
}
