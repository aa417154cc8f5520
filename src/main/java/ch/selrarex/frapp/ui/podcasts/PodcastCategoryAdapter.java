/*
 * Fills each cell of a grid or list with the title of one podcast category from the list given to
 * the constructor. Taps on a cell go to the listener along with that cell's category, and the
 * adapter keeps no other state.
 */
package ch.selrarex.frapp.ui.podcasts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.entities.PodcastCategory;

import java.util.ArrayList;

public class PodcastCategoryAdapter extends ArrayAdapter<PodcastCategory> {

    private IPodcastCategoryListClickListener mItemClickCallback;

    public PodcastCategoryAdapter(Context context, ArrayList<PodcastCategory> podcastCategories, IPodcastCategoryListClickListener itemClickCallback) {
        super(context, 0, podcastCategories);
        mItemClickCallback = itemClickCallback;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final PodcastCategory cat = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Views are recycled, and a reused view still holds its old title and click listener,
            // so both are overwritten below on every call.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.podcast_category_grid_view, parent, false);
        }

        TextView podcastCategoryTv = convertView.findViewById(R.id.podcast_category_tv);
        podcastCategoryTv.setText(cat.realmGet$title());

        // A new listener is set on each call so that a recycled view reports the category now at
        // this position, captured as the final cat.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickCallback.itemViewClicked(v, cat);
            }
        });

        return convertView;
    }
}
