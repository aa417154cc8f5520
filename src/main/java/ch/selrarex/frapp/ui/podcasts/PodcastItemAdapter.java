package ch.selrarex.frapp.ui.podcasts;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.helpers.DateConverter;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.PodcastItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * List adapter for the episodes of a feed, showing image, title and a date formatted by language.
 */
public class PodcastItemAdapter extends ArrayAdapter<PodcastItem> {

    private IPodcastItemListClickListener mItemClickCallback;
    private String mCoverURL;

    public PodcastItemAdapter(Context context, ArrayList<PodcastItem> podcastItems, IPodcastItemListClickListener itemClickCallback, String coverUrl) {
        super(context, 0, podcastItems);
        mItemClickCallback = itemClickCallback;
        mCoverURL = coverUrl;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final PodcastItem podcastItem = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.podcast_item_list_view, parent, false);
        }

        TextView subtitleTv = convertView.findViewById(R.id.podcast_list_item_subtitle_tv);
        TextView titleTV = convertView.findViewById(R.id.podcast_list_item_title_tv);
        titleTV.setText(podcastItem.title);

        // Set Date
        setDate(subtitleTv, podcastItem.pubDate);

        // Set Image
        ImageView subtitleIv = convertView.findViewById(R.id.podcast_list_item_subtitle_iv);

        // Each episode loads its own imageURL.
        Glide.with(getContext())
                .load(podcastItem.imageURL)
                .apply(new RequestOptions().centerCrop())
                .transform(new RoundedCorners(20))
                .into(subtitleIv);

        // Set again on every bind so recycled rows report the episode they now show.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickCallback.itemViewClicked(v, podcastItem);
            }
        });


        return convertView;
    }

    /**
     * The input is "dd.MM.yyyy HH:mm", unlike the ISO format used for downloads. For "de" the day
     * gets a trailing dot ("05." instead of "05"). On ParseException the view is emptied, so a
     * recycled row shows no other episode's date.
     */
    private void setDate(TextView subtitleTv, String pubDate) {
        try {
            if (AppModel.getInstance().getLang().equals("de")) {
                subtitleTv.setText(DateConverter.convertDateFormat(pubDate, "dd.MM.yyyy HH:mm", "dd. MMMM yyyy | HH:mm"));
            } else {
                subtitleTv.setText(DateConverter.convertDateFormat(pubDate, "dd.MM.yyyy HH:mm", "dd MMMM yyyy | HH:mm"));
            }
        } catch (ParseException ex) {
            Log.v("FRAPP_LOG", ex.toString());
            subtitleTv.setText("");
        }
    }

}
