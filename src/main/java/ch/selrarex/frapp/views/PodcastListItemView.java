/*
 * Inflates one podcast episode row and fills it from a PodcastItem. The title goes to the first
 * text view, a date-and-summary line goes to the second, and Glide loads the cover image into the
 * image view.
 */
package ch.selrarex.frapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.entities.PodcastItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class PodcastListItemView extends FrameLayout {

    public PodcastListItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    public PodcastListItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        inflate(getContext(), R.layout.podcast_item_list_view, this);
    }

    public void setContent(PodcastItem item) {
        TextView title = findViewById(R.id.podcast_list_item_title_tv);
        TextView subtitle = findViewById(R.id.podcast_list_item_subtitle_tv);
        ImageView imageCover = findViewById(R.id.podcast_list_item_subtitle_iv);

        // Joins the date and the summary with a middle dot, so a pubDate of "Mon" and a summary of
        // "News" show as "Mon · News".
        String attributedTitle = item.pubDate + " · " + item.summary;

        title.setText(item.title);
        subtitle.setText(attributedTitle);

        // Glide loads the URL asynchronously and center-crops it to fill the cover view.
        Glide.with(getContext()).load(item.imageURL).apply(new RequestOptions().centerCrop()).into(imageCover);
    }
}
