// Stand-in for the image slider library's adapter (com.smarteist:autoimageslider is not served):
// makes and binds the page views that a SliderPager shows, one page at a time.
package com.smarteist.autoimageslider;

import android.view.View;
import android.view.ViewGroup;

public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {

    SliderPager pager;

    public abstract int getCount();

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    /** The pager showing this adapter rebuilds its current page. */
    public void notifyDataSetChanged() {
        if (pager != null) {
            pager.refresh();
        }
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
