/*
 * Shows one live radio's image as a pager page and forwards taps on it to an
 * ICoverflowItemClickListener. newInstance sets the radio and the callback. onCreateView then
 * reloads the radio from the arguments and, when the callback is missing, takes the parent
 * fragment instead. Only after that does it load the image with Glide and wire up the click.
 */
package ch.selrarex.frapp.ui.radios;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.entities.LiveRadio;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class RadioCoverflowItemFragment extends Fragment {

    public LiveRadio liveRadioItem;
    public ICoverflowItemClickListener mItemClickCallback;
    public View rootView;

    /**
     * Build only through this method. The radio also goes into the arguments bundle, which
     * outlasts a restore; the callback cannot, so a restored page reports to its parent fragment.
     */
    public static RadioCoverflowItemFragment newInstance(LiveRadio liveRadioItem, ICoverflowItemClickListener itemClickCallback) {
        RadioCoverflowItemFragment fragment = new RadioCoverflowItemFragment();
        fragment.liveRadioItem = liveRadioItem;
        fragment.mItemClickCallback = itemClickCallback;
        Bundle args = new Bundle();
        args.putSerializable("live_radio", liveRadioItem);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.radio_coverflow_item, container, false);
        // Read from the arguments every time, so a page rebuilt by the system, whose fields start
        // empty, still shows its radio.
        liveRadioItem = (LiveRadio) getArguments().getSerializable("live_radio");
        if (mItemClickCallback == null) {
            // The parent fragment must implement ICoverflowItemClickListener, or this cast throws
            // ClassCastException.
            mItemClickCallback = (ICoverflowItemClickListener) getParentFragment();
        }

        //Sets image
        ImageView iv = rootView.findViewById(R.id.radio_coverflow_iv);
        Glide.with(getContext()).load(liveRadioItem.realmGet$image_url()).apply(new RequestOptions().fitCenter()).into(iv);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, and that field holds the radio restored from the
                // arguments above.
                mItemClickCallback.itemViewClicked(liveRadioItem);
            }
        });

        return rootView;
    }

}
