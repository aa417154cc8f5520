/*
 * Realm-persisted agenda event decoded from a JSON resource. The top-level id is read directly,
 * and Gson maps the attributes object onto an AgendaEvent. That object's title, subtitle, start
 * and end dates, location, link, category and status values are then copied here through the
 * realmSet$ accessors. Unlike PodcastFeed, StaticPage or Video, it does not implement
 * Serializable.
 */
package ch.selrarex.frapp.models.entities;

import com.google.gson.Gson;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.ch_selrarex_frapp_models_entities_WeeklyAgendaEventRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class WeeklyAgendaEvent extends RealmObject
        implements ch_selrarex_frapp_models_entities_WeeklyAgendaEventRealmProxyInterface {

    /**
     * Primary key, read only from the top-level id; the AgendaEvent parsed from attributes does
     * not supply it here.
     */
    @PrimaryKey
    public String id;

    public String title;
    public String subtitle;
    public String start_date;
    public String end_date;
    public String location;
    public String more_url;
    public String status;
    public String category;
    public String status_text;

    public WeeklyAgendaEvent() {
        // Managed proxies need their Realm object context injected
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * The intermediate type is AgendaEvent, not this class, so the JSON keys Gson recognises
     * follow AgendaEvent's field declarations. This method relies only on AgendaEvent's realmGet$
     * accessors returning the nine values copied below.
     */
    public void decodeObject(JSONObject object) throws JSONException {
        AgendaEvent data;
        Gson gson = new Gson();

        if (object.has("id")) realmSet$id(object.getString("id"));

        JSONObject attributes = object.has("attributes") ? object.getJSONObject("attributes") : null;

        // When attributes is present, all nine fields are overwritten with whatever the parsed
        // AgendaEvent returns, so a value it leaves unset can replace an earlier one here. When
        // attributes is absent, they all keep their old values. Example: attributes
        // {"title":"Fair","status":"open"} gives title Fair and status open, and the other seven
        // fields take whatever AgendaEvent returns for them.
        if (attributes != null) {
            // A value Gson cannot map raises its unchecked JsonSyntaxException, which is not
            // covered by the declared JSONException.
            data = gson.fromJson(attributes.toString(), AgendaEvent.class);

            realmSet$title(data.realmGet$title());
            realmSet$subtitle(data.realmGet$subtitle());
            realmSet$start_date(data.realmGet$start_date());
            realmSet$end_date(data.realmGet$end_date());
            realmSet$location(data.realmGet$location());
            realmSet$more_url(data.realmGet$more_url());
            // category is written before status and status_text; each setter touches only its own
            // field, so this order does not change the outcome.
            realmSet$category(data.realmGet$category());
            realmSet$status(data.realmGet$status());
            realmSet$status_text(data.realmGet$status_text());
        }
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public String realmGet$subtitle() {
        return subtitle;
    }

    @Override
    public void realmSet$subtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public String realmGet$start_date() {
        return start_date;
    }

    @Override
    public void realmSet$start_date(String start_date) {
        this.start_date = start_date;
    }

    @Override
    public String realmGet$end_date() {
        return end_date;
    }

    @Override
    public void realmSet$end_date(String end_date) {
        this.end_date = end_date;
    }

    @Override
    public String realmGet$location() {
        return location;
    }

    @Override
    public void realmSet$location(String location) {
        this.location = location;
    }

    @Override
    public String realmGet$more_url() {
        return more_url;
    }

    @Override
    public void realmSet$more_url(String more_url) {
        this.more_url = more_url;
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public void realmSet$status(String status) {
        this.status = status;
    }

    @Override
    public String realmGet$category() {
        return category;
    }

    @Override
    public void realmSet$category(String category) {
        this.category = category;
    }

    @Override
    public String realmGet$status_text() {
        return status_text;
    }

    @Override
    public void realmSet$status_text(String status_text) {
        this.status_text = status_text;
    }
}
