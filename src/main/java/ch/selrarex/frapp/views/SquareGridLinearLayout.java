/*
 * Gives a LinearLayout whose height follows its width; the three constructors only forward to
 * LinearLayout so it can be built in code or inflated from XML.
 */
package ch.selrarex.frapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// measures the height with the width spec so the layout appears squared
public class SquareGridLinearLayout extends LinearLayout {

    public SquareGridLinearLayout(Context context) {
        super(context);
    }

    public SquareGridLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareGridLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is ignored, so an exact width of 300px gives an exact 300px
        // height whatever layout_height says; with a non-exact width the height gets the same
        // loose limit instead.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
