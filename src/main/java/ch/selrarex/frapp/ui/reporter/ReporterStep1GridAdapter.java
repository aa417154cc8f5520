/*
 * Draws each ReporterVisual as a grid tile: its bitmap center-cropped, a play icon only for
 * videos, and a close button that passes the tile's item to the listener. In recap mode the close
 * button is hidden, so tiles cannot be removed there. The adapter works directly on the list
 * handed to ArrayAdapter, so changes to that list show after notifyDataSetChanged.
 */
package ch.selrarex.frapp.ui.reporter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.entities.ReporterVisual;

import java.util.ArrayList;

public class ReporterStep1GridAdapter extends ArrayAdapter<ReporterVisual> {

    private ReporterStep1GridListener mItemClickCallback;
    private Boolean isRecapMode = false;

    public ReporterStep1GridAdapter(Context context, ArrayList<ReporterVisual> visuals, ReporterStep1GridListener callback, Boolean isRecapMode) {
        super(context, 0, visuals);
        mItemClickCallback = callback;
        this.isRecapMode = isRecapMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReporterVisual item = getItem(position);
        // Views are recycled, so each call sets the bitmap and the play icon's visibility again,
        // keeping a reused tile from showing another item's state.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.lr_visual_grid_item_layout, parent, false);
        }

        ImageView image = convertView.findViewById(R.id.lr_visual_item_iv);
        ImageButton closeButton = convertView.findViewById(R.id.lr_visual_close_button);
        ImageView playButton = convertView.findViewById(R.id.visual_story_play_btn);

        image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        image.setImageBitmap(item.bmp);
        if (item.type != ReporterVisual.ReporterVisualType.video) {
            playButton.setVisibility(View.GONE);
        } else {
            playButton.setVisibility(View.VISIBLE);
        }

        // Rebound on every call so a recycled tile reports its current item, not the one it first
        // showed.
        closeButton.setOnClickListener(v -> {
            mItemClickCallback.onClose(item);
        });
        if (isRecapMode) { closeButton.setVisibility(View.GONE); }

        return convertView;
    }

    public interface ReporterStep1GridListener {
        void onClose(ReporterVisual visual);
    }
}
