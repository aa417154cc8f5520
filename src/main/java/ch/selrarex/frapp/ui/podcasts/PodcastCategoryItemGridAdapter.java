/*
 * Fills each grid cell with one podcast feed's cover image, which Glide loads and centre-crops,
 * and a label with its episode count, such as "12 Podcasts" for a count of 12. Taps on a cell go
 * to the listener along with that cell's feed.
 */
package ch.selrarex.frapp.ui.podcasts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.entities.PodcastFeed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class PodcastCategoryItemGridAdapter extends ArrayAdapter<PodcastFeed> {

    private IPodcastGridClickListener mItemClickCallback;

    public PodcastCategoryItemGridAdapter(Context context, ArrayList<PodcastFeed> podcastFeeds, IPodcastGridClickListener itemClickCallback) {
        super(context, 0, podcastFeeds);
        mItemClickCallback = itemClickCallback;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final PodcastFeed podcast = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // A reused cell still shows the previous feed, so the image, the count text and the
            // click listener are all set again below.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.podcast_category_item_grid_view, parent, false);
        }

        ImageView podcastItemIv = convertView.findViewById(R.id.podcast_item_grid_tv);
        TextView podcastItemCountTv = convertView.findViewById(R.id.podcast_count_tv);

        podcastItemCountTv.setText(podcast.realmGet$podcastCount() + " Podcasts");

        Glide.with(getContext())
                .load(podcast.realmGet$imageUrl())
                .apply(new RequestOptions().centerCrop())
                .into(podcastItemIv);

        // The listener is replaced on each call so that a recycled cell reports the feed now bound
        // to it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickCallback.itemViewClicked(v, podcast);
            }
        });

        return convertView;
    }
}
