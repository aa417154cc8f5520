/*
 * A frame layout that inflates the advent calendar item layout into itself. Both constructors run
 * the same setup, so the view works from code and from XML. Clipping is turned off so that
 * children, such as door panels turned in 3D, can draw beyond its bounds.
 */
package ch.selrarex.frapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.selrarex.frapp.R;

public class AdventCalendarItemView extends FrameLayout {
    public AdventCalendarItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    public AdventCalendarItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setClipChildren(false);
        setClipToPadding(false);
        setClipToOutline(false);

        inflate(getContext(), R.layout.advent_calendar_item_layout, this);
    }
}
