/*
 * Inflates an ad layout into itself and requests an ad from it. The constructors inflate nothing,
 * so initView must be called before the view shows anything, and each further call inflates the
 * layout again.
 */
package ch.selrarex.frapp.views;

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

public class ListingGoogleAdListItem extends LinearLayout {
    public ListingGoogleAdListItem(Context context) {
        super(context);
    }

    public ListingGoogleAdListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView(HomeCellType type) {
        inflate(getContext(), R.layout.listing_google_ad_list_item, this);
        AdManagerAdView adManagerAdView = findViewById(R.id.jobs_ad_manager_view);
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        // Only jobAd sets sizes here, 320×160 or 300×250. Other types request the ad with whatever
        // sizes the layout provides.
        switch (type) {
            case jobAd:
                adManagerAdView.setAdSizes(new AdSize(320, 160), new AdSize(300, 250));
                break;
        }
        adManagerAdView.loadAd(adRequest);
        // After the request, the app locale is set back to the stored language.
        Lingver.getInstance().setLocale(getContext(), AppModel.getInstance().getPersistantLang());
    }
}
