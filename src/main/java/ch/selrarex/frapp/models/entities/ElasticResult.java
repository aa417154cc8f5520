/*
 * Holds one search hit. decodeObject has Gson parse the whole JSON object into a temporary
 * instance and then copies its fields onto this one.
 */
package ch.selrarex.frapp.models.entities;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ElasticResult {
    public String type;
    public String body;
    public String lead;
    public String language;
    public String signatures;
    public String url;
    public String cover;
    public String topic;
    public String headline;
    public String published_date;
    public String slug;
    public String highlight;

    /**
     * Keys match field names exactly, and a field whose key is absent becomes null. highlight is
     * not among the copied fields, so it keeps whatever value it had before the call.
     */
    public void decodeObject(JSONObject object) throws JSONException {
        Gson gson = new Gson();
        ElasticResult obj = gson.fromJson(object.toString(), ElasticResult.class);
        this.type = obj.type;
        this.body = obj.body;
        this.lead = obj.lead;
        this.language = obj.language;
        this.signatures = obj.signatures;
        this.url = obj.url;
        this.cover = obj.cover;
        this.topic = obj.topic;
        this.headline = obj.headline;
        this.published_date = obj.published_date;
        this.slug = obj.slug;
    }
}
