/*
 * Places a PromoSlideshowView into the promo row. initView inflates the layout, creates the
 * slideshow in code, gives it the row's title, logo and see-all button views, then adds it to the
 * slider wrapper, where it fills the wrapper. The public slideshowView field lets the owner reach
 * the slideshow after initView; before that call it is null.
 */
package ch.selrarex.frapp.views.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.views.PromoSlideshowView;

public class HomePromoListItem extends ConstraintLayout {
    public PromoSlideshowView slideshowView;

    public HomePromoListItem(Context context) {
        super(context);
    }

    public HomePromoListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView() {
        inflate(getContext(), R.layout.home_promo_list_item, this);

        TextView titleView = findViewById(R.id.promo_title_tv);
        ImageView logoView = findViewById(R.id.promo_logo_iv);
        FrameLayout sliderWrapper = findViewById(R.id.promo_slider_wrapper);
        Button allButton = findViewById(R.id.see_all_promo_bt);

        slideshowView = new PromoSlideshowView(getContext());

        // The slideshow gets the row's own header views instead of making its own, so whatever it
        // writes to them shows up in this row's layout.
        slideshowView.titleTV = titleView;
        slideshowView.logoImageView = logoView;
        slideshowView.allbutton = allButton;

        slideshowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sliderWrapper.addView(slideshowView);
    }
}
