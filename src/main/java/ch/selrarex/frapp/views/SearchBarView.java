/*
 * A collapsible search bar whose height grows from 0 to 80 dp over 300 ms when opened and drops
 * straight back to 0 when closed. isOpen records which of the two was called last.
 */
package ch.selrarex.frapp.views;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.helpers.ViewHelper;

public class SearchBarView extends FrameLayout {
    public Boolean isOpen = false;

    public SearchBarView(@NonNull Context context) {
        super(context);
        initView();
    }

    public SearchBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.search_bar_view, this);
    }

    public void open(){
        ValueAnimator anim = ValueAnimator.ofInt(0,
                (int) ViewHelper.convertDpToPixel(80, getContext()))
                .setDuration(300);

        // isOpen turns true as the animation starts, not when it ends.
        isOpen = true;

        SearchBarView v = this;

        anim.addUpdateListener(valueAnimator -> {
            // Each frame writes the animated pixel height into the current layout params and
            // requests a new layout. The view must therefore already have layout params, such as
            // those given by a parent.
            Integer val = (Integer) valueAnimator.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = v
                    .getLayoutParams();
            layoutParams.height = val;

            v.requestLayout();
        });

        AnimatorSet animSet = new AnimatorSet();
        animSet.play(anim);
        animSet.start();
    }

    public void close(){
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Closing skips the animation and sets the height to 0 at once.
        layoutParams.height = 0;
        setLayoutParams(layoutParams);
        isOpen = false;
    }
}
