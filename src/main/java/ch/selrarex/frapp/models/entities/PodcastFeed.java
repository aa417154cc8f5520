/*
 * Realm-persisted podcast show decoded from a JSON resource that has id, attributes and
 * relationships sections. decodeObject copies each attribute only when its key is present and
 * renames API keys to field names: cover_thumb becomes imageUrl, episodes_count becomes
 * podcastCount and createdAt becomes publicationDate. It also takes the episodes relationship's
 * related link as feedUrl. Every write goes through the realmSet$ accessors required by the
 * generated proxy interface, so a managed proxy can send them to storage.
 */
package ch.selrarex.frapp.models.entities;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.ch_selrarex_frapp_models_entities_PodcastFeedRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PodcastFeed extends RealmObject implements Serializable,
        ch_selrarex_frapp_models_entities_PodcastFeedRealmProxyInterface {

    @PrimaryKey
    public String id;

    public String title;
    public String summary;
    public String imageUrl;
    public String feedUrl;
    public String publicationDate;
    /**
     * Episode count from attributes.episodes_count. Because it is a primitive int, it stays 0 on a
     * new object whose payload lacks that key.
     */
    public int podcastCount;

    public PodcastFeed() {
        // Managed proxies need their Realm object context injected
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$summary() {
        return summary;
    }

    @Override
    public String realmGet$publicationDate() {
        return publicationDate;
    }

    @Override
    public String realmGet$imageUrl() {
        return imageUrl;
    }

    @Override
    public int realmGet$podcastCount() {
        return podcastCount;
    }

    @Override
    public String realmGet$feedUrl() {
        return feedUrl;
    }

    /**
     * Works as a partial update: fields whose keys are absent keep their previous values, so
     * decoding a second, smaller payload into the same object merges rather than replaces.
     * Example: {"id":"3","attributes":{"title":"News","episodes_count":12}} sets id, title, and
     * podcastCount 12, and leaves summary, imageUrl, publicationDate and feedUrl untouched. A
     * present key of the wrong type, such as an episodes_count that cannot be read as a number,
     * throws JSONException partway through, and fields written before it stay set.
     */
    public void decodeObject(JSONObject object) throws JSONException {
        if (object.has("id")) realmSet$id(object.getString("id"));

        if (object.has("attributes")) {
            JSONObject attributes = object.getJSONObject("attributes");

            if (attributes.has("title")) realmSet$title(attributes.getString("title"));
            if (attributes.has("summary")) realmSet$summary(attributes.getString("summary"));
            if (attributes.has("cover_thumb")) realmSet$imageUrl(attributes.getString("cover_thumb"));
            if (attributes.has("episodes_count")) realmSet$podcastCount(attributes.getInt("episodes_count"));
            // The createdAt key is camelCase, unlike the snake_case keys above, and its value is
            // stored as an unparsed string.
            if (attributes.has("createdAt")) realmSet$publicationDate(attributes.getString("createdAt"));
        }

        if (object.has("relationships")) {
            JSONObject relationships = object.getJSONObject("relationships");

            if (relationships.has("episodes")) {
                // feedUrl takes the related link of the episodes relationship.
                JSONObject episodes = relationships.getJSONObject("episodes");

                if (episodes.has("links")) {
                    JSONObject links = episodes.getJSONObject("links");

                    if (links.has("related")) realmSet$feedUrl(links.getString("related"));
                }
            }
        }
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$summary(String summary) {
        this.summary = summary;
    }

    @Override
    public void realmSet$imageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public void realmSet$feedUrl(String feedUrl) {
        this.feedUrl = feedUrl;
    }

    @Override
    public void realmSet$podcastCount(int podcastCount) {
        this.podcastCount = podcastCount;
    }

    @Override
    public void realmSet$publicationDate(String publicationDate) {
        this.publicationDate = publicationDate;
    }
}
