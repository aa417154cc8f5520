/*
 * Realm-persisted static content page decoded from a JSON resource. The top-level id is read
 * directly. The whole attributes object goes to Gson, which builds a temporary, unmanaged
 * StaticPage by matching JSON keys to the field names title, datatype, body and url. Those four
 * values are then copied onto this object through the realmSet$ accessors, which a managed proxy
 * can override. Gson ignores keys in attributes that match no field.
 */
package ch.selrarex.frapp.models.entities;

import com.google.gson.Gson;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.ch_selrarex_frapp_models_entities_StaticPageRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class StaticPage extends RealmObject implements Serializable,
        ch_selrarex_frapp_models_entities_StaticPageRealmProxyInterface {

    @PrimaryKey
    public String id;

    public String title;
    public String datatype;
    public String body;
    public String url;

    public StaticPage() {
        // Managed proxies need their Realm object context injected
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Unlike the has()-guarded decoders, a present attributes object replaces all four fields. A
     * key missing from it comes back null from Gson and overwrites the old value. Example:
     * attributes {"title":"About"} sets title to About and sets datatype, body and url to null. A
     * missing attributes object leaves all four as they were.
     */
    public void decodeObject(JSONObject object) throws JSONException {
        StaticPage data;
        Gson gson = new Gson();

        if (object.has("id")) realmSet$id(object.getString("id"));

        JSONObject attributes = object.has("attributes") ? object.getJSONObject("attributes") : null;

        if (attributes != null) {
            data = gson.fromJson(attributes.toString(), StaticPage.class);

            realmSet$title(data.realmGet$title());
            realmSet$datatype(data.realmGet$datatype());
            realmSet$body(data.realmGet$body());
            realmSet$url(data.realmGet$url());
        }
    }

    @Override
    public String realmGet$body() {
        return body;
    }

    @Override
    public String realmGet$datatype() {
        return datatype;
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
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$body(String body) {
        this.body = body;
    }

    @Override
    public void realmSet$datatype(String datatype) {
        this.datatype = datatype;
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
    public void realmSet$url(String url) {
        this.url = url;
    }
}
