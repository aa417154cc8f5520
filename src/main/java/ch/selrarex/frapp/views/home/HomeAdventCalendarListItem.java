package ch.selrarex.frapp.views.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.views.AdventCalendarSlideshowView;

/**
 * Views used to show an advent calendar on a cell in the home panel.
 * To use this view you have to call the initView method.
 */

public class HomeAdventCalendarListItem extends ConstraintLayout {
    /**
     * Null until initView has run.
     */
    public AdventCalendarSlideshowView adventSlideshowView;

    public HomeAdventCalendarListItem(Context context) {
        super(context);
    }

    public HomeAdventCalendarListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The method initiating the view.
     */
    public void initView(){
        inflate(getContext(), R.layout.home_advent_calendar_list_item, this);
        TextView title = findViewById(R.id.advent_global_title_tv);
        ImageView logoIV = findViewById(R.id.advent_logo_iv);
        FrameLayout slideShowWrapper = findViewById(R.id.advent_slider_wrapper);

        adventSlideshowView = new AdventCalendarSlideshowView(getContext());
        // The slideshow is handed this cell's title and logo views so it can update them.
        adventSlideshowView.titleTV = title;
        adventSlideshowView.logoImageView = logoIV;
        // The slideshow fills the whole wrapper.
        adventSlideshowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        slideShowWrapper.addView(adventSlideshowView);
    }
}
