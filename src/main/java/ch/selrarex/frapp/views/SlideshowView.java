/*
 * A news header carousel built in code. A SliderView fills the frame and a white counter text sits
 * at the top left. setContent adds two dark arrow tabs and a SlideshowAdapter for the given items.
 * Each page change updates the counter to position plus one over the item count and reports the
 * index to the listener.
 */
package ch.selrarex.frapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.helpers.ViewHelper;
import ch.selrarex.frapp.models.entities.NewsHeaderContent;

import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;

public class SlideshowView extends FrameLayout {
    /**
     * Set by setContent and read by the page listener to get the total; it stays null until
     * setContent runs.
     */
    private ArrayList<NewsHeaderContent> mContents;
    private SliderView sliderView;
    private TextView counterTV;

    public interface ISlideshowViewListener {
        void onSlideshowItemChanged(int index);
    }

    enum SlideshowArrowOrientation {
        LEFT,
        RIGHT
    }

    public ISlideshowViewListener listener;

    public SlideshowView(Context context) {
        super(context);
        initView();
    }

    public SlideshowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        sliderView = new SliderView(getContext());
        sliderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(sliderView);

        createImageCounter();

        // The page listener reads mContents and the listener field when a page changes, so
        // setContent and a listener are needed before the first change. For example, position 0 of
        // 5 items shows "1 / 5".
        sliderView.setCurrentPageListener(new SliderView.OnSliderPageListener() {
            @Override
            public void onSliderPageChanged(int position) {
                counterTV.setText((position + 1) +  " / " + mContents.size());
                listener.onSlideshowItemChanged(position);
            }
        });
    }

    public void setContent(ArrayList<NewsHeaderContent> newsHeaderItems) {
        mContents = newsHeaderItems;

        // The arrows are added after the slider and the counter, so they sit above both in drawing
        // order. They are plain views with no click handling.
        createArrow(SlideshowArrowOrientation.LEFT);
        createArrow(SlideshowArrowOrientation.RIGHT);

        SlideshowAdapter adapter = new SlideshowAdapter(getContext(), newsHeaderItems);
        sliderView.setSliderAdapter(adapter);

        sliderView.setIndicatorEnabled(true);
        sliderView.setIndicatorRadius(4);
        adapter.notifyDataSetChanged();
        // Sets the counter for the first page directly, without waiting for the page listener.
        counterTV.setText("1" +  " / " + mContents.size());
    }

    private void createArrow(SlideshowArrowOrientation position){
        FrameLayout frameLayout = new FrameLayout(getContext());

        // Each tab is 23 by 40 dp, converted to pixels, and is centred vertically at the left or
        // right edge.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)ViewHelper.convertDpToPixel(23, getContext()), (int)ViewHelper.convertDpToPixel(40, getContext()));

        if (position == SlideshowArrowOrientation.LEFT)
            lp.gravity  = Gravity.CENTER_VERTICAL;
        else
            lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;

        frameLayout.setLayoutParams(lp);
        // ARGB black with alpha 0xBB, so the tab is dark but partly see-through.
        frameLayout.setBackgroundColor(0xBB000000);
        addView(frameLayout);

        ImageView chevron = new ImageView(getContext());
        FrameLayout.LayoutParams chlp  = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        chlp.gravity = Gravity.CENTER;
        chevron.setLayoutParams(chlp);
        chevron.setImageResource(R.drawable.ic_slideshow_chevron_prev);
        frameLayout.addView(chevron);

        // One chevron drawable serves both sides; the right tab turns it 180 degrees so it points
        // the other way.
        if (position == SlideshowArrowOrientation.LEFT)
            chevron.setRotation(0);
        else
            chevron.setRotation(180);
    }

    private void createImageCounter(){
        counterTV = new TextView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not dp, so the offset looks smaller on denser screens.
        lp.leftMargin = 16;
        lp.topMargin = 16;
        counterTV.setLayoutParams(lp);
        addView(counterTV);
        counterTV.setTextColor(Color.WHITE);
    }




    @Override
    protected void onDraw(Canvas canvas) {
    }
}
