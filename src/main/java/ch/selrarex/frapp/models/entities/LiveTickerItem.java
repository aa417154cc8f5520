/*
 * Holds one live ticker entry: id from the top level, and the text and two timestamps from
 * attributes.
 */
package ch.selrarex.frapp.models.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveTickerItem {
    public String id;
    public String title;
    public String body;
    public String created_at;
    public String updated_at;

    public LiveTickerItem() {

    }

    public void decodeObject(JSONObject object) throws JSONException {

        if(object.has("id")) {
            String id = object.getString("id");
            this.id = id;
        }

        if(object.has("attributes")) {
            JSONObject attrs = object.getJSONObject("attributes");

            // These reads have no has() checks, so a missing title, body, created-at or updated-at
            // throws JSONException after the fields before it were already set.
            this.title = attrs.getString("title");
            this.body = attrs.getString("body");
            this.created_at = attrs.getString("created-at");
            this.updated_at = attrs.getString("updated-at");
        }
    }
}
