/*
 * Realm-persisted podcast theme decoded from a JSON resource. decodeObject takes the top-level id,
 * attributes.name, and the related link of the shows relationship as showURL. Each step checks
 * has() before reading, so missing keys leave the field unchanged, while a present key holding the
 * wrong type throws JSONException. The accessors read and write the public fields and satisfy the
 * generated Realm proxy interface.
 */
package ch.selrarex.frapp.models.entities;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.ch_selrarex_frapp_models_entities_PodcastThemeRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PodcastTheme extends RealmObject implements Serializable,
        ch_selrarex_frapp_models_entities_PodcastThemeRealmProxyInterface {

    @PrimaryKey
    public String id;

    public String name;
    /**
     * Link from relationships.shows.links.related. It stays null on a new object until a payload
     * contains that full path.
     */
    public String showURL;

    public PodcastTheme() {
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
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$showURL() {
        return showURL;
    }

    /**
     * Example: {"id":"5","relationships":{"shows":{"links":{}}}} sets only id to 5, because the
     * links object has no related key.
     */
    public void decodeObject(JSONObject object) throws JSONException {
        if (object.has("id")) realmSet$id(object.getString("id"));

        if (object.has("attributes")) {
            JSONObject attributes = object.getJSONObject("attributes");

            if (attributes.has("name")) realmSet$name(attributes.getString("name"));
        }

        if (object.has("relationships")) {
            JSONObject relationships = object.getJSONObject("relationships");

            if (relationships.has("shows")) {
                // The shows relationship's links.related becomes showURL.
                JSONObject shows = relationships.getJSONObject("shows");

                if (shows.has("links")) {
                    JSONObject links = shows.getJSONObject("links");

                    if (links.has("related")) realmSet$showURL(links.getString("related"));
                }
            }
        }
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$showURL(String url) {
        showURL = url;
    }
}
