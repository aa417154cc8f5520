/*
 * Renders a sponsored offer cell and runs a countdown to the offer's end time. initView fills
 * texts, colors and images from the offer, then starts a java.util.Timer that ticks once per
 * second on a background thread. Each tick posts the formatted remaining time to the UI thread
 * through the hosting Activity, and also the stock bar width when the offer has a stock value. The
 * timer is cancelled when it reaches zero, when initView runs again, or when the view is detached.
 */
package ch.selrarex.frapp.views.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.helpers.DateConverter;
import ch.selrarex.frapp.helpers.ViewHelper;
import ch.selrarex.frapp.models.entities.KariyonOffer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.ParseException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Views used to show a Kariyon offer with a countdown on a cell in the home panel.
 * To use this view you have to call the initView method.
 */


public class HomeKariyonListItem extends ConstraintLayout {

    public HomeKariyonListItem(Context context) {
        super(context);
    }
    /**
     * Counted down once per second on the timer thread; each tick hands the UI thread its value.
     */
    public int remainingSeconds = 0;
    public Activity activity;
    /**
     * The running countdown, cancelled when initView starts another or the view leaves the window.
     */
    private Timer countdownTimer;

    public HomeKariyonListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needs a context that is an Activity, since each tick casts getContext() to post work to the
     * UI thread. The see-offer button stays disabled and unclickable.
     */
    public void initView(KariyonOffer offer){
        inflate(getContext(), R.layout.home_kariyon_list_item, this);
        TextView titleTV = findViewById(R.id.karyion_cell_title_tv);
        TextView sponsorTV = findViewById(R.id.karyion_sponsor_tv);
        TextView advertiser = findViewById(R.id.karyion_advertiser_tv);
        TextView offerTitle = findViewById(R.id.karyion_offer_tv);
        TextView priceTV = findViewById(R.id.karyion_price_tv);
        TextView originPriceTV = findViewById(R.id.karyion_original_price_tv_tv);
        ImageView backgroundIV = findViewById(R.id.karyion_cell_background_iv);
        ImageView sponsorIV = findViewById(R.id.karyion_sponsor_iv);
        TextView delayTV = findViewById(R.id.karyion_delay_tv);
        TextView stockPercentageTV = findViewById(R.id.karyion_percent_stock_tv);
        TextView remainingStockTV = findViewById(R.id.karyion_remaining_stock_tv);
        View emptyBar = findViewById(R.id.karyion_stock_bar_bg);
        View fullBar = findViewById(R.id.karyion_stock_bar_fg);
        Button seeOfferButton = findViewById(R.id.see_offer_button);

        advertiser.setText(offer.advertiser);
        offerTitle.setText(offer.title);
        titleTV.setText(offer.cellTitle);
        sponsorTV.setText(offer.cellFooter);
        seeOfferButton.setEnabled(false);
        seeOfferButton.setClickable(false);

        // categoryColor must be a string Color.parseColor accepts, such as #RRGGBB. It tints the
        // bar, the price and the percentage, and colors a button background with 14 dp rounded
        // corners.
        if(offer.categoryColor != null){
            fullBar.setBackgroundColor(Color.parseColor(offer.categoryColor));
            priceTV.setTextColor(Color.parseColor(offer.categoryColor));
            stockPercentageTV.setTextColor(Color.parseColor(offer.categoryColor));
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(ViewHelper.convertDpToPixel(14, getContext()));
            gradientDrawable.setColor(Color.parseColor(offer.categoryColor));
            seeOfferButton.setBackground(gradientDrawable);
        }
        if(offer.offerPrice != null){
            priceTV.setText(offer.offerPrice);
        }
        if(offer.originalPrice != null){
            originPriceTV.setText(offer.originalPrice);
            // OR adds the strike-through bit and keeps the view's other paint flags.
            originPriceTV.setPaintFlags(originPriceTV.getPaintFlags() |Paint.STRIKE_THRU_TEXT_FLAG);
        }
        if(offer.remainingStock != null){
            // remainingStock is a fraction, so 0.37 shows 37%. The int cast truncates, so 0.999
            // shows 99%.
            stockPercentageTV.setText(((int)(offer.remainingStock*100)) + "%");
            remainingStockTV.setText(getContext().getResources().getString(R.string.kariyon_remaining_stock));
        }


        Glide.with(getContext())
                .load(offer.offerImageURL)
                .apply(new RequestOptions().centerCrop())
                .into(backgroundIV);
        Glide.with(getContext()).load(offer.sponsorImageURL).apply(new RequestOptions().fitCenter()).into(sponsorIV);

        try {
            Date endDate = DateConverter.getDateFromString(offer.endAt, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date now = new Date();
            // This is the time left in milliseconds. Integer division drops the remainder, so
            // 90,500 ms becomes 90 seconds, and a past end time gives a negative count.
            long diff = endDate.getTime() - now.getTime();
            long seconds = diff / 1000;
            Log.v("FRAPP_LOG", "Seconds : " + seconds);
            // Cancelling the previous timer keeps two tasks from decrementing remainingSeconds at
            // once.
            if(countdownTimer != null) {
                countdownTimer.cancel();
            }
            remainingSeconds = (int) seconds;
            // The task cancels this local timer, not countdownTimer, so an old task only stops
            // itself even after a newer timer has replaced the field.
            final Timer timer = new Timer();
            countdownTimer = timer;
            // The first tick runs immediately, then one runs every 1000 ms at a fixed rate.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // The value is captured before the decrement below, so the UI shows this
                    // tick's value even if the posted Runnable runs later.
                    final int shownSeconds = remainingSeconds;
                    ((Activity)getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            delayTV.setText("" + getFormattedTimeString(shownSeconds < 0 ? 0 : shownSeconds));
                            // Redrawn on every tick, so the bar picks up the measured width once
                            // layout has happened. Earlier ticks see width 0. An offer without a
                            // stock value leaves the bar as it is.
                            if(offer.remainingStock != null) {
                                drawBar(offer.remainingStock);
                            }

                        }
                    });

                    remainingSeconds--;
                    // Trace for 3 seconds: the ticks show 00:00:03, 00:00:02 and 00:00:01, and the
                    // decrement to 0 cancels the timer. A negative start shows 00:00:00 once,
                    // through the clamp above, and then stops.
                    if(remainingSeconds <= 0){
                        timer.cancel();
                    }
                }
            }, 0, 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer thread once the view leaves the window, so no further ticks post updates
        // for it.
        if(countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    private void drawBar(Double stock){
        View emptyBar = findViewById(R.id.karyion_stock_bar_bg);
        View fullBar = findViewById(R.id.karyion_stock_bar_fg);
        int parentWidth = emptyBar.getMeasuredWidth();
        // The cast resolves to ConstraintLayout.LayoutParams, so fullBar must sit in a
        // ConstraintLayout. Example: a 300 px wide background bar and a stock of 0.37 give a 111
        // px fill.
        LayoutParams params = (LayoutParams)fullBar.getLayoutParams();
        params.width = (int) (parentWidth * stock);
        fullBar.setLayoutParams(params);
    }

    /**
     * Formats seconds as HH:MM:SS without wrapping hours at 24. secondsPastHour holds the seconds left
     * after whole hours. Example: 3725 gives 01:02:05, and 90000 gives 25:00:00.
     */
    private String getFormattedTimeString(int remainingSeconds){
        int inMinutes = 0;
        int inSeconds = 0;
        int secondsPastHour = remainingSeconds%3600;
        inMinutes = secondsPastHour/60;
        inSeconds = secondsPastHour%60;
        int inHours = remainingSeconds/3600;
        // %02d pads to two digits but does not truncate, so 100 hours prints as 100.
        String h = String.format("%02d", inHours);
        String m = String.format("%02d", inMinutes);
        String s = String.format("%02d", inSeconds);
        return h + ":" + m + ":" + s;
    }
}
