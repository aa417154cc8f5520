/*
 * Plain, unpersisted topic decoded from a JSON resource. It takes id from the top level, name and
 * article count from attributes, and the articles relationship's related link as detail_api_route.
 * Every read is guarded by has(), so missing keys keep current values.
 */
package ch.selrarex.frapp.models.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class Topic {

    public String id;

    public String name;

    public int news_count;

    public String detail_api_route;

    public void decodeObject(JSONObject object) throws JSONException {
        if (object.has("id")) id = object.getString("id");

        JSONObject attributes = object.has("attributes") ? object.getJSONObject("attributes") : null;

        if (attributes != null) {
            if (attributes.has("name")) name = attributes.getString("name");
            // The API key nb-articles becomes news_count. getInt throws JSONException if the value
            // cannot be read as a number.
            if (attributes.has("nb-articles")) news_count = attributes.getInt("nb-articles");
        }

        if (object.has("relationships")) {
            JSONObject relationships = object.getJSONObject("relationships");

            if (relationships.has("articles")) {
                JSONObject articles = relationships.getJSONObject("articles");

                if (articles.has("links")) {
                    JSONObject links = articles.getJSONObject("links");

                    if (links.has("related")) detail_api_route = links.getString("related");
                }
            }
        }
    }
}
