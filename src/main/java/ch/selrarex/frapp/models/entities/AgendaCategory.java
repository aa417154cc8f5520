/*
 * Turns one agenda category JSON object into an object Realm can store. decodeObject takes id and
 * type from the top level, name from attributes, and the events link from
 * relationships.events.links.related, and writes each one through the realmSet$ accessors. Any
 * absent key leaves its field as it was.
 */
package ch.selrarex.frapp.models.entities;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.ch_selrarex_frapp_models_entities_AgendaCategoryRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.json.JSONException;
import org.json.JSONObject;

public
class AgendaCategory extends RealmObject
        implements ch_selrarex_frapp_models_entities_AgendaCategoryRealmProxyInterface {
    /**
     * Realm uses id as the unique key of stored categories, so distinct categories need distinct
     * ids.
     */
    @PrimaryKey
    public String id;
    /**
     * Holds the related-events URL string, not the whole links object.
     */
    public String link;
    public String name;
    public String type;

    public AgendaCategory() {
        // Realm proxies need their object context injected
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Example: {"id":"7","attributes":{"name":"Jazz"}} sets id "7" and name "Jazz" and leaves type
     * and link unchanged. A key that holds a non-object where an object is expected, such as
     * "attributes":"x", makes getJSONObject throw JSONException after the earlier keys were
     * already applied.
     */
    public void decodeObject(JSONObject object) throws JSONException {

        if(object.has("id")) {
            String id = object.getString("id");
            // Writing through realmSet$ rather than the field lets a Realm proxy subclass, which
            // overrides the accessor, store the value. Realm refuses to change the primary key of
            // an object it already stores.
            this.realmSet$id(id);
        }

        if(object.has("type")) {
            String type = object.getString("type");
            this.realmSet$type(type);
        }

        if(object.has("attributes")) {
            JSONObject attrs = object.getJSONObject("attributes");
            if(attrs.has("name")) {
                String name = attrs.getString("name");
                this.realmSet$name(name);
            }
        }

        if(object.has("relationships")) {
            JSONObject relationships = object.getJSONObject("relationships");
            if(relationships.has("events")) {
                JSONObject events = relationships.getJSONObject("events");
                if(events.has("links")) {
                    JSONObject links = events.getJSONObject("links");
                    if(links.has("related")) {
                        String related = links.getString("related");
                        this.realmSet$link(related);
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
    public void realmSet$link(String link) {
        this.link = link;
    }

    @Override
    public String realmGet$link() {
        return this.link;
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
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public String realmGet$type() {
        return this.type;
    }


}
