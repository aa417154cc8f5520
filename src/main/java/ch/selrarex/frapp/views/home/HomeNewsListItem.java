/*
 * Builds one home-feed news card from a News entity, in a compact or a large layout chosen by
 * initView. Both paths inflate a layout into this view, fill its text views, load a cover image
 * with Glide, add media-type icons and an optional ribbon, and set the play, read and region
 * markers. The large path can also show a live score with a colored ad banner and header icons.
 * When the app's live-video setting names this article, it also lays a muted, autoplaying HLS
 * player over the cover. Call initView once after construction, because each call inflates the
 * layout again and adds its views to this one.
 */
package ch.selrarex.frapp.views.home;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.helpers.ViewHelper;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.News;
import ch.selrarex.frapp.services.PlayerFactory;
import ch.selrarex.frapp.views.LiveScoreView;
import ch.selrarex.frapp.views.RibbonView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class HomeNewsListItem extends ConstraintLayout {

    /**
     * Set only by setVideoLiveStream from PlayerFactory, so it stays null for cards without the
     * live overlay; setPlayerURL dereferences it.
     */
    private ExoPlayer player;

    /**
     * Assigned by initView before either layout builder runs, because both builders read every
     * displayed value from it.
     */
    public News news;

    public HomeNewsListItem(Context context) {
        super(context);
    }

    public HomeNewsListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * small picks the compact layout when true; because it is a boxed Boolean, a null value throws
     * on unboxing.
     */
    public void initView(News news, Boolean small) {
        this.news = news;
        if(small)
            initSmallLayout();
        else
            initBigLayout();
    }
    
    private void initBigLayout() {
        // Inflating with this as the root attaches the layout's children to this view, which is
        // why the findViewById calls below can find them.
        inflate(getContext(), R.layout.home_big_list_item, this);

        ImageView playBtn = findViewById(R.id.big_cell_play_btn);
        
        TextView categoryTV = findViewById(R.id.big_news_item_cat_tv);
        categoryTV.setText(news.realmGet$topic());

        TextView regioTV = findViewById(R.id.big_news_item_regio_tv);

        TextView titleTV = findViewById(R.id.big_news_item_title_tv);
        titleTV.setText(news.realmGet$headline());

        TextView leadTV = findViewById(R.id.big_news_item_lead_tv);
        leadTV.setText(news.realmGet$lead());

        TextView readedTV = findViewById(R.id.big_news_readed_tv);

        // Banner ad
        FrameLayout bannerAdBackground = findViewById(R.id.banner_ad_wrapper_view);
        ImageView bannerAdIV = findViewById(R.id.banner_ad_imageview);
        LiveScoreView livescoreView = findViewById(R.id.livescore_view);

        // The live score replaces the lead text. The ad banner appears only together with a live
        // score and a non-empty cover-ad URL; every other case hides the banner.
        if(news.realmGet$livescore() != null){
            livescoreView.setVisibility(VISIBLE);
            leadTV.setVisibility(GONE);
            livescoreView.setContent(news.realmGet$livescore());

            if (!AppModel.getInstance().getNewsCoverAdImageURL().equals("")) {
                // The ad color string must be in a form Color.parseColor accepts, such as #RRGGBB,
                // or this call throws.
                bannerAdBackground.setBackgroundColor(Color.parseColor(AppModel.getInstance().getNewsCoverAdColor()));
                // RESOURCE makes Glide keep the decoded, transformed image on disk rather than the
                // original download.
                Glide.with(getContext())
                        .load(AppModel.getInstance().getNewsCoverAdImageURL())
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .apply(new RequestOptions().fitCenter())
                        .into(bannerAdIV);
            }else {
                bannerAdBackground.setVisibility(GONE);
            }
        }else {
            bannerAdBackground.setVisibility(GONE);
        }

        // Cover header image
        ConstraintLayout mediaWrapper = findViewById(R.id.hero_list_media_wrapper_view);

        // The cover view is created here rather than taken from the layout, and it gets a
        // generated id because ConstraintSet addresses children by id when setRibbon later edits
        // this wrapper.
        ImageView imageView  = new ImageView(getContext());
        imageView.setId(View.generateViewId());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mediaWrapper.addView(imageView);

        Glide.with(getContext())
                .load(news.realmGet$header_cover())
                .apply(new RequestOptions().centerCrop())
                .into(imageView);

        TextView withTV = findViewById(R.id.big_cell_mediatype_tv);
        ViewGroup iconsWrapper = findViewById(R.id.big_cell_icons_wrapper);
        ViewGroup headerIconWrapper = findViewById(R.id.header_icon_wrapper_view);

        // The large card adds audio, video and poll icons plus the caption; gallery and contest go
        // to the separate header wrapper.
        displayIcons(iconsWrapper, withTV, news.realmGet$hasAudio(), news.realmGet$hasVideo(), news.realmGet$hasPoll());
        displayHeaderIcons(headerIconWrapper, news.realmGet$hasGallery(), news.realmGet$hasContest());

        // Each bringToFront moves the view to the end of its parent's child list, so it draws
        // above siblings added earlier, such as the runtime cover image when they share a parent.
        playBtn.bringToFront();
        headerIconWrapper.bringToFront();
        bannerAdBackground.bringToFront();

        // The ribbon is added after the cover image, so it draws above the cover.
        if(news.realmGet$ribbon() != null) {
            setRibbon(news.realmGet$ribbon(), mediaWrapper);
        }

        // Only a header type of "movie" shows the play button. Any other non-null type makes it
        // INVISIBLE, which keeps its space, and a null type leaves the layout's default.
        if(playBtn != null) {
            if(news.realmGet$header_type() != null) {
                if (news.realmGet$header_type().equals("movie")) {
                    playBtn.setVisibility(VISIBLE);
                } else {
                    playBtn.setVisibility(INVISIBLE);
                }
            }
        }

        // is read ?
        if(news.realmGet$type().equals("stories") && AppModel.getInstance().isNewsReaded(news.realmGet$id())){
            // The read marker appears only for items of type "stories" that AppModel reports as
            // read; every other case hides it.
            readedTV.setText(R.string.readed);
            readedTV.setVisibility(VISIBLE);
        } else {
            readedTV.setVisibility(GONE);
        }

        // Region
        if(news.realmGet$region_badge() == 1){
            // The region badge flag must be exactly 1; any other number hides the label.
            regioTV.setVisibility(VISIBLE);
        }else {
            regioTV.setVisibility(GONE);
        }

        // All three checks must pass: the setting exists, it is enabled, and its article_id equals
        // this news id. The first check also guards the other two against null.
        if(AppModel.getInstance().getHomeLiveVideoInArticle() != null &&
                AppModel.getInstance().getHomeLiveVideoInArticle().is_enabled &&
                AppModel.getInstance().getHomeLiveVideoInArticle().article_id.equals(news.realmGet$id())){
            setVideoLiveStream();
        }
    }
    /**
     * The PlayerView is added after the cover image, so it covers it. The player is assigned
     * before setPlayerURL because that method uses the field.
     */
    private void setVideoLiveStream(){
        ConstraintLayout mediaWrapper = findViewById(R.id.hero_list_media_wrapper_view);

        PlayerView homeCardPlayerView  = new PlayerView(getContext());
        homeCardPlayerView.setId(View.generateViewId());
        homeCardPlayerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        homeCardPlayerView.setUseController(false);
        // FILL stretches the video to both dimensions of the wrapper, ignoring its aspect ratio,
        // so no bars appear.
        homeCardPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        mediaWrapper.addView(homeCardPlayerView);

        player = PlayerFactory.getInstance().getHomeCardPlayer(getContext());
        homeCardPlayerView.setPlayer(player);
        homeCardPlayerView.hideController();

        setPlayerURL(AppModel.getInstance().getHomeLiveVideoInArticle().livestream_url);

    }
    /**
     * The MIME type is forced to M3U8, so ExoPlayer treats the stream as HLS whatever the URL
     * looks like. Zero volume plus playWhenReady makes it autoplay muted as soon as prepare has
     * buffered enough.
     */
    private void setPlayerURL(String playerURL) {
        Uri uri = Uri.parse(playerURL);
        MediaItem mediaItem = new MediaItem.Builder()
                .setUri(uri)
                .setMimeType(MimeTypes.APPLICATION_M3U8)
                .build();

        player.setVolume(0f);
        player.setPlayWhenReady(true);
        // The media item must be set before prepare, since prepare loads whatever item is current.
        player.setMediaItem(mediaItem);
        player.prepare();
    }


    /**
     * Mirrors the large path with less: no lead, live score, banner, header icons or live video,
     * and the small cover goes into an image view that already exists in the layout.
     */
    private void initSmallLayout(){
        inflate(getContext(), R.layout.home_list_item, this);

        ConstraintLayout mediaWrapper = findViewById(R.id.small_cell_media_wrapper);


        TextView categoryTV = findViewById(R.id.standard_topic_tv);
        categoryTV.setText(news.realmGet$topic());

        TextView regioTV = findViewById(R.id.news_item_regio_tv);

        ImageView playBtn = findViewById(R.id.home_cell_play_btn);


        TextView titleTV = findViewById(R.id.standard_title_tv);
        titleTV.setText(news.realmGet$headline());

        // The compact layout uses the same id for its read marker as the large one.
        TextView readedTV = findViewById(R.id.big_news_readed_tv);
        ImageView imageView = findViewById(R.id.home_list_iv);


        Glide.with(getContext())
                .load(news.realmGet$header_cover_small())
                .apply(new RequestOptions().centerCrop())
                .into(imageView);

        TextView withTV = findViewById(R.id.small_cell_mediatype_tv);
        ViewGroup iconsWrapper = findViewById(R.id.small_cell_icons_wrapper);

        displayIcons(iconsWrapper, withTV, news.realmGet$hasAudio(), news.realmGet$hasVideo(), news.realmGet$hasPoll());

        if(news.realmGet$ribbon() != null)
            setRibbon(news.realmGet$ribbon(), mediaWrapper);

        if(playBtn != null) {
            if(news.realmGet$header_type() != null) {
                if (news.realmGet$header_type().equals("movie")) {
                    playBtn.setVisibility(VISIBLE);
                } else {
                    playBtn.setVisibility(INVISIBLE);
                }
            }
        }

        // is read ?
        if(news.realmGet$type().equals("stories") && AppModel.getInstance().isNewsReaded(news.realmGet$id())){
            readedTV.setText(R.string.readed);
            readedTV.setVisibility(VISIBLE);
        } else {
            readedTV.setVisibility(GONE);
        }


        // Region
        if(news.realmGet$region_badge() == 1){
            regioTV.setVisibility(VISIBLE);
        }else {
            regioTV.setVisibility(GONE);
        }
    }

    /**
     * Each true flag inserts its icon at index 0, so later icons end up first. With all three
     * flags the icons read poll, video, audio, while the caption lists audio, video, poll. Null
     * flags throw on unboxing.
     */
    private void displayIcons(ViewGroup iconsWrapper, TextView mediatypeTV, Boolean audio, Boolean video, Boolean poll){

        ArrayList<String> types = new ArrayList<>();
        if(audio) {
            ImageView imageViewAudio = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so the gap after each icon is 10 px whatever the screen
            // density.
            params.setMargins(0, 0, 10, 0);
            imageViewAudio.setLayoutParams(params);
            imageViewAudio.setImageResource(R.drawable.ic_mini_audio);
            iconsWrapper.addView(imageViewAudio, 0);
            types.add(getContext().getResources().getString(R.string.AUDIO));
        }
        if(video) {
            ImageView imageViewVideo = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 10, 0);
            imageViewVideo.setLayoutParams(params);
            imageViewVideo.setImageResource(R.drawable.ic_mini_video);
            iconsWrapper.addView(imageViewVideo, 0);
            types.add(getContext().getResources().getString(R.string.VIDEO));
        }
        if(poll) {
            ImageView imageViewPoll = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 10, 0);
            imageViewPoll.setLayoutParams(params);
            imageViewPoll.setImageResource(R.drawable.ic_mini_poll);
            iconsWrapper.addView(imageViewPoll, 0);
            types.add(getContext().getResources().getString(R.string.POLL));
        }

        // With no types the caption stays empty, which clears any previous text.
        String mediaText = "";

        if(types.size() > 0) {
            mediaText = mediaText + getContext().getResources().getString(R.string.Avec);
        }

        // Items are joined with commas, and the localized "et" goes before the last one. For
        // audio, video and poll: i=0 appends " AUDIO,", i=1 (size-2) appends " VIDEO et", i=2
        // appends " POLL", giving "Avec AUDIO, VIDEO et POLL" in resource strings. A single type
        // gives "Avec AUDIO".
        for(int i = 0; i < types.size(); i++) {
            if(types.size() > 1 && i == (types.size()-2)) {
                mediaText = mediaText + " " + types.get(i) + " " + getContext().getResources().getString(R.string.et);
            } else if(i == (types.size()-1)) {
                mediaText = mediaText + " " + types.get(i);
            } else {
                mediaText = mediaText + " " + types.get(i) + ",";
            }
        }

        mediatypeTV.setText(mediaText);

    }

    /**
     * Both icons are inserted at index 0, so with both flags the contest icon comes before the
     * gallery icon. setMarginEnd takes pixels, so the gap is 8 px.
     */
    private void displayHeaderIcons(ViewGroup iconsWrapper, Boolean gallery, Boolean contest){
        if(gallery) {
            ImageView imageViewGallery = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMarginEnd(8);
            imageViewGallery.setLayoutParams(params);
            imageViewGallery.setImageResource(R.drawable.ic_gallery);
            iconsWrapper.addView(imageViewGallery, 0);
        }

        if(contest) {
            ImageView imageViewContest = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMarginEnd(8);
            imageViewContest.setLayoutParams(params);
            imageViewContest.setImageResource(R.drawable.ic_contest);
            iconsWrapper.addView(imageViewContest, 0);
        }
    }

    /**
     * Only "live" and "ticker" produce a ribbon; any other value adds nothing. The ribbon is 63 by
     * 69 dp, converted to pixels.
     */
    private void setRibbon(String type, ViewGroup mediaWrapper) {
        if(type.equals("live")) {
            RibbonView ribbon = new RibbonView(getContext());
            ribbon.setId(View.generateViewId());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)ViewHelper.convertDpToPixel(63f, getContext()), (int)ViewHelper.convertDpToPixel(69f, getContext()));
            params.gravity = Gravity.RIGHT;
            ribbon.setLayoutParams(params);

            mediaWrapper.addView(ribbon);

            ConstraintSet constraintSet = new ConstraintSet();
            // The wrapper must really be a ConstraintLayout or this cast throws. clone copies the
            // constraints of the current children, connect pins the ribbon's right edge to the
            // wrapper's right, and applyTo writes them back by view id.
            constraintSet.clone((ConstraintLayout) mediaWrapper);
            constraintSet.connect(ribbon.getId(), ConstraintSet.RIGHT, mediaWrapper.getId(), ConstraintSet.RIGHT);
            constraintSet.applyTo((ConstraintLayout) mediaWrapper);

            // The style is set after the ribbon is attached and constrained; the ticker branch
            // below differs only in calling setTickerType.
            ribbon.setLiveType();
        } else if(type.equals("ticker")) {
            RibbonView ribbon = new RibbonView(getContext());
            ribbon.setId(View.generateViewId());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)ViewHelper.convertDpToPixel(63f, getContext()), (int)ViewHelper.convertDpToPixel(69f, getContext()));
            params.gravity = Gravity.RIGHT;
            ribbon.setLayoutParams(params);

            mediaWrapper.addView(ribbon);

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone((ConstraintLayout) mediaWrapper);
            constraintSet.connect(ribbon.getId(), ConstraintSet.RIGHT, mediaWrapper.getId(), ConstraintSet.RIGHT);
            constraintSet.applyTo((ConstraintLayout) mediaWrapper);

            ribbon.setTickerType();
        }
    }
}
