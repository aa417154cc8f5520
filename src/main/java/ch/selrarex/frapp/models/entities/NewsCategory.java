/*
 * Holds one news category as a Realm-persisted, Serializable record keyed by id. decodeObject
 * fills it from a JSON item, and realmGet$/realmSet$ overrides read and write the public fields
 * directly. decodeObject copies only keys that are present and takes the category's route from its
 * relationships.
 */
package ch.selrarex.frapp.models.entities;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.ch_selrarex_frapp_models_entities_NewsCategoryRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsCategory extends RealmObject  implements Serializable,
        ch_selrarex_frapp_models_entities_NewsCategoryRealmProxyInterface {

    /**
     * Primary key from the top-level id; uuid below is a separate value read from attributes.
     */
    @PrimaryKey
    public String id;
    public String uuid;
    public String name;
    public String slug;
    public String group;

    /**
     * Unlike News.detail_api_route, this holds relationships.articles.links.related rather than
     * links.self, and stays null when any level of that path is missing.
     */
    public String detail_api_route;

    /**
     * From attributes.is_sport_category; 0 when absent, and a value getInt cannot convert makes
     * decodeObject throw.
     */
    public int is_sport_category;

    public NewsCategory() {
        super();
        // Realm proxies need their object context injected
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Follows the same presence-only rule as News.decodeObject: a missing key leaves its field
     * unchanged, a value of the wrong kind throws JSONException, and fields set before the throw
     * keep their new values.
     */
    public void decodeObject(JSONObject jsonNewsCategoryObject) throws JSONException {

        if (jsonNewsCategoryObject.has("id")) {
            this.id = jsonNewsCategoryObject.getString("id");
        }
        if (jsonNewsCategoryObject.has("attributes")) {
            JSONObject jsonAttributesObject = jsonNewsCategoryObject.getJSONObject("attributes");
            if (jsonAttributesObject.has("uuid")) {
                this.uuid = jsonAttributesObject.getString("uuid");
            }
            if (jsonAttributesObject.has("name")) {
                this.name = jsonAttributesObject.getString("name");
            }
            if (jsonAttributesObject.has("group")) {
                this.group = jsonAttributesObject.getString("group");
            }
            if (jsonAttributesObject.has("slug")) {
                this.slug = jsonAttributesObject.getString("slug");
            }
            if (jsonAttributesObject.has("is_sport_category")) {
                this.is_sport_category = jsonAttributesObject.getInt("is_sport_category");
            }
            // relationships sits at the top level of the JSON but is read inside the attributes
            // block. An item without attributes therefore never gets a detail_api_route, even when
            // its relationships are present.
            if (jsonNewsCategoryObject.has("relationships")) {
                JSONObject jsonRelationshipsObject = jsonNewsCategoryObject.getJSONObject("relationships");
                if (jsonRelationshipsObject.has("articles")) {
                    JSONObject jsonRelationshipsArticlesObject = jsonRelationshipsObject.getJSONObject("articles");
                    if (jsonRelationshipsArticlesObject.has("links")) {
                        JSONObject jsonRelationshipsArticlesLinksObject = jsonRelationshipsArticlesObject.getJSONObject("links");
                        if(jsonRelationshipsArticlesLinksObject.has("related")) {
                            this.detail_api_route = jsonRelationshipsArticlesLinksObject.getString("related");
                        }
                    }
                }
            }
        }
    }

    /**
     * Each accessor reads or writes the matching public field with no checks.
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
    public void realmSet$uuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String realmGet$uuid() {
        return this.uuid;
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
    public void realmSet$slug(String slug) {
        this.slug = slug;
    }

    @Override
    public String realmGet$slug() {
        return this.slug;
    }

    @Override
    public void realmSet$group(String group) {
        this.group = group;
    }

    @Override
    public String realmGet$group() {
        return this.group;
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
    public void realmSet$is_sport_category(int is_sport_category) {
        this.is_sport_category = is_sport_category;
    }

    @Override
    public int realmGet$is_sport_category() {
        return this.is_sport_category;
    }
}
