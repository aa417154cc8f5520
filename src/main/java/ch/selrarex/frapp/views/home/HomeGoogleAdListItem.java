/*
 * Sets up a home-panel ad cell. initView picks a layout from the cell type, gives the ad view the
 * sizes that type allows and requests an ad. It then re-applies the stored app language through
 * Lingver.
 */
package ch.selrarex.frapp.views.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.HomeCellType;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.yariksoffice.lingver.Lingver;

/**
 * Views used to show an ad on a cell in the home panel.
 * To use this view you have to call the initView method.
 */

public class HomeGoogleAdListItem extends LinearLayout {
    public HomeGoogleAdListItem(Context context) {
        super(context);
    }

    public HomeGoogleAdListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView(HomeCellType adType){
        // The three NoSport types inflate the sport variant of the layout, and every other type
        // uses the default one. Both layouts must contain the ad view id read below.
        if(adType == HomeCellType.wideboardCategoryAdNoSport
                || adType == HomeCellType.halfpageCategoryAdNoSport
                || adType == HomeCellType.rectangleCategoryAdNoSport){
            inflate(getContext(), R.layout.home_google_ad_sport_list_item, this);
        }else {
            inflate(getContext(), R.layout.home_google_ad_list_item, this);
        }

        AdManagerAdView mAdView = findViewById(R.id.home_ad_manager_view);
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        // Each case lists the sizes the served creative may have; a type matched by no case sets
        // no size before loadAd.
        switch (adType){
            case wideboardAd:
            case wideboardCategoryAd:
            case wideboardCategoryAdNoSport:
            case jobAd:
                mAdView.setAdSizes(new AdSize(320, 160), new AdSize(320, 480));
                break;
            case halfpageAd:
            case halfpageCategoryAd:
            case halfpageCategoryAdNoSport:
                mAdView.setAdSizes(new AdSize(300, 600), new AdSize(320, 480));
                break;
            case rectangleAd:
            case rectangleCategoryAd:
            case rectangleCategoryAdNoSport:
                // MEDIUM_RECTANGLE is the standard 300x250 size.
                mAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
                break;
            case rectangleAdAdTop:
                mAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE, new AdSize(320, 160));
                break;
        }
        // The sizes are set first because the ad view needs them before a request is loaded.
        mAdView.loadAd(adRequest);

        Lingver.getInstance().setLocale(getContext(), AppModel.getInstance().getPersistantLang());
    }
}
