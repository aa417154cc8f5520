/*
 * Holds one agenda event that Realm can store, decoded from a JSON object. decodeObject takes id
 * from the top level and lets Gson fill a temporary AgendaEvent from the attributes block. It then
 * copies that object's nine content fields onto this one through the realmSet$ accessors.
 */
package ch.selrarex.frapp.models.entities;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.ch_selrarex_frapp_models_entities_AgendaEventRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class AgendaEvent extends RealmObject
        implements ch_selrarex_frapp_models_entities_AgendaEventRealmProxyInterface {
    @PrimaryKey
    public String id;
    public String title;
    /**
     * Gson reads the JSON key description into subtitle. The other fields match keys by their
     * exact names, such as start_date and more_url.
     */
    @SerializedName("description")
    public String subtitle;
    public String start_date;
    public String end_date;
    public String location;
    public String more_url;
    public String category;
    public String status;
    public String status_text;

    public AgendaEvent() {
        // Realm proxies need their object context injected
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Unlike the has()-guarded decoders, the attributes branch copies all nine fields
     * unconditionally, so any key missing from attributes sets its field to null, even if it held
     * a value before. Without an attributes key, only id can change. Example:
     * {"id":"12","attributes":{"title":"Fête","description":"Open air"}} gives title "Fête" and
     * subtitle "Open air" and sets the other seven content fields to null.
     */
    public void decodeObject(JSONObject object) throws JSONException{
        Gson gson = new Gson();
        if(object.has("id")) {
            String id = object.getString("id");
            this.realmSet$id(id);
        }
        if(object.has("attributes")) {
            // Gson builds the temporary object outside any Realm, so the constructor's proxy
            // branch does not run and the object stays a plain holder. An id inside attributes is
            // parsed into it but never copied.
            AgendaEvent obj = gson.fromJson(object.getJSONObject("attributes").toString(), AgendaEvent.class);

            // Each copy goes through realmSet$ so a Realm proxy can persist it. On an object
            // already stored in Realm, this must run inside a write transaction.
            this.realmSet$title(obj.realmGet$title());
            this.realmSet$subtitle(obj.realmGet$subtitle());
            this.realmSet$start_date(obj.realmGet$start_date());
            this.realmSet$end_date(obj.realmGet$end_date());
            this.realmSet$location(obj.realmGet$location());
            this.realmSet$more_url(obj.realmGet$more_url());
            this.realmSet$category(obj.realmGet$category());
            this.realmSet$status(obj.realmGet$status());
            this.realmSet$status_text(obj.realmGet$status_text());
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
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public String realmGet$title() {
        return this.title;
    }

    @Override
    public void realmSet$subtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public String realmGet$subtitle() {
        return this.subtitle;
    }

    @Override
    public void realmSet$start_date(String start_date) {
        this.start_date = start_date;
    }

    @Override
    public String realmGet$start_date() {
        return this.start_date;
    }

    @Override
    public void realmSet$end_date(String end_date) {
        this.end_date = end_date;
    }

    @Override
    public String realmGet$end_date() {
        return this.end_date;
    }

    @Override
    public void realmSet$location(String location) {
        this.location = location;
    }

    @Override
    public String realmGet$location() {
        return this.location;
    }

    @Override
    public void realmSet$more_url(String more_url) {
        this.more_url = more_url;
    }

    @Override
    public String realmGet$more_url() {
        return this.more_url;
    }

    @Override
    public void realmSet$category(String category) {
        this.category = category;
    }

    @Override
    public String realmGet$category() {
        return this.category;
    }

    @Override
    public void realmSet$status(String status) {
        this.status = status;
    }

    @Override
    public String realmGet$status() {
        return this.status;
    }

    @Override
    public void realmSet$status_text(String status_text) {
        this.status_text = status_text;
    }

    @Override
    public String realmGet$status_text() {
        return this.status_text;
    }
}
