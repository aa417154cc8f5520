/*
 * Supplies Immo listings to an image slider. Each page shows a cropped cover, an optional
 * advertiser logo and name, a title, a subtitle and overlay text. Taps on the page go to
 * itemClicked, and the share button calls share. A single list, mContents, drives both the page
 * count and binding. Each method that changes the list notifies the slider.
 */
package ch.selrarex.frapp.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.entities.Immo;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;

public class ImmoSlideshowAdapter extends SliderViewAdapter<ImmoSlideshowAdapter.ImmoSlideshowAdapterVH> {
    private Context context;
    private ISlideshowAdapterListener listener;
    private ArrayList<Immo> mContents;

    public ImmoSlideshowAdapter(Context context, ArrayList<Immo> items, ISlideshowAdapterListener listener) {
        // The list is held by reference; deleteItem and addItem change it in place, and renewItems
        // replaces it.
        this.mContents = items;
        this.context = context;
        this.listener = listener;

        createsImages();
    }

    /**
     * Only notifies the slider, since the pages read mContents directly.
     */
    private void createsImages() {

        notifyDataSetChanged();
    }

    public void renewItems(ArrayList<Immo> sliderItems) {
        this.mContents = sliderItems;
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        this.mContents.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(Immo sliderItem) {
        this.mContents.add(sliderItem);
        notifyDataSetChanged();
    }

    @Override
    public ImmoSlideshowAdapterVH onCreateViewHolder(ViewGroup parent) {
        // Inflating with a null parent means the root's layout_* attributes are not applied
        // against a parent.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.immo_slideshow_item, null);
        return new ImmoSlideshowAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(ImmoSlideshowAdapterVH viewHolder, final int position) {
        Immo selectedItem = mContents.get(position);

        // The cover fills the image view; centerCrop trims whatever overflows.
        Glide.with(viewHolder.itemView)
                .load(selectedItem.cover)
                .centerCrop()
                .into(viewHolder.imageView);

        // Check if the advertiser exists
        if(selectedItem.advertiser != null) {
            Glide.with(viewHolder.logoImageView)
                    .load(selectedItem.advertiser.logo)
                    .centerInside()
                    .into(viewHolder.logoImageView);

            viewHolder.brandNameTextView.setText(selectedItem.advertiser.name);
            // Visibility is set in both branches because a recycled holder may still carry the
            // last item's state.
            if (selectedItem.advertiser.logo == null) {
                viewHolder.logoImageView.setVisibility(View.GONE);
            } else {
                viewHolder.logoImageView.setVisibility(View.VISIBLE);
            }
        } else {
            // Without an advertiser, the name is cleared and the logo hidden, so nothing from a
            // recycled holder shows through.
            viewHolder.brandNameTextView.setText("");
            viewHolder.logoImageView.setVisibility(View.GONE);
        }
       viewHolder.titleTextView.setText(selectedItem.title);
        viewHolder.descriptionTextView.setText(selectedItem.subtitle);
        viewHolder.imageOverlayTextView.setText(selectedItem.overlayed_text);
        // Listeners are set again on each bind so they capture the item now at this position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.itemClicked(selectedItem);
            }
        });
        viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.share(selectedItem);
            }
        });
    }

    @Override
    public int getCount() {
        //slider view count could be dynamic size
        return mContents.size();
    }

    /**
     * Caches the page's views, which are looked up once per holder.
     */
    class ImmoSlideshowAdapterVH extends SliderViewAdapter.ViewHolder {

        View itemView;
        ImageView imageView;
        TextView titleTextView;
        TextView brandNameTextView;
        TextView descriptionTextView;
        ImageView logoImageView;
        TextView imageOverlayTextView;
        ImageButton shareButton;

        public ImmoSlideshowAdapterVH(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.immo_item_image_view);
            titleTextView = itemView.findViewById(R.id.immo_item_title_tv);
            brandNameTextView = itemView.findViewById(R.id.immo_item_brandname_tv);
            descriptionTextView = itemView.findViewById(R.id.immo_item_description_tv);
            logoImageView = itemView.findViewById(R.id.immo_item_logo_image_view);
            imageOverlayTextView = itemView.findViewById(R.id.immo_item_image_infos_textview);
            shareButton = itemView.findViewById(R.id.immo_share_button);

            this.itemView = itemView;
        }
    }

    /**
     * Receives page taps and share-button taps, each with the bound item.
     */
    public interface ISlideshowAdapterListener {
        void itemClicked(Immo item);
        void share(Immo item);
    }
}
