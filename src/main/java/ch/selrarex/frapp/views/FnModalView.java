/*
 * A constraint layout that inflates the fn_modal layout into itself; both constructors run the
 * same setup, so it works from code and from XML.
 */
package ch.selrarex.frapp.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import ch.selrarex.frapp.R;

public class FnModalView extends ConstraintLayout {
    public FnModalView(@NonNull Context context) {
        super(context);
        initView();
    }

    public FnModalView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.fn_modal, this);
    }
}
