/*
 * Holds one news article as a Realm-persisted, Serializable record and fills it from a JSON item
 * whose top level carries id, type, attributes, relationships and links. decodeObject copies
 * values key by key into the public fields. It also turns the layout icon arrays into five Boolean
 * flags and builds a nested LiveScore when one is given. The realmGet$/realmSet$ pairs implement
 * the proxy interface by reading or writing those same public fields. The constructor injects the
 * object context when the instance is a RealmObjectProxy, then sets the flag defaults.
 */
package ch.selrarex.frapp.models.entities;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.ch_selrarex_frapp_models_entities_NewsRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each persisted field has a matching realmGet$/realmSet$ override from the implemented interface,
 * so a renamed or retyped field needs its pair changed with it.
 */
public class News extends RealmObject  implements Serializable,
        ch_selrarex_frapp_models_entities_NewsRealmProxyInterface {

    /**
     * Primary key, copied as a string from the top-level id; decodeObject leaves it null when the
     * JSON has no id, and as a Realm primary key no two stored News can share it.
     */
    @PrimaryKey
    public String id;
    public String type;

    /**
     * The three routes come from different places: detail from links.self, comments from
     * relationships.comments.links.related and liveticker from relationships.items.links.related;
     * each stays null when its path is absent.
     */
    public String detail_api_route;
    public String comments_api_route;
    public String liveticker_api_route;

    public String headline;
    public String lead;
    public String body;
    public String signatures;
    public String topic;
    /**
     * Filled from the attributes key published_date, not publication_date, and kept as the raw
     * string without parsing.
     */
    public String publication_date;
    /**
     * Filled from attributes.shared_url.
     */
    public String url;
    public String home_lead;
    /**
     * Filled from the hyphenated attributes key customer-box.
     */
    public String customerBox;

    /**
     * These ints stay 0 when their key is absent; a value that getInt cannot turn into a number
     * makes decodeObject throw JSONException.
     */
    public int is_updated;
    public int is_sport_category;

    /**
     * Filled from the nested attributes.header object, from its keys type, cover and cover_small.
     */
    public String header_type;
    public String header_cover;
    public String header_cover_small;

    /**
     * Filled from the nested attributes.layout object; the three ints stay 0 and ribbon stays null
     * when their keys are absent.
     */
    public int position;
    public int small_layout;
    public int region_badge;
    public String ribbon;

    /**
     * Boxed Booleans, set to false in the constructor and only switched to true by decodeObject;
     * AUDIO, VIDEO and POLL entries in layout.footer_icons set these three.
     */
    public Boolean hasAudio;
    public Boolean hasVideo;
    public Boolean hasPoll;

    /**
     * Set by CONTEST and GALLERY entries in layout.header_icons instead.
     */
    public Boolean hasGallery;
    public Boolean hasContest;

    /**
     * Stays null unless attributes.livescore is a non-null object that has an id key.
     */
    public LiveScore livescore;

    /**
     * From attributes.with_comment; 0 when absent.
     */
    public int with_comment;

    /**
     * The five flags are set after the proxy context step, so a freshly built News reads false
     * rather than null for each media marker even if decodeObject never sees an icon array.
     */
    public News() {
        super();
        // Realm proxies need their object context injected
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        this.hasAudio = false;
        this.hasVideo = false;
        this.hasPoll = false;
        this.hasGallery = false;
        this.hasContest = false;

    }

    /**
     * Copies only the keys that are present, so a missing key leaves its field as it was: null, 0
     * or the constructor's false on a new object, or the earlier value when an existing object is
     * decoded again. Decoding is not atomic: if a getter throws partway, fields already assigned
     * keep their new values and the JSONException reaches the caller. Keys other than livescore
     * are tested only with has, which is also true for a key holding JSON null, so a JSON null
     * under attributes, header, layout or relationships makes the matching getJSONObject throw.
     */
    public void decodeObject(JSONObject jsonNewsObject) throws JSONException {

        if (jsonNewsObject.has("id")) {
            this.id = jsonNewsObject.getString("id");
        }
        if (jsonNewsObject.has("type")) {
            this.type = jsonNewsObject.getString("type");
        }
        // Everything under attributes is skipped as a block when that key is missing, including
        // livescore, header and layout.
        if (jsonNewsObject.has("attributes")) {
            JSONObject jsonAttributesObject = jsonNewsObject.getJSONObject("attributes");
            if (jsonAttributesObject.has("headline")) {
                this.headline = jsonAttributesObject.getString("headline");
            }
            if (jsonAttributesObject.has("lead"))
                this.lead = jsonAttributesObject.getString("lead");
            if (jsonAttributesObject.has("body"))
                this.body = jsonAttributesObject.getString("body");
            if (jsonAttributesObject.has("customer-box"))
                this.customerBox = jsonAttributesObject.getString("customer-box");
            if (jsonAttributesObject.has("signatures")) {
                this.signatures = jsonAttributesObject.getString("signatures");
            }
            if (jsonAttributesObject.has("topic")) {
                this.topic = jsonAttributesObject.getString("topic");
            }
            if (jsonAttributesObject.has("published_date")) {
                this.publication_date = jsonAttributesObject.getString("published_date");
            }
            if (jsonAttributesObject.has("is_updated")) {
                this.is_updated = jsonAttributesObject.getInt("is_updated");
            }
            if (jsonAttributesObject.has("is_sport_category")) {
                this.is_sport_category = jsonAttributesObject.getInt("is_sport_category");
            }
            if (jsonAttributesObject.has("shared_url")) {
                this.url = jsonAttributesObject.getString("shared_url");
            }
            if (jsonAttributesObject.has("home_lead")) {
                this.home_lead = jsonAttributesObject.getString("home_lead");
            }
            if (jsonAttributesObject.has("with_comment")) {
                this.with_comment = jsonAttributesObject.getInt("with_comment");
            }

            // Checks isNull as well as has, so "livescore": null leaves this.livescore untouched
            // instead of throwing.
            if(jsonAttributesObject.has("livescore")) {
                if(!jsonAttributesObject.isNull("livescore")) {
                    JSONObject jsonLivescoreObject = jsonAttributesObject.getJSONObject("livescore");
                    // Only the presence of id is tested. The eight other keys are read with getInt
                    // or getString, which throw on a missing key, so a livescore that has an id
                    // but lacks, say, away_score aborts the whole decode: header, layout,
                    // relationships and links are then not read at all.
                    if(jsonLivescoreObject.has("id")) {
                        // The LiveScore is filled completely before it is assigned, so a throw on
                        // any of the reads below never leaves a half-filled one on this article.
                        LiveScore livescore = new LiveScore();
                        livescore.id = jsonLivescoreObject.getInt("id");
                        livescore.match_id = jsonLivescoreObject.getInt("match_id");
                        livescore.date = jsonLivescoreObject.getString("date");
                        livescore.home_team = jsonLivescoreObject.getString("home_team");
                        livescore.away_team = jsonLivescoreObject.getString("away_team");
                        livescore.home_team_shortname = jsonLivescoreObject.getString("home_team_shortname");
                        livescore.away_team_shortname = jsonLivescoreObject.getString("away_team_shortname");
                        livescore.home_score = jsonLivescoreObject.getString("home_score");
                        livescore.away_score = jsonLivescoreObject.getString("away_score");
                        this.livescore = livescore;
                    }
                }
            }

            if (jsonAttributesObject.has("header")) {
                JSONObject jsonHeaderObject = jsonAttributesObject.getJSONObject("header");
                if (jsonHeaderObject.has("type")) {
                    this.header_type = jsonHeaderObject.getString("type");
                }
                if (jsonHeaderObject.has("cover")) {
                    this.header_cover = jsonHeaderObject.getString("cover");
                }
                if (jsonHeaderObject.has("cover_small")) {
                    this.header_cover_small = jsonHeaderObject.getString("cover_small");
                }
            }
            if (jsonAttributesObject.has("layout")) {
                JSONObject jsonLayoutObject = jsonAttributesObject.getJSONObject("layout");
                if (jsonLayoutObject.has("position")) {
                    this.position = jsonLayoutObject.getInt("position");
                }
                if (jsonLayoutObject.has("small_layout")) {
                    this.small_layout = jsonLayoutObject.getInt("small_layout");
                }
                if (jsonLayoutObject.has("region_badge")) {
                    this.region_badge = jsonLayoutObject.getInt("region_badge");
                }
                if (jsonLayoutObject.has("ribbon")) {
                    this.ribbon = jsonLayoutObject.getString("ribbon");
                }
                // Each element is compared with equals, which is case-sensitive, so "audio" sets
                // nothing; unknown values are ignored and a flag already true is never reset.
                // Example: ["VIDEO","TEXT"] sets hasVideo to true and leaves hasAudio and hasPoll
                // as they were, and an empty array changes nothing.
                if (jsonLayoutObject.has("footer_icons")) {
                    JSONArray jsonFooterIcons = jsonLayoutObject.getJSONArray("footer_icons");
                    String currentFooterValue = "";

                    for (int i = 0; i < jsonFooterIcons.length(); i++) {
                        currentFooterValue = jsonFooterIcons.getString(i);
                        if(currentFooterValue.equals("AUDIO")){
                            this.hasAudio = true;
                        }
                        if(currentFooterValue.equals("VIDEO")){
                            this.hasVideo = true;
                        }
                        if(currentFooterValue.equals("POLL")){
                            this.hasPoll = true;
                        }
                    }
                }
                // Same matching rules as footer_icons, applied to the two header markers CONTEST
                // and GALLERY.
                if (jsonLayoutObject.has("header_icons")) {
                    JSONArray jsonHeaderIcons = jsonLayoutObject.getJSONArray("header_icons");
                    String currentHeaderValue = "";

                    for (int i = 0; i < jsonHeaderIcons.length(); i++) {
                        currentHeaderValue = jsonHeaderIcons.getString(i);
                        if(currentHeaderValue.equals("CONTEST")){
                            this.hasContest = true;
                        }
                        if(currentHeaderValue.equals("GALLERY")){
                            this.hasGallery = true;
                        }
                    }
                }

            }
        }
        // relationships is read even when attributes is absent. Each level down to related is
        // checked with has, so a partial path just leaves its route null.
        if (jsonNewsObject.has("relationships")) {
            JSONObject jsonRelationshipsObject = jsonNewsObject.getJSONObject("relationships");
            if (jsonRelationshipsObject.has("comments")) {
                JSONObject jsonRelationshipsCommentsObject = jsonRelationshipsObject.getJSONObject("comments");
                if (jsonRelationshipsCommentsObject.has("links")) {
                    JSONObject jsonRelationshipsCommentsLinksObject = jsonRelationshipsCommentsObject.getJSONObject("links");
                    if(jsonRelationshipsCommentsLinksObject.has("related")) {
                        this.comments_api_route = jsonRelationshipsCommentsLinksObject.getString("related");
                    }
                }
            }
            if (jsonRelationshipsObject.has("items")) {
                JSONObject jsonRelationshipsItemsObject = jsonRelationshipsObject.getJSONObject("items");
                if (jsonRelationshipsItemsObject.has("links")) {
                    JSONObject jsonRelationshipsItemsLinksObject = jsonRelationshipsItemsObject.getJSONObject("links");
                    if(jsonRelationshipsItemsLinksObject.has("related")) {
                        this.liveticker_api_route = jsonRelationshipsItemsLinksObject.getString("related");
                    }
                }
            }
        }


        // The top-level links.self becomes the detail route; as the last step it is skipped
        // whenever an earlier read throws.
        if (jsonNewsObject.has("links")) {
            JSONObject jsonLinksObject = jsonNewsObject.getJSONObject("links");
            if (jsonLinksObject.has("self")) {
                this.detail_api_route = jsonLinksObject.getString("self");
            }
        }
    }

    /**
     * Accessor pairs for the proxy interface; on this class each one reads or writes the matching
     * public field directly, with no conversion or checks.
     */
    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public String realmGet$id() {
        return this.id;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public String realmGet$type() {
        return this.type;
    }

    @Override
    public void realmSet$detail_api_route(String detail_api_route) {
        this.detail_api_route = detail_api_route;
    }

    @Override
    public String realmGet$detail_api_route() {
        return this.detail_api_route;
    }

    @Override
    public void realmSet$comments_api_route(String comments_api_route) {
        this.comments_api_route = comments_api_route;
    }

    @Override
    public String realmGet$comments_api_route() {
        return this.comments_api_route;
    }

    @Override
    public void realmSet$liveticker_api_route(String liveticker_api_route) {
        this.liveticker_api_route = liveticker_api_route;
    }

    @Override
    public String realmGet$liveticker_api_route() {
        return this.liveticker_api_route;
    }

    @Override
    public void realmSet$headline(String headline) {
        this.headline = headline;
    }

    @Override
    public String realmGet$headline() {
        return this.headline;
    }

    @Override
    public void realmSet$lead(String lead) {
        this.lead = lead;
    }

    @Override
    public String realmGet$lead() {
        return this.lead;
    }

    @Override
    public void realmSet$body(String body) {
        this.body = body;
    }

    @Override
    public String realmGet$body() {
        return this.body;
    }

    @Override
    public void realmSet$signatures(String signatures) {
        this.signatures = signatures;
    }

    @Override
    public String realmGet$signatures() {
        return this.signatures;
    }

    @Override
    public void realmSet$topic(String topic) {
        this.topic = topic;
    }

    @Override
    public String realmGet$topic() {
        return this.topic;
    }

    @Override
    public void realmSet$publication_date(String publication_date) {
        this.publication_date = publication_date;
    }

    @Override
    public String realmGet$publication_date() {
        return this.publication_date;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

    @Override
    public String realmGet$url() {
        return this.url;
    }

    @Override
    public void realmSet$home_lead(String home_lead) {
        this.home_lead = home_lead;
    }

    @Override
    public String realmGet$home_lead() {
        return this.home_lead;
    }

    @Override
    public void realmSet$customerBox(String customerBox) {
        this.customerBox = customerBox;
    }

    @Override
    public String realmGet$customerBox() {
        return this.customerBox;
    }

    @Override
    public void realmSet$is_updated(int is_updated) {
        this.is_updated = is_updated;
    }

    @Override
    public int realmGet$is_updated() {
        return this.is_updated;
    }

    @Override
    public void realmSet$is_sport_category(int is_sport_category) {
        this.is_sport_category = is_sport_category;
    }

    @Override
    public int realmGet$is_sport_category() {
        return this.is_sport_category;
    }

    @Override
    public void realmSet$header_type(String header_type) {
        this.header_type = header_type;
    }

    @Override
    public String realmGet$header_type() {
        return this.header_type;
    }

    @Override
    public void realmSet$header_cover(String header_cover) {
        this.header_cover = header_cover;
    }

    @Override
    public String realmGet$header_cover() {
        return this.header_cover;
    }

    @Override
    public void realmSet$header_cover_small(String header_cover_small) {
        this.header_cover_small = header_cover_small;
    }

    @Override
    public String realmGet$header_cover_small() {
        return this.header_cover_small;
    }

    @Override
    public void realmSet$position(int position) {
        this.position = position;
    }

    @Override
    public int realmGet$position() {
        return this.position;
    }

    @Override
    public void realmSet$small_layout(int small_layout) {
        this.small_layout = small_layout;
    }

    @Override
    public int realmGet$small_layout() {
        return this.small_layout;
    }

    @Override
    public void realmSet$region_badge(int region_badge) {
        this.region_badge = region_badge;
    }

    @Override
    public int realmGet$region_badge() {
        return this.region_badge;
    }

    @Override
    public void realmSet$ribbon(String ribbon) {
        this.ribbon = ribbon;
    }

    @Override
    public String realmGet$ribbon() {
        return this.ribbon;
    }

    /**
     * The Boolean accessors pass the boxed value through unchanged, so realmSet$ can store null
     * over the constructor's false.
     */
    @Override
    public void realmSet$hasAudio(Boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    @Override
    public Boolean realmGet$hasAudio() {
        return this.hasAudio;
    }

    @Override
    public void realmSet$hasVideo(Boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    @Override
    public Boolean realmGet$hasVideo() {
        return this.hasVideo;
    }

    @Override
    public void realmSet$hasPoll(Boolean hasPoll) {
        this.hasPoll = hasPoll;
    }

    @Override
    public Boolean realmGet$hasPoll() {
        return this.hasPoll;
    }

    @Override
    public void realmSet$hasGallery(Boolean hasGallery) {
        this.hasGallery = hasGallery;
    }

    @Override
    public Boolean realmGet$hasGallery() {
        return this.hasGallery;
    }

    @Override
    public void realmSet$hasContest(Boolean hasContest) {
        this.hasContest = hasContest;
    }

    @Override
    public Boolean realmGet$hasContest() {
        return this.hasContest;
    }

    /**
     * Stores the given LiveScore reference as it is.
     */
    @Override
    public void realmSet$livescore(LiveScore livescore) {
        this.livescore = livescore;
    }

    @Override
    public LiveScore realmGet$livescore() {
        return this.livescore;
    }

    @Override
    public void realmSet$with_comment(int with_comment) {
        this.with_comment = with_comment;
    }

    @Override
    public int realmGet$with_comment() {
        return this.with_comment;
    }
}
