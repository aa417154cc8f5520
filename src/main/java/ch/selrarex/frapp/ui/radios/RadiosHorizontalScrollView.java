/*
 * Lays out the live radios as a horizontal row of square image tiles inside the scroll view and
 * reports tile taps to an ICoverflowItemClickListener. setFeatureItems adds an empty horizontal
 * wrapper right away. It fills the wrapper only after the first layout pass that gives it a
 * height, because each tile's side equals that height. setClickListener must be called before a
 * tile is tapped, since each click reads the listener field.
 */
package ch.selrarex.frapp.ui.radios;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.entities.LiveRadio;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class RadiosHorizontalScrollView extends HorizontalScrollView {

    private static final int SWIPE_MIN_DISTANCE = 5;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    private GestureDetector mGestureDetector;
    private ArrayList<LiveRadio> mItems;
    private int mActiveFeature = 0;
    private ICoverflowItemClickListener mItemClickCallback;

    public void setClickListener(ICoverflowItemClickListener itemClickCallback) {
        mItemClickCallback = itemClickCallback;
    }

    public RadiosHorizontalScrollView(Context context) {
        super(context);
        mItems = null;
    }

    public RadiosHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItems = null;
    }

    public RadiosHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mItems = null;
    }

    public void setFeatureItems(final ArrayList<LiveRadio> items) {

        final LinearLayout internalWrapper = new LinearLayout(getContext());
        // The wrapper fills the scroll view, which gives it the height that the tiles are sized
        // from.
        internalWrapper.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        internalWrapper.setOrientation(LinearLayout.HORIZONTAL);
        mItems = items;
        ViewTreeObserver vto = internalWrapper.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightInternalWrapper = internalWrapper.getMeasuredHeight();
                // Layout passes that report a height of 0 leave the listener attached. The first
                // pass with a real height removes it, so the tiles are built once.
                if (heightInternalWrapper > 0) {
                    internalWrapper.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                    for (int i = 0; i < items.size(); i++) {
                        FrameLayout itemContainer = (FrameLayout) View.inflate(getContext(), R.layout.radio_slideshow_item, null);
                        // Tiles are square: a 120px-tall wrapper gives 120x120 tiles, so the row
                        // is 120 times the item count wide.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(heightInternalWrapper, heightInternalWrapper);
                        itemContainer.setLayoutParams(params);
                        ImageView slideShowImageView = itemContainer.findViewById(R.id.radios_slideshow_item_iv);
                        // Captured per tile, so each click reports its own radio.
                        final LiveRadio liveRadioItem = items.get(i);
                        Glide.with(getContext()).load(liveRadioItem.realmGet$image_url()).apply(new RequestOptions().fitCenter()).into(slideShowImageView);
                        internalWrapper.addView(itemContainer);
                        itemContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mItemClickCallback.itemViewClicked(liveRadioItem);
                            }
                        });
                    }
                }
            }
        });
        // The wrapper is added at once with no tiles, and the tiles appear once the listener above
        // runs.
        addView(internalWrapper);
    }

}
