package ch.selrarex.frapp.views.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.entities.ImmoBooklet;
import ch.selrarex.frapp.views.ImmoSlideshowView;

/**
 * Views used to show an immo booklet slideshow on a cell in the home panel.
 * To use this view you have to call the initView method.
 */

public class HomeImmoListItem extends ConstraintLayout {
    public ImmoSlideshowView slideshowView;

    public HomeImmoListItem(Context context) {
        super(context);
    }

    public HomeImmoListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The method initiating the view.
     */
    public void initView(){
        inflate(getContext(), R.layout.home_immo_list_item, this);
        TextView title = findViewById(R.id.immo_title_tv);
        FrameLayout slideShowWrapper = findViewById(R.id.immo_slider_wrapper);

        slideshowView = new ImmoSlideshowView(getContext());
        slideshowView.titleTV = title;
        slideshowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        slideShowWrapper.addView(slideshowView);
    }

    public void loadContent(ImmoBooklet booklet){
        slideshowView.loadContent(booklet);
    }
}
