/*
 * Turns a list of HomeCell rows into views for a list. It chooses a row view class from each
 * cell's type and forwards taps to the INewsListClickListener given to the constructor. getView
 * switches on cell.type, then builds and fills the matching item view, tags it with its position
 * and wires its buttons or slideshow listeners. Those handlers either call the click listener or
 * navigate directly through the row's NavController. The adapter itself is the listener for promo
 * and advent calendar slideshows and routes promo taps to promoItemClicked. One video row is built
 * on the first request for it and kept in a field, so every later video cell gets that same view
 * back.
 */
package ch.selrarex.frapp.ui.news;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.navigation.Navigation;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.ElasticResult;
import ch.selrarex.frapp.models.entities.HomeCell;
import ch.selrarex.frapp.models.entities.Immo;
import ch.selrarex.frapp.models.entities.ImmoBooklet;
import ch.selrarex.frapp.models.entities.KariyonOffer;
import ch.selrarex.frapp.models.entities.News;
import ch.selrarex.frapp.models.entities.PodcastItem;
import ch.selrarex.frapp.models.entities.PromoItem;
import ch.selrarex.frapp.models.entities.Video;
import ch.selrarex.frapp.views.AdventCalendarSlideshowView;
import ch.selrarex.frapp.views.ImmoSlideshowView;
import ch.selrarex.frapp.views.PromoSlideshowView;
import ch.selrarex.frapp.views.VideoSlideshowView;
import ch.selrarex.frapp.views.home.HomeAdventCalendarListItem;
import ch.selrarex.frapp.views.home.HomeAgendaListItem;
import ch.selrarex.frapp.views.home.HomeGoogleAdListItem;
import ch.selrarex.frapp.views.home.HomeImmoListItem;
import ch.selrarex.frapp.views.home.HomeKariyonListItem;
import ch.selrarex.frapp.views.home.HomeNewsListItem;
import ch.selrarex.frapp.views.home.HomePodcastsListItem;
import ch.selrarex.frapp.views.home.HomePromoListItem;
import ch.selrarex.frapp.views.home.HomeSearchListItem;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class NewsAdapter extends ArrayAdapter<HomeCell> implements PromoSlideshowView.ISlideshowViewListener, AdventCalendarSlideshowView.ISlideshowViewListener {

    private AdManagerAdRequest adRequest;
    private AdManagerAdView adView;

    /**
     * Receives every row action the adapter does not handle itself. It is set once in the
     * constructor and calls on it are not guarded, so it must be non-null before any tap reaches a
     * row.
     */
    private INewsListClickListener mItemClickCallback;

    /**
     * Holds the single video row once it has been built; it stays null until getView first meets a
     * video cell.
     */
    private View videoView = null;

    /**
     * Passes 0 as the item layout resource because getView inflates or constructs every row itself
     * and never falls back to ArrayAdapter's default row.
     */
    public NewsAdapter(Context context, ArrayList<HomeCell> data, INewsListClickListener clickListener) {
        super(context, 0, data);
        // Store our callback variable
        this.mItemClickCallback = clickListener;

    }

    /**
     * Apart from the cached video row, every call builds a new view and ignores convertView.
     * Scroll state inside a row is lost when it is rebuilt.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View currentView;
        // Cells must be non-null and carry a non-null type, since switching on a null enum value
        // throws NullPointerException.
        HomeCell cell = getItem(position);

        switch (cell.type){
            case promo: {
                HomePromoListItem promoView = new HomePromoListItem(getContext());
                currentView = promoView;
                currentView.setTag(position);
                promoView.initView();
                // Slideshow taps reach onSlideshowItemClicked and onAllPromoButtonClicked at the
                // bottom of this class, and both forward to promoItemClicked.
                promoView.slideshowView.listener = this;
                return currentView;
            }

            case video:

                // This block runs only for the first video cell. Later calls skip it and return
                // the same view, still tagged with the position of that first video cell.
                if(videoView==null){

                    // Inflated with attachToRoot false so that the list, not this call, adds the
                    // row to its parent.
                    videoView = LayoutInflater.from(getContext()).inflate(R.layout.home_video_list_item, parent, false);
                    videoView.setTag(position);

                    FrameLayout videoContainer = videoView.findViewById(R.id.video_slider_wrapper);
                    VideoSlideshowView videoSlide = new VideoSlideshowView(getContext());
                    videoSlide.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    videoContainer.addView(videoSlide);
                    // Only the fullscreen request is forwarded to the click listener; slide
                    // changes and plain item taps do nothing here.
                    videoSlide.listener = new VideoSlideshowView.IVideoSlideshowViewListener() {
                        @Override
                        public void onSlideshowItemChanged(int index) {

                        }

                        @Override
                        public void onSlideshowItemClicked(Video video) {

                        }

                        @Override
                        public void onFullscreenVideoClicked(Video video) {
                            mItemClickCallback.requestVideoFullscreen(video);
                        }
                    };
                }


                return videoView;

            case podcasts: {
                HomePodcastsListItem podcastsView = new HomePodcastsListItem(getContext());
                currentView = podcastsView;
                currentView.setTag(position);
                podcastsView.initView(new HomePodcastsListItem.HomePodcastSliderListener() {
                    @Override
                    public void onSeeAllPodcastsClicked(View v) {
                        // Navigates from the tapped view, so the row must sit in a hierarchy that
                        // has a NavController, or findNavController throws.
                        Navigation.findNavController(v).navigate(R.id.action_navigation_news_to_navigation_podcastsv2_home, null);
                    }

                    @Override
                    public void onPodcastItemClicked(View v, PodcastItem i) {
                        // The podcast item travels as a Serializable under the key "podcast_item"
                        // in the navigation arguments.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("podcast_item", i);
                        Navigation.findNavController(v).navigate(R.id.action_navigation_news_to_navigation_podcast_item_detail, bundle);
                    }
                });

                return currentView;
            }

            case news: {
                // Content is cast to the class that cell.type implies; a cell whose content is of
                // another class throws ClassCastException here.
                News n = (News) cell.content;
                // The flag passed to initView depends on position and small_layout. For example,
                // position 0 with small_layout 1 gets false, position 3 with small_layout 0 gets
                // false, and position 3 with small_layout 1 gets true.
                if(position == 0 || n.realmGet$small_layout() == 0){
                    HomeNewsListItem newsView = new HomeNewsListItem(getContext());
                    currentView = newsView;
                    currentView.setTag(position);
                    newsView.initView(n, false);
                }else{
                    HomeNewsListItem newsView = new HomeNewsListItem(getContext());
                    currentView = newsView;
                    currentView.setTag(position);
                    newsView.initView(n, true);
                }

                // The lambda captures n, so the tap reports the story this row was built for.
                currentView.setOnClickListener(v -> {
                    mItemClickCallback.itemViewClicked(v,n);
                });
                return currentView;
            }

            case searchResult: {
                ElasticResult r = (ElasticResult) cell.content;
                HomeSearchListItem searchView = new HomeSearchListItem(getContext());
                currentView = searchView;
                currentView.setTag(position);
                searchView.initView(r);

                // Search rows report the ElasticResult itself to searchItemViewClicked rather than
                // a News object.
                currentView.setOnClickListener(v -> {
                    mItemClickCallback.searchItemViewClicked(v,r);
                });
                return currentView;
            }

            case agenda: {
                HomeAgendaListItem agendaView = new HomeAgendaListItem(getContext());
                currentView = agendaView;
                currentView.setTag(position);
                agendaView.initView();
                agendaView.seeAllAgendaB.setOnClickListener(v -> {
                    mItemClickCallback.viewallAgendaClicked();
                });
                // Both ad logos open the same link, and it is read from AppModel at tap time
                // rather than when the row is built.
                agendaView.adTopLogoIV.setOnClickListener(v -> {
                    mItemClickCallback.externalURLClicked(AppModel.getInstance().getHomeAgendaAdLink());
                });
                agendaView.adBottomLogoIV.setOnClickListener(v -> {
                    mItemClickCallback.externalURLClicked(AppModel.getInstance().getHomeAgendaAdLink());
                });

                return currentView;
            }

            case immo:
            case extraListing: {
                ImmoBooklet immoBooklet = (ImmoBooklet) cell.content;
                // Without content, the cell takes up a row as an empty view, like an unknown type
                currentView = new View(getContext());
                currentView.setTag(position);
                if(immoBooklet != null){

                    HomeImmoListItem immoView = new HomeImmoListItem(getContext());
                    // Replaces the placeholder view made above, which is why the tag is set again
                    // on the real row.
                    currentView = immoView;
                    currentView.setTag(position);
                    immoView.initView();

                    immoView.slideshowView.listener = new ImmoSlideshowView.ISlideshowViewListener(){

                        @Override
                        public void onSlideshowItemChanged(int index) {

                        }

                        @Override
                        public void onSlideshowItemClicked(Immo immo) {
                            Log.v("FRAPP_LOG", "Immo item clicked: " + immo.content_url);
                            mItemClickCallback.externalURLClicked(immo.content_url);
                        }

                        @Override
                        public void onSlideshowItemShared(Immo immo, String str) {
                            mItemClickCallback.shareImmoItem(immo, str);
                        }
                    };

                    // The see-all handler reads listingRoute from the slideshow when tapped, not
                    // when the row is built.
                    Button seeAllMore = immoView.findViewById(R.id.see_all_immo_bt);
                    seeAllMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mItemClickCallback.immoSeeAllTouched(v,immoView.slideshowView.listingRoute);
                        }
                    });
                    // Content is loaded last, after both the slideshow listener and the see-all
                    // handler are in place.
                    immoView.loadContent(immoBooklet);
                }
                return currentView;
            }

            // All ad variants share one row class; the cell type handed to initView selects the
            // variant.
            case wideboardAd:
            case wideboardCategoryAd:
            case wideboardCategoryAdNoSport:
            case halfpageAd:
            case halfpageCategoryAd:
            case halfpageCategoryAdNoSport:
            case rectangleAd:
            case rectangleCategoryAd:
            case rectangleCategoryAdNoSport:
            case rectangleAdAdTop: {
                HomeGoogleAdListItem adcview = new HomeGoogleAdListItem(getContext());
                currentView = adcview;
                currentView.setTag(position);
                adcview.initView(cell.type);
                return currentView;
            }

            case adventCalendar: {
                HomeAdventCalendarListItem adventView = new HomeAdventCalendarListItem(getContext());
                currentView = adventView;
                currentView.setTag(position);
                adventView.initView();
                // The adapter also implements the advent calendar slideshow interface, so that
                // slideshow's callbacks arrive in this class.
                adventView.adventSlideshowView.listener = this;

                return currentView;
            }

            case kariyon: {
                KariyonOffer k = (KariyonOffer) cell.content;
                HomeKariyonListItem kariyonView = new HomeKariyonListItem(getContext());
                currentView = kariyonView;
                currentView.setTag(position);
                kariyonView.initView(k);

                currentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs a go_kariyon_offer analytics event carrying the offer title before
                        // asking the listener to open the offer URL.
                        Bundle bundle = new Bundle();
                        bundle.putString("offer_title", k.title);
                        FirebaseAnalytics.getInstance(getContext()).logEvent("go_kariyon_offer", bundle);
                        mItemClickCallback.externalURLClicked(k.url);
                    }
                });

                return currentView;
            }

            case categoryTitle: {
                // Category title rows take their text from the cell's title field, not from its
                // content.
                String title = cell.title;
                View rootView = LayoutInflater.from(getContext()).inflate(R.layout.home_category_title_list_item, parent, false);
                currentView = rootView;
                currentView.setTag(position);
                TextView categoryTitle = currentView.findViewById(R.id.home_category_title_tv);
                categoryTitle.setText(title);
                Button closeBt = currentView.findViewById(R.id.home_category_close_bt);
                closeBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemClickCallback.closeClicked();
                    }
                });

                return currentView;
            }
            // Cell types with no case here become an empty View, so the list still gets a row for
            // that position.
            default: {
                View rootView = new View(getContext());
                currentView = rootView;
                currentView.setTag(position);
                return currentView;
            }
        }
    }

    /**
     * Slide changes need no action.
     */
    @Override
    public void onSlideshowItemChanged(int index) {

    }

    @Override
    public void onSlideshowItemClicked(PromoItem item) {
        // A tapped promo slide and the all-promos button both end in promoItemClicked. The first
        // passes the item's content_url and the second passes the URL the button supplies.
        mItemClickCallback.promoItemClicked(item.content_url);
    }

    @Override
    public void onAllPromoButtonClicked(String url) {
        mItemClickCallback.promoItemClicked(url);
    }
}
