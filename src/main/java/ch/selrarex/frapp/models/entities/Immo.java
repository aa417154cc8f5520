/*
 * Holds one property listing. decodeObject has Gson parse the JSON object into a temporary Immo
 * and copies its six fields onto this instance, the nested advertiser included.
 */
package ch.selrarex.frapp.models.entities;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class Immo {
    public String title;
    public String subtitle;
    public String cover;
    public String overlayed_text;
    public String content_url;
    public ImmoAdvertiser advertiser;

    public void decodeObject(JSONObject object) throws JSONException {
        Gson gson = new Gson();
        Immo obj = gson.fromJson(object.toString(), Immo.class);
        this.title = obj.title;
        this.subtitle = obj.subtitle;
        this.overlayed_text = obj.overlayed_text;
        this.cover = obj.cover;
        this.content_url = obj.content_url;
        this.advertiser = obj.advertiser;
    }

    /**
     * The advertiser's name and logo, which Gson fills from the nested advertiser JSON object.
     */
    public class ImmoAdvertiser {
        public String name;
        public String logo;
    }
}
