/*
 * Supplies advent calendar pages to an image slider. Each position pairs a cover URL in
 * mSliderItems with a PromoItem in mContents. getCount follows mSliderItems while binding also
 * reads mContents at the same index, so the two lists must stay the same length. Each bind resets
 * the holder's doors to a closed resting pose, loads door images from the app assets, and shows
 * positions before the static currentDayId as already opened and faded. The first tap on a closed
 * page that has content swings the doors open, and later taps on that page go to the listener.
 */
package ch.selrarex.frapp.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.helpers.DateConverter;
import ch.selrarex.frapp.models.entities.PromoItem;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AdventCalendarSlideshowAdapter extends SliderViewAdapter<AdventCalendarSlideshowAdapter.AdventCalendarSlideshowAdapterVH> {
    private Context context;
    private ISlideshowAdapterListener listener;
    private List<String> mSliderItems = new ArrayList<>();
    private ArrayList<PromoItem> mContents;
    /**
     * Static, so every adapter instance shares it. AdventCalendarSlideshowView sets it after
     * loading, and each bind compares against it; positions below it are drawn as past days.
     */
    public static int currentDayId = 0;

    /**
     * Four left/right door image pairs. position % 4 picks the row, so position 5 uses row 1 and
     * position 8 wraps back to row 0.
     */
    private String[][] doorsImages = new String[][]{{"advent_01_left.png", "advent_01_right.png"},
                                                    {"advent_02_left.png", "advent_02_right.png"},
                                                    {"advent_03_left.png", "advent_03_right.png"},
                                                    {"advent_04_left.png", "advent_04_right.png"}};

    public AdventCalendarSlideshowAdapter(Context context, ArrayList<PromoItem> items, ISlideshowAdapterListener listener) {
        this.mContents = items;
        this.context = context;
        this.listener = listener;

        createsImages();
    }

    /**
     * Adds each item's cover_url in list order, so index i here matches mContents.get(i).
     */
    private void createsImages() {
        for(PromoItem item : mContents) {
            mSliderItems.add(item.cover_url);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces only the URL list, and the page count follows it.
     */
    public void renewItems(List<String> sliderItems) {
        this.mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    /**
     * Removes from both lists at the same index so later positions stay aligned.
     */
    public void deleteItem(int position) {
        this.mSliderItems.remove(position);
        this.mContents.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Appends only a URL, which raises the page count.
     */
    public void addItem(String sliderItem) {
        this.mSliderItems.add(sliderItem);
        notifyDataSetChanged();
    }

    @Override
    public AdventCalendarSlideshowAdapterVH onCreateViewHolder(ViewGroup parent) {
        // Each page is a fresh AdventCalendarItemView, which carries the door and title views the
        // holder looks up.
        return new AdventCalendarSlideshowAdapterVH(new AdventCalendarItemView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(AdventCalendarSlideshowAdapterVH viewHolder, final int position) {

        String sliderItem = mSliderItems.get(position);
        PromoItem selectedItem = mContents.get(position);

        // Density converts dp values to pixels. At density 2.0 the camera distance is 6000 and the
        // left pivot is 8 px.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        viewHolder.wrapperView.setOnClickListener(v -> {
            // The holder's state is read when the tap happens, not when the page is bound, so a
            // second tap on the same page takes the else branch.
            if (viewHolder.windowState == AdventCalendarItemState.closed ) {
                // An item without content_url keeps its doors shut, and the tap does nothing.
                if (selectedItem.content_url == null) {
                    return;
                }
                // Setting the camera distance in proportion to density keeps the perspective of
                // the 3D turn similar on screens of different density.
                viewHolder.leftWindowView.setCameraDistance(displayMetrics.density * 3000);
                // The doors animate from their resting angles (-5° and 35°) to -110° and 110°. The
                // two animations run together for 500 ms each.
                ObjectAnimator anim1 = ObjectAnimator.ofFloat(viewHolder.leftWindowView, "rotationY", -110f);
                anim1.setDuration(500);
                anim1.start();

                viewHolder.rightWindowView.setCameraDistance(displayMetrics.density * 3000);
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(viewHolder.rightWindowView, "rotationY", 110f);
                anim2.setDuration(500);
                anim2.start();

                // Marks the page open and reveals its title and button, which the bind below
                // hides.
                viewHolder.windowState = AdventCalendarItemState.open;
                viewHolder.titleTv.setVisibility(View.VISIBLE);
                viewHolder.itemButton.setVisibility(View.VISIBLE);

            } else {
                listener.itemClicked(selectedItem);
            }
        });
        Glide.with(viewHolder.itemView)
                .load(selectedItem.cover_url)
                .centerInside()
                .into(viewHolder.logoImageView);
        // The title and button stay invisible until the doors open; INVISIBLE keeps their space in
        // the layout.
        viewHolder.titleTv.setText(selectedItem.title);
        viewHolder.titleTv.setVisibility(View.INVISIBLE);
        viewHolder.itemButton.setVisibility(View.INVISIBLE);

        // The label is the day of month taken from end_date, which is parsed with an ISO-8601
        // pattern that includes an offset.
        viewHolder.dayNumberTv.setText(Integer.toString(DateConverter.getDayOfMonthIndex(selectedItem.end_date, "yyyy-MM-dd'T'HH:mm:ssXXX")));

        // The left door turns about x=4dp and the right about x=76dp, both 80dp down. The resting
        // angles of -5° and 35° also replace any rotation left over from a reused holder, whose
        // doors count as closed again.
        viewHolder.windowState = AdventCalendarItemState.closed;
        viewHolder.leftWindowView.setCameraDistance(displayMetrics.density * 3000);
        viewHolder.rightWindowView.setCameraDistance(displayMetrics.density * 3000);
        viewHolder.leftWindowView.setPivotX(displayMetrics.density * 4);
        viewHolder.leftWindowView.setPivotY(displayMetrics.density * 80);
        viewHolder.rightWindowView.setPivotX(displayMetrics.density * 76);
        viewHolder.rightWindowView.setPivotY(displayMetrics.density * 80);
        viewHolder.leftWindowView.setRotationY(-5.0f);
        viewHolder.rightWindowView.setRotationY(35.0f);

        setDoorsImages(viewHolder, position);

        // A recycled holder may have been faded as a past day, so full opacity is restored before
        // the check below.
        viewHolder.itemView.setAlpha(1f);
        // windowState stays closed here, so the first tap on a past day with content runs the open
        // animation from the angles it already has, and only a later tap reaches the listener.
        if (position < currentDayId) {
            setPreviousDateState(viewHolder);
        }
    }

    /**
     * Shows a past day: the doors are at their fully open angles, the page is at half opacity, the
     * title is visible, and the button is removed from the layout.
     */
    private void setPreviousDateState(AdventCalendarSlideshowAdapterVH viewHolder) {
        viewHolder.leftWindowView.setRotationY(-110f);
        viewHolder.rightWindowView.setRotationY(110f);
        viewHolder.itemView.setAlpha(0.5f);
        viewHolder.itemButton.setVisibility(View.GONE);
        viewHolder.titleTv.setVisibility(View.VISIBLE);
    }

    /**
     * Each door image is decoded synchronously from assets under images/ on every bind. If opening
     * an asset fails, the error is printed and that door keeps whatever bitmap it showed before.
     */
    private void setDoorsImages(AdventCalendarSlideshowAdapterVH viewHolder, int position) {
        Bitmap bitmap;
        AssetManager assetManager = context.getAssets();

        InputStream inputStream;
        try {
            // The stream is closed only after a successful decode; when open throws, there is no
            // stream to close.
            inputStream = assetManager.open("images/" + doorsImages[position%doorsImages.length][0]);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            viewHolder.leftWindowIV.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            inputStream = assetManager.open("images/" + doorsImages[position%doorsImages.length][1]);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            viewHolder.rightWindowIV.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getCount() {
        //slider view count could be dynamic size
        return mSliderItems.size();
    }

    /**
     * Caches the page's views and holds the open or closed state for whichever item is bound to
     * it.
     */
    class AdventCalendarSlideshowAdapterVH extends SliderViewAdapter.ViewHolder {

        View itemView;
        FrameLayout wrapperView, leftWindowView, rightWindowView;
        ImageView logoImageView, leftWindowIV, rightWindowIV;
        TextView titleTv, dayNumberTv;
        Button itemButton;
        AdventCalendarItemState windowState;

        public AdventCalendarSlideshowAdapterVH(View itemView) {
            super(itemView);
            this.windowState = AdventCalendarItemState.closed;
            this.itemView = itemView;
            this.wrapperView = itemView.findViewById(R.id.calendar_item_wrapper_view);
            this.leftWindowView = itemView.findViewById(R.id.calendar_item_left_window_view);
            this.rightWindowView = itemView.findViewById(R.id.calendar_item_right_window_view);
            this.titleTv = itemView.findViewById(R.id.advent_title_tv);
            this.dayNumberTv = itemView.findViewById(R.id.advent_calendar_day_textview);
            this.logoImageView = itemView.findViewById(R.id.advent_logo_imageview);
            this.itemButton = itemView.findViewById(R.id.advent_item_button);
            this.leftWindowIV = itemView.findViewById(R.id.advent_window_left_iv);
            this.rightWindowIV = itemView.findViewById(R.id.advent_window_right_iv);
        }
    }

    /**
     * Receives the item when a page that is already open is tapped.
     */
    public interface ISlideshowAdapterListener {
        void itemClicked(PromoItem item);
    }

}
