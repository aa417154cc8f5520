/*
 * Inflates a live badge and starts its red dot blinking as soon as the view is built. The blink
 * repeats until the animation is cleared.
 */
package ch.selrarex.frapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import ch.selrarex.frapp.R;

public class LiveRectangleView extends FrameLayout {
    public LiveRectangleView(Context context) {
        super(context);
        initView();
    }

    public LiveRectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.live_rectangle_view, this);
        View redView = findViewById(R.id.live_red_dot_view);
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(320); //You can manage the time of the blink with this parameter
        anim.setStartOffset(20);
        // With REVERSE and INFINITE, each cycle fades 0→1 in 320 ms and then 1→0, so one full
        // blink takes 640 ms. The 20 ms offset delays only the start.
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        redView.startAnimation(anim);
    }
}
