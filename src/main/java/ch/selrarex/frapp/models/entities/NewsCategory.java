package ch.selrarex.frapp.models.entities;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Realm entity keyed by id, filled by decodeObject from one category item object.
 */
public class NewsCategory extends RealmObject  implements Serializable {

    @PrimaryKey
    public String id;
    public String uuid;
    public String name;
    public String slug;
    public String group;

    public String detail_api_route;

    public int is_sport_category;

    public NewsCategory() {
        super();
    }

    /**
     * Absent keys leave fields unchanged. A present key of the wrong type throws JSONException
     * after earlier fields are already set.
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
            // This block is nested inside the "attributes" check. An item without "attributes"
            // never gets detail_api_route, even if it has relationships.
            if (jsonNewsCategoryObject.has("relationships")) {
                JSONObject jsonRelationshipsObject = jsonNewsCategoryObject.getJSONObject("relationships");
                if (jsonRelationshipsObject.has("articles")) {
                    JSONObject jsonRelationshipsArticlesObject = jsonRelationshipsObject.getJSONObject("articles");
                    if (jsonRelationshipsArticlesObject.has("links")) {
                        JSONObject jsonRelationshipsArticlesLinksObject = jsonRelationshipsArticlesObject.getJSONObject("links");
                        if(jsonRelationshipsArticlesLinksObject.has("related")) {
                            // The detail route is the related link of the "articles" relationship,
                            // not a "self" link.
                            this.detail_api_route = jsonRelationshipsArticlesLinksObject.getString("related");
                        }
                    }
                }
            }
        }
    }
}
