// Stand-in for the image slider library's pager (com.smarteist:autoimageslider is not served): a
// plain ViewGroup holding the adapter's current page. A horizontal swipe moves to the next or the
// previous page (round the ends when the slider's infinite adapter is on).
package com.smarteist.autoimageslider;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SliderPager extends FrameLayout {

    private final SliderView slider;
    private SliderViewAdapter<?> adapter;
    private int currentItem;
    private int offscreenPageLimit;
    private int pageMargin;
    private float downX;

    SliderPager(Context context, SliderView slider) {
        super(context);
        this.slider = slider;
    }

    void setAdapter(SliderViewAdapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.pager = null;
        }
        this.adapter = adapter;
        adapter.pager = this;
        currentItem = 0;
        refresh();
    }

    /** Only the current page is attached; the limit is kept as given. */
    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = limit;
    }

    /** Only the current page is shown, so no margin shows; it is kept as given. */
    public void setPageMargin(int margin) {
        pageMargin = margin;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Shows the page at item (ignored outside the adapter's range) and tells the slider's listener. */
    public void setCurrentItem(int item) {
        if (adapter == null || item < 0 || item >= adapter.getCount() || item == currentItem) {
            return;
        }
        currentItem = item;
        refresh();
        slider.pageChanged(item);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void refresh() {
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            return;
        }
        currentItem = Math.min(currentItem, count - 1);
        SliderViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(this);
        ((SliderViewAdapter) adapter).onBindViewHolder(holder, currentItem);
        addView(holder.itemView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && adapter != null && adapter.getCount() > 0) {
            float dx = event.getX() - downX;
            if (Math.abs(dx) > touchSlop()) {
                int next = currentItem + (dx < 0 ? 1 : -1);
                int count = adapter.getCount();
                setCurrentItem(slider.infinite ? (next + count) % count : next);
            }
        }
        return true;
    }

    private int touchSlop() {
        return ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }
}
