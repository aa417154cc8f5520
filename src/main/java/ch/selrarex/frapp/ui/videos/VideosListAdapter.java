/*
 * Binds each Video into a list row: title, duration, source, a reformatted start date and a
 * thumbnail loaded with Glide. Row taps go to the callback given at construction, which
 * VideosFragment uses to select the video.
 */
package ch.selrarex.frapp.ui.videos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.helpers.DateConverter;
import ch.selrarex.frapp.models.entities.Video;

import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.util.ArrayList;

public class VideosListAdapter extends ArrayAdapter<Video> {

    private IVideosListItemClickListener mItemClickCallback;

    public VideosListAdapter(Context context, ArrayList<Video> videos, IVideosListItemClickListener itemClickCallback) {
        // Resource id 0 is never used, because getView always inflates its own row layout.
        super(context, 0, videos);
        this.mItemClickCallback = itemClickCallback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final Video item = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.video_item_list_view, parent, false);
        }
        // The listener is set on every bind, so a recycled row reports the video now at its
        // position, not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickCallback.itemViewClicked(v, item);
            }
        });

        // Lookup view for data population
        ImageView thumbnail = convertView.findViewById(R.id.video_list_iv);
        TextView videoName = convertView.findViewById(R.id.video_item_title_tv);
        TextView videoSubTitle = convertView.findViewById(R.id.video_item_subtitle_tv);
        TextView videoDurationLabel = convertView.findViewById(R.id.video_duration_label_tv);
        TextView dateTime = convertView.findViewById(R.id.video_item_date_tv);

        // Populate the data into the template view using the data object
        videoName.setText(item.realmGet$title());
        videoDurationLabel.setText(item.realmGet$duration());
        videoSubTitle.setText(item.realmGet$source());

        try {
            // The stored date is parsed as year-month-day with time and shown as day, full month
            // name and year. On a parse failure, the trace is printed and the row keeps the date
            // text it already had, which may be a recycled row's.
            dateTime.setText(DateConverter.convertDateFormat(item.realmGet$date_start(), "yyyy-MM-dd HH:mm:ss", "dd MMMM yyyy"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Glide bound to the ImageView replaces any earlier request on it, so a recycled row does
        // not later show the previous row's thumbnail.
        Glide.with(this.getContext()).load(item.realmGet$thumbnail()).into(thumbnail);

        // Return the completed view to render on screen
        return convertView;
    }
}
