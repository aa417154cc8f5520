/*
 * Fills the podcast landing header with the hero's title and summary and with its cover, loaded
 * once sharp and once blurred behind it. The hero's fields are read directly, and no episode count
 * is shown.
 */
package ch.selrarex.frapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.entities.PodcastHero;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.BlurTransformation;

import static com.bumptech.glide.request.RequestOptions.bitmapTransform;

public class PodcastHeroView extends ConstraintLayout {
    public PodcastHeroView(Context context) {
        super(context);
        initView();
    }
    public PodcastHeroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.podcast_hero_view, this);
    }

    public void setContent(PodcastHero hero) {
        BlurTransformation blurTransformation = new BlurTransformation(35);
        ImageView cover = findViewById(R.id.podcast_hero_cover_iv);
        ImageView background = findViewById(R.id.podcast_hero_cover_background_iv);
        TextView titleTV = findViewById(R.id.podcast_hero_title_tv);
        TextView descriptionTV = findViewById(R.id.podcast_hero_description_tv);
        titleTV.setText(hero.title);
        descriptionTV.setText(hero.summary);
        // The same cover URL is center-cropped and blurred at radius 35, and used only for the
        // background image.
        Glide
                .with(getContext())
                .load(hero.cover)
                .apply(new RequestOptions().centerCrop())
                .apply(bitmapTransform(blurTransformation))
                .into(background);
        Glide
                .with(getContext())
                .load(hero.cover)
                .apply(new RequestOptions().centerCrop())
                .into(cover);
        // Alpha 220 of 255 leaves the blurred background slightly see-through. It is set on the
        // view, so it holds whenever the image arrives.
        background.setImageAlpha(220);
    }
}
