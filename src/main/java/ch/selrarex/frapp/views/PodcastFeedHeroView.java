/*
 * Fills a podcast feed header with title, summary and episode count, and with the cover image
 * loaded twice by Glide: once sharp and once blurred behind it. setContent looks the views up on
 * every call.
 */
package ch.selrarex.frapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.entities.PodcastFeed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.BlurTransformation;

import static com.bumptech.glide.request.RequestOptions.bitmapTransform;

public class PodcastFeedHeroView extends ConstraintLayout {
    public PodcastFeedHeroView(Context context) {
        super(context);
        initView();
    }
    public PodcastFeedHeroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.podcast_feed_hero_view, this);
    }

    public void setContent(PodcastFeed feed) {
        BlurTransformation blurTransformation = new BlurTransformation(35);
        ImageView cover = findViewById(R.id.podcast_feed_hero_cover_iv);
        ImageView background = findViewById(R.id.podcast_feed_hero_cover_background_iv);
        TextView titleTV = findViewById(R.id.podcast_feed_hero_title_tv);
        TextView descriptionTV = findViewById(R.id.podcast_feed_hero_description_tv);
        TextView subinfosTV = findViewById(R.id.podcast_feed_hero_subinfos_tv);
        // A count of 12 reads "12 " followed by the localized word for episodes.
        String subinfos = feed.realmGet$podcastCount() + " " + getContext().getResources().getString(R.string.episodes);
        titleTV.setText(feed.realmGet$title());
        descriptionTV.setText(feed.realmGet$summary());
        subinfosTV.setText(subinfos);
        // The same image URL is center-cropped and blurred at radius 35 for the background only.
        Glide
                .with(getContext())
                .load(feed.realmGet$imageUrl())
                .apply(new RequestOptions().centerCrop())
                .apply(bitmapTransform(blurTransformation))
                .into(background);
        Glide
                .with(getContext())
                .load(feed.realmGet$imageUrl())
                .apply(new RequestOptions().centerCrop())
                .into(cover);
        // Alpha 220 of 255 leaves the blurred background about 86% opaque. It is set on the
        // ImageView, so it applies whenever Glide delivers the image.
        background.setImageAlpha(220);
    }
}
