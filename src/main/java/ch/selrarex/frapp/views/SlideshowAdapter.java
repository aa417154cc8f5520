/*
 * Supplies header images to a slider. The constructor copies each NewsHeaderContent url into a
 * list of image URLs, and getCount returns that list's size. onBindViewHolder loads the URL at the
 * bound position into the slide's image view with Glide, center-cropped. No tap handling is wired
 * here.
 */
package ch.selrarex.frapp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.entities.NewsHeaderContent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class SlideshowAdapter extends SliderViewAdapter<SlideshowAdapter.SlideshowAdapterVH> {

    private List<String> mSliderItems = new ArrayList<>();
    private ArrayList<NewsHeaderContent> mContents;
    private Context context;

    public SlideshowAdapter(Context context, ArrayList<NewsHeaderContent> headerContents){
        mContents = headerContents;
        this.context = context;
        createsImages();
    }

    /**
     * Runs once in the constructor, so the URL list starts with one entry per header item in the
     * same order. An empty list gives a slider with zero pages.
     */
    private void createsImages(){
        for (NewsHeaderContent headerContent : mContents){
            mSliderItems.add(headerContent.url);
        }
        notifyDataSetChanged();
    }

    /**
     * renewItems keeps the caller's list object itself, so later changes to that list show up on
     * the next redraw.
     */
    public void renewItems(List<String> sliderItems) {
        mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    /**
     * Removing shifts the later URLs down one position. On an ArrayList, an index outside the list
     * throws IndexOutOfBoundsException.
     */
    public void deleteItem(int position) {
        mSliderItems.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(String sliderItem) {
        mSliderItems.add(sliderItem);
        notifyDataSetChanged();
    }

    @Override
    public SlideshowAdapterVH onCreateViewHolder(ViewGroup parent) {
        // Inflates without a parent, so layout params on the item's root are not applied; the lint
        // warning for this is suppressed.
        @SuppressLint("InflateParams") View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.slideshow_item, null);
        return new SlideshowAdapterVH(inflate);
    }

    class SlideshowAdapterVH extends SliderViewAdapter.ViewHolder {

        View itemView;
        ImageView imageView;

        public SlideshowAdapterVH(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.slideshow_item_iv);
            this.itemView = itemView;
        }
    }

    @Override
    public void onBindViewHolder(SlideshowAdapterVH viewHolder, final int position) {

        String sliderItem = mSliderItems.get(position);
        Glide.with(viewHolder.itemView)
                .load(sliderItem)
                .apply(new RequestOptions().centerCrop())
                .into(viewHolder.imageView);
    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }
}
