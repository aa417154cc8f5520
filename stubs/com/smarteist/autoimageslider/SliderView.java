// Stand-in for the image slider library's SliderView (com.smarteist:autoimageslider is not served):
// a plain ViewGroup around a SliderPager that shows the adapter's current page, with an optional
// row of page dots drawn at the bottom.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SliderView extends FrameLayout {

    public interface OnSliderPageListener {
        void onSliderPageChanged(int position);
    }

    private final SliderPager pager;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSliderPageListener pageListener;
    private SliderViewAdapter<?> adapter;
    private boolean indicatorEnabled = true;
    private int indicatorRadius = 3;
    boolean infinite = true;

    public SliderView(Context context) {
        super(context);
        setWillNotDraw(false);
        pager = new SliderPager(context, this);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public SliderPager getSliderPager() {
        return pager;
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        this.adapter = adapter;
        pager.setAdapter(adapter);
    }

    public void setCurrentPageListener(OnSliderPageListener listener) {
        pageListener = listener;
    }

    public void setIndicatorEnabled(boolean enabled) {
        indicatorEnabled = enabled;
        invalidate();
    }

    /** Dot radius in dp. */
    public void setIndicatorRadius(int radius) {
        indicatorRadius = radius;
        invalidate();
    }

    /** With the infinite adapter on, swiping past the last page comes back to the first. */
    public void setInfiniteAdapterEnabled(boolean enabled) {
        infinite = enabled;
    }

    void pageChanged(int position) {
        invalidate();
        if (pageListener != null) {
            pageListener.onSliderPageChanged(position);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = adapter == null ? 0 : adapter.getCount();
        if (!indicatorEnabled || count < 2) {
            return;
        }
        float r = indicatorRadius * getResources().getDisplayMetrics().density;
        float startX = getWidth() / 2f - (count - 1) * 2 * r;
        for (int i = 0; i < count; i++) {
            dotPaint.setColor(i == pager.getCurrentItem() ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(startX + i * 4 * r, getHeight() - 3 * r, r, dotPaint);
        }
    }
}
