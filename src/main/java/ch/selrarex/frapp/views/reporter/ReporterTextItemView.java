/*
 * Inflates an editable text entry that has a close button. The close button is hidden when the
 * view is built with isRecapMode true. editText is public, so callers read or set the text through
 * it directly.
 */
package ch.selrarex.frapp.views.reporter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import ch.selrarex.frapp.R;

public class ReporterTextItemView extends FrameLayout {
    public EditText editText;
    private Boolean isRecapMode = false;

    /**
     * isRecapMode must be assigned before initView, because setLayoutMode reads it.
     */
    public ReporterTextItemView(Context context, Boolean isRecapMode) {
        super(context);
        this.isRecapMode = isRecapMode;
        initView();
    }

    /**
     * Instances inflated from layout keep isRecapMode false, so the close button stays visible.
     */
    public ReporterTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.lr_text_item_layout, this);
        editText = findViewById(R.id.story_edittext);

        this.setLayoutMode();
    }

    private void setLayoutMode() {
        ImageButton closeButton = findViewById(R.id.lr_text_close_button);
        if (isRecapMode) {
            closeButton.setVisibility(GONE);
        }
    }
}
