/*
 * Realm-persisted podcast category built from a JSON resource that has id, attributes and
 * relationships sections. decodeObject reads the top-level id, attributes.title, and the related
 * link under relationships.feeds.links, and stores each one through the realmSet$ accessors. The
 * realmGet$/realmSet$ pairs read and write the public fields directly, as the generated Realm
 * proxy interface requires, and a managed proxy subclass can override them so the same calls reach
 * the database. Keys that are absent leave the current field value unchanged.
 */
package ch.selrarex.frapp.models.entities;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.ch_selrarex_frapp_models_entities_PodcastCategoryRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PodcastCategory extends RealmObject implements Serializable,
        ch_selrarex_frapp_models_entities_PodcastCategoryRealmProxyInterface {

    /**
     * Realm primary key, filled only from the resource's top-level id field.
     */
    @PrimaryKey
    public String id;

    public String title;
    /**
     * Link to the category's related feeds, taken from relationships.feeds.links.related and not
     * from the attributes.
     */
    public String feedUrl;

    public PodcastCategory() {
        // Managed proxies need their Realm object context injected
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$feedUrl() {
        return feedUrl;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    /**
     * Walks the object one level at a time and checks each key with has() first, so a missing
     * branch is skipped. A key that is present but holds the wrong type still makes getJSONObject
     * or getString throw JSONException. Example: {"id":"7","attributes":{"title":"Jazz"}} sets id
     * to 7 and title to Jazz, and feedUrl keeps its old value.
     */
    public void decodeObject(JSONObject object) throws JSONException {
        if (object.has("id")) realmSet$id(object.getString("id"));

        if (object.has("attributes")) {
            JSONObject attributes = object.getJSONObject("attributes");

            if (attributes.has("title")) realmSet$title(attributes.getString("title"));
        }

        if (object.has("relationships")) {
            JSONObject relationships = object.getJSONObject("relationships");

            if (relationships.has("feeds")) {
                JSONObject feeds = relationships.getJSONObject("feeds");

                if (feeds.has("links")) {
                    JSONObject links = feeds.getJSONObject("links");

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
    public void realmSet$feedUrl(String url) {
        feedUrl = url;
    }
}
