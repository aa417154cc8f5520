/*
 * Shows one podcast feed as a list row: the cover loaded by Glide, the title, and a subtitle that
 * combines the episode count with the summary.
 */
package ch.selrarex.frapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.entities.PodcastFeed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class PodcastFeedListItemView extends FrameLayout {
    public PodcastFeedListItemView(Context context) {
        super(context);
        initView();
    }

    public PodcastFeedListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Public and also called by both constructors, so any extra call inflates a second copy of the
     * layout into the row.
     */
    public void initView() {
        inflate(getContext(), R.layout.podcast_feed_list_item, this);
    }

    public void setupContent(PodcastFeed feed) {
        ImageView cover = findViewById(R.id.podcast_feed_list_item_cover_iv);
        TextView title = findViewById(R.id.podcast_feed_list_item_title_tv);
        TextView subtitle = findViewById(R.id.podcast_feed_list_item_subtitle_tv);
        // 12 episodes and the summary "Talk" give "12 episodes - Talk", using the localized word.
        String subtitleText = feed.realmGet$podcastCount() + " " + getContext().getResources().getString(R.string.episodes) + " - " + feed.realmGet$summary();

        Glide.with(getContext())
                .load(feed.realmGet$imageUrl())
                .apply(new RequestOptions().centerCrop())
                .into(cover);
        title.setText(feed.realmGet$title());
        subtitle.setText(subtitleText);
    }
}
