/*
 * Binds one slider card layout to either a whole podcast feed or a single episode. Each overload
 * sets the duration label's visibility explicitly, hiding it for a feed and showing it for an
 * episode, so a card reused from the other kind shows the right state. Both overloads look the
 * views up on every call.
 */
package ch.selrarex.frapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.entities.PodcastFeed;
import ch.selrarex.frapp.models.entities.PodcastItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class PodcastFeedSliderItemView extends ConstraintLayout {
    public PodcastFeedSliderItemView(Context context) {
        super(context);
        initView();
    }

    public PodcastFeedSliderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        inflate(getContext(), R.layout.podcast_feed_slideshow_item, this);
    }

    public void setupContent(PodcastFeed feed) {
        ImageView cover = findViewById(R.id.feed_cover_imageview);
        TextView title = findViewById(R.id.feed_title_textview);
        TextView subtitle = findViewById(R.id.feed_subtitle_textview);
        TextView duration = findViewById(R.id.podcast_duration_text);
        // Combines the episode count with the summary, for example "12 episodes - Talk".
        String subtitleText = feed.realmGet$podcastCount() + " " + getContext().getResources().getString(R.string.episodes) + " - " + feed.realmGet$summary();

        Glide.with(getContext())
                .load(feed.realmGet$imageUrl())
                .apply(new RequestOptions().centerCrop())
                .into(cover);
        title.setText(feed.realmGet$title());
        subtitle.setText(subtitleText);
        duration.setVisibility(View.GONE);
    }

    public void setupContent(PodcastItem item) {
        ImageView cover = findViewById(R.id.feed_cover_imageview);
        TextView title = findViewById(R.id.feed_title_textview);
        TextView subtitle = findViewById(R.id.feed_subtitle_textview);
        TextView duration = findViewById(R.id.podcast_duration_text);

        // The publication date is shown as the stored string, without any reformatting.
        String date = item.pubDate;

        Glide.with(getContext())
                .load(item.imageURL)
                .apply(new RequestOptions().centerCrop())
                .into(cover);
        title.setText(item.title);
        subtitle.setText(date);
        duration.setVisibility(View.VISIBLE);
        // The duration is taken as a number of seconds and shown as minutes and seconds.
        duration.setText(getFormattedTime(item.duration));
    }

    /**
     * Splits the seconds into whole minutes and the remainder, and pads each part to two digits.
     * 125 gives "02:05". Minutes never roll over into hours, so 3725 gives "62:05".
     */
    private String getFormattedTime(int intDuration) {
        int min = intDuration / 60;
        int sec = intDuration % 60;
        String minString = String.format("%02d", min);
        String secString = String.format("%02d", sec);
        return minString + ":" + secString;
    }
}
