/*
 * A dialog fragment that shows a Tooltip's text in a card, placed at fractions of the screen size.
 * The tooltip is kept in a public field, written to the saved state as a Serializable, and read
 * back in onCreate, so it survives recreation. onViewCreated finds the card and text and sets the
 * text. onResume sets the text again, sizes the card to 45% of the screen width, offsets it with
 * margins, and anchors the window at the top-left.
 */
package ch.selrarex.frapp.views;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.entities.Tooltip;

public class HomeTooltipDialog extends DialogFragment {

    private CardView tooltipCardView;
    private TextView tooltipTextView;
    public Tooltip tooltip;

    /**
     * Used by the system when it re-creates the dialog; onCreate then takes the tooltip back from
     * the saved state.
     */
    public HomeTooltipDialog() {
    }

    public HomeTooltipDialog(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    /**
     * Passes the tooltip through the constructor, not through fragment arguments, so after
     * recreation it comes back only through the saved state.
     */
    public static HomeTooltipDialog newInstance (Tooltip tooltip) {
        return new HomeTooltipDialog(tooltip);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Tooltip must be Serializable for this cast to succeed.
            this.tooltip = (Tooltip) savedInstanceState.getSerializable("tooltip");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("tooltip", this.tooltip);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout into the dialog's container.
        View mainView = inflater.inflate(R.layout.fragment_tooltip_dialog, container);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.tooltipCardView =  view.findViewById(R.id.tooltip_card_view);
        this.tooltipTextView = view.findViewById(R.id.tooltip_textview);
        // The tooltip must be non-null by now, or this line throws.
        this.tooltipTextView.setText(this.tooltip.text);
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onResume() {
        // getDialog() is non-null only while the fragment is shown as a dialog.
        Window window = getDialog().getWindow();
        Point size = new Point();
        this.tooltipTextView.setText(this.tooltip.text);

        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);

        if (this.tooltipCardView != null) {
            // position is given as a fraction of the screen size
            double width = size.x * 0.45;
            // On a 1080×1920 screen with position_x 0.1 and position_y 0.25, the card is 486 px
            // wide, with leftMargin 108 and topMargin 480. The height keeps the card's existing
            // value.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)width, tooltipCardView.getLayoutParams().height);
            layoutParams.leftMargin = (int)(size.x * this.tooltip.position_x);
            layoutParams.topMargin = (int)(size.y * this.tooltip.position_y);
            this.tooltipCardView.setLayoutParams(layoutParams);
        }
        // Top-left gravity makes the margins count from the window's top-left corner.
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        super.onResume();
    }

}
