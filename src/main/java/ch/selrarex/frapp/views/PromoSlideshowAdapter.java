/*
 * Feeds promo vouchers into an auto image slider. The constructor copies each PromoItem's
 * cover_url into a parallel list of image URLs, and getCount uses that list's size.
 * onBindViewHolder loads the URL at a position with Glide and wires a tap to the listener with the
 * PromoItem at the same position.
 */
package ch.selrarex.frapp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.entities.PromoItem;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class PromoSlideshowAdapter extends SliderViewAdapter<PromoSlideshowAdapter.PromoSlideshowAdapterVH> {

    private ArrayList<PromoItem> mContents;
    /**
     * Holds image URLs by slide position. onBindViewHolder reads index i here together with index
     * i of mContents, so the two lists are read in step.
     */
    private List<String> mSliderItems = new ArrayList<>();
    private Context context;

    public interface ISlideshowAdapterListener {
        void itemClicked(PromoItem promoItem);
    }

    public PromoSlideshowAdapter(Context context, ArrayList<PromoItem> items, ISlideshowAdapterListener listener){
        mContents = items;
        this.context = context;
        this.listener = listener;
        createsImages();
    }

    private ISlideshowAdapterListener listener;

    private void createsImages(){
        for (PromoItem item : mContents){
            mSliderItems.add(item.cover_url);
        }
        notifyDataSetChanged();
    }

    /**
     * This method and the two after it change only the URL list, not mContents, and then notify
     * the slider to redraw.
     */
    public void renewItems(List<String> sliderItems) {
        mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        mSliderItems.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(String sliderItem) {
        mSliderItems.add(sliderItem);
        notifyDataSetChanged();
    }

    @Override
    public PromoSlideshowAdapterVH onCreateViewHolder(ViewGroup parent) {
        // Inflates without a parent, so layout params declared on the item's root are dropped; the
        // lint warning for this is suppressed.
        @SuppressLint("InflateParams") View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.slideshow_item, null);
        return new PromoSlideshowAdapter.PromoSlideshowAdapterVH(inflate);
    }

    class PromoSlideshowAdapterVH extends SliderViewAdapter.ViewHolder {

        View itemView;
        ImageView imageView;

        public PromoSlideshowAdapterVH(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.slideshow_item_iv);
            // Insets the image inside the item by 50 pixels on the left, right and bottom and by
            // 30 pixels on top.
            imageView.setPadding(50, 30, 50, 50);
            this.itemView = itemView;
        }
    }

    @Override
    public void onBindViewHolder(PromoSlideshowAdapterVH viewHolder, int position) {

        String sliderItem = mSliderItems.get(position);
        PromoItem selectedItem = mContents.get(position);

        // centerInside scales the cover down to fit without cropping.
        Glide.with(viewHolder.itemView)
                .load(sliderItem)
                .centerInside()
                .into(viewHolder.imageView);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.itemClicked(selectedItem);
            }
        });
    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }
}
