/*
 * Supplies an image slider with one image per entry in a list of URLs. The constructor fills that
 * list from the given radios' image URLs. After that, renewItems, deleteItem and addItem change
 * only the URL list and refresh the slider, and binding loads each URL with Glide.
 */
package ch.selrarex.frapp.ui.radios;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.entities.LiveRadio;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class RadioSlideshowAdapter extends SliderViewAdapter<RadioSlideshowAdapter.RadioSlideshowAdapterVH> {

    /**
     * This list drives both getCount and binding, and after any edit it no longer lines up with
     * mContents. For example, three radios give three URLs; deleteItem(1) leaves two, and getCount
     * returns 2.
     */
    private List<String> mSliderItems = new ArrayList<>();
    private ArrayList<LiveRadio> mContents;
    private Context context;


    public RadioSlideshowAdapter(Context context, ArrayList<LiveRadio> mContents) {
        this.mContents = mContents;
        this.context = context;
        createsImages();
    }

    private void createsImages() {
        for (LiveRadio content : mContents) {
            mSliderItems.add(content.realmGet$image_url());
        }
        this.notifyDataSetChanged();
    }

    public void renewItems(List<String> sliderItems) {
        // Keeps the caller's list by reference, so later edits the caller makes to it change this
        // adapter's data.
        this.mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        // An index outside 0..size-1 throws IndexOutOfBoundsException.
        this.mSliderItems.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(String sliderItem) {
        this.mSliderItems.add(sliderItem);
        notifyDataSetChanged();
    }

    @Override
    public RadioSlideshowAdapterVH onCreateViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_slideshow_item, null);
        return new RadioSlideshowAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(RadioSlideshowAdapterVH viewHolder, final int position) {

        String sliderItem = mSliderItems.get(position);

        // Glide is scoped to the item view's lifecycle through viewHolder.itemView.
        Glide.with(viewHolder.itemView)
                .load(sliderItem)
                .apply(new RequestOptions().centerCrop())
                .into(viewHolder.imageView);
    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }

    class RadioSlideshowAdapterVH extends ViewHolder {

        ImageView imageView;
        View itemView;

        public RadioSlideshowAdapterVH(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.radios_slideshow_item_iv);
            this.itemView = itemView;
        }
    }

}
