/*
 * Adapts a list of live radios to a grid of images, forwarding image taps together with the tapped
 * view to an IRadioListClickListener.
 */
package ch.selrarex.frapp.ui.radios;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.entities.LiveRadio;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class RadiosGridAdapter extends ArrayAdapter<LiveRadio> {

    private IRadioListClickListener mItemClickCallback;

    public RadiosGridAdapter(Context context, ArrayList<LiveRadio> radios, IRadioListClickListener itemClickCallback) {
        // Resource id 0 is passed because getView inflates its own layout and does not call the
        // default view creation.
        super(context, 0, radios);
        mItemClickCallback = itemClickCallback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final LiveRadio radio = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.radio_grid_view, parent, false);
        }
        // Lookup view for data population
        ImageView iv = convertView.findViewById(R.id.radio_grid_iv);

        Glide.with(getContext()).load(radio.realmGet$image_url()).apply(new RequestOptions().fitCenter()).into(iv);
        // The listener is set on every bind, so a recycled view always reports the radio at its
        // new position.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener sits on the image view, so v is the ImageView.
                mItemClickCallback.itemViewClicked(v, radio);
            }
        });

        return convertView;
    }
}
