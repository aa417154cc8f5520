/*
 * Holds one live radio entry that Realm can store and Java can serialize. decodeObject reads id
 * from the top level and name, url and description from attributes. It reads the image title and
 * URL from attributes.image and the billboard link from relationships.nowplaying.links.related.
 * Every key is checked first, so missing keys leave their fields as they were.
 */
package ch.selrarex.frapp.models.entities;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.ch_selrarex_frapp_models_entities_LiveRadioRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRadio extends RealmObject implements Serializable,
        ch_selrarex_frapp_models_entities_LiveRadioRealmProxyInterface {
    /**
     * Realm's unique key for stored radios. Realm refuses to change it on an object it already
     * stores, so ids should be decoded into unmanaged instances.
     */
    @PrimaryKey
    public String id;
    public String name;
    /**
     * The URL from attributes.url. It is separate from image_url, which comes from
     * attributes.image.url.
     */
    public String url;
    public String description;
    public String image_url;
    public String image_title;
    /**
     * Holds the related link of the nowplaying relationship as a URL string.
     */
    public String billboard;

    public LiveRadio() {
        // Realm proxies need their object context injected
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Example: {"id":"1","attributes":{"name":"Main","image":{"url":"/a.png"}}} sets id "1", name
     * "Main" and image_url "/a.png" and leaves url, description, image_title and billboard
     * unchanged. A non-object where an object is expected, such as "image":"x", makes
     * getJSONObject throw JSONException after the earlier fields were already set.
     */
    public void decodeObject(JSONObject object) throws JSONException {
        if(object.has("id")) {
            String id = object.getString("id");
            this.realmSet$id(id);
        }

        if(object.has("attributes")) {
            JSONObject attrs = object.getJSONObject("attributes");
            if(attrs.has("name")) {
                // Writing through realmSet$ lets a Realm proxy subclass, which overrides the
                // accessor, persist the value. On an object already stored in Realm, this needs an
                // open write transaction.
                this.realmSet$name(attrs.getString("name"));
            }
            if(attrs.has("url")) {
                this.realmSet$url(attrs.getString("url"));
            }
            if(attrs.has("description")) {
                this.realmSet$description(attrs.getString("description"));
            }
            if(attrs.has("image")) {
                JSONObject image = attrs.getJSONObject("image");
                if(image.has("title")) {
                    this.realmSet$image_title(image.getString("title"));
                }
                if(image.has("url")) {
                    this.realmSet$image_url(image.getString("url"));
                }
            }
        }

        if(object.has("relationships")) {
            JSONObject relationships = object.getJSONObject("relationships");
            if(relationships.has("nowplaying")) {
                JSONObject nowplaying = relationships.getJSONObject("nowplaying");
                if(nowplaying.has("links")) {
                    JSONObject links = nowplaying.getJSONObject("links");
                    if(links.has("related")) {
                        this.realmSet$billboard(links.getString("related"));
                    }
                }
            }
        }
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public String realmGet$id() {
        return this.id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public String realmGet$name() {
        return this.name;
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
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public String realmGet$description() {
        return this.description;
    }

    @Override
    public void realmSet$image_url(String image_url) {
        this.image_url = image_url;
    }

    @Override
    public String realmGet$image_url() {
        return this.image_url;
    }

    @Override
    public void realmSet$image_title(String image_title) {
        this.image_title = image_title;
    }

    @Override
    public String realmGet$image_title() {
        return this.image_title;
    }

    @Override
    public void realmSet$billboard(String billboard) {
        this.billboard = billboard;
    }

    @Override
    public String realmGet$billboard() {
        return this.billboard;
    }
}
