/*
 * Fills a home-panel agenda cell once initView is called. initView inflates the layout, loads the
 * two sponsor logos from URLs held by AppModel, shows today's events in the embedded week view and
 * picks the branding by language. The public view fields stay null until initView runs.
 */
package ch.selrarex.frapp.views.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.helpers.DateConverter;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.views.NetplusAnimatedBackgroundView;
import ch.selrarex.frapp.views.agenda.AgendaWeekView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.Calendar;

/**
 * Views used to show an agenda on a cell in the home panel.
 * To use this view you have to call the initView method.
 */

public class HomeAgendaListItem extends ConstraintLayout {

    public HomeAgendaListItem(Context context) {
        super(context);
    }

    public ImageView adTopLogoIV;
    public ImageView adBottomLogoIV;
    public LottieAnimationView animatedLogo;
    public NetplusAnimatedBackgroundView netplusBackgroundView;
    public Button seeAllAgendaB;

    public HomeAgendaListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView(){
        inflate(getContext(), R.layout.home_agenda_list_item, this);
        adTopLogoIV = findViewById(R.id.agenda_ad_top_logo);
        adBottomLogoIV = findViewById(R.id.agenda_ad_bottom_logo);
        animatedLogo = findViewById(R.id.agenda_animated_logo);
        netplusBackgroundView = findViewById(R.id.agenda_colored_background_view);
        // centerInside scales the image down to fit the view without cropping, and Glide loads it
        // asynchronously into the ImageView.
        Glide.with(getContext()).load(AppModel.getInstance().getHomeAgendaAdTopLogoURL()).apply(new RequestOptions().centerInside()).into(adTopLogoIV);
        Glide.with(getContext()).load(AppModel.getInstance().getHomeAgendaAdBottomLogoURL()).apply(new RequestOptions().centerInside()).into(adBottomLogoIV);
        AgendaWeekView awv = findViewById(R.id.home_agenda_week_view);
        // AgendaWeekView compares this same day index against its button tags, and its click
        // handler passes a button tag to sortWeeklyTo. The listing therefore matches the button it
        // marks as today.
        int dayOfWeek = DateConverter.getDayIndexOfWeek(Calendar.getInstance());
        awv.sortWeeklyTo(dayOfWeek);
        seeAllAgendaB = findViewById(R.id.see_all_agenda_bt);
        // Only the language "de" shows the static top logo; every other value shows the animated
        // logo and colored background instead. The bottom logo's visibility is left untouched in
        // both cases.
        if(AppModel.getInstance().getLang().equals("de")){
            adTopLogoIV.setVisibility(View.VISIBLE);
            animatedLogo.setVisibility(View.GONE);
            netplusBackgroundView.setVisibility(View.GONE);
        } else {
            adTopLogoIV.setVisibility(View.GONE);
            animatedLogo.setVisibility(View.VISIBLE);
            netplusBackgroundView.setVisibility(View.VISIBLE);

        }

    }
}
