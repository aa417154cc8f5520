/*
 * A small badge that inflates the ribbon layout and switches between a Live look and a Ticker look
 * by setting its label text and icon.
 */
package ch.selrarex.frapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.selrarex.frapp.R;

public class RibbonView extends FrameLayout {
    TextView titleLabel;
    ImageView imageView;

    public RibbonView(@NonNull Context context) {
        super(context);
        initView();
    }

    public RibbonView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Overridden with an empty body, so nothing extra is painted; children are drawn separately by
     * dispatchDraw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
    }

    private void initView() {
        inflate(getContext(), R.layout.ribbon_view, this);

        titleLabel = findViewById(R.id.ribbon_title_tv);
        imageView = findViewById(R.id.ribbon_iv);
    }

    /**
     * Both type methods need the two views that initView found. The label text is fixed English,
     * not a string resource.
     */
    public void setLiveType() {
        titleLabel.setText("Live");
        imageView.setImageResource(R.drawable.ic_live_small);
    }

    public void setTickerType() {
        titleLabel.setText("Ticker");
        imageView.setImageResource(R.drawable.ic_ticker_small);
    }
}
