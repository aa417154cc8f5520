/*
 * Realm-persisted video item decoded from a JSON resource. decodeObject reads the top-level id
 * itself and lets Gson map the attributes object onto a temporary Video. It then copies that
 * object's eleven attribute fields onto this one through the realmSet$ accessors, which the
 * generated proxy interface requires and a managed proxy can override. Stream URLs come in sd, md
 * and hd variants, and every value, including duration and date_start, is kept as an unparsed
 * string.
 */
package ch.selrarex.frapp.models.entities;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.ch_selrarex_frapp_models_entities_VideoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Video extends RealmObject implements Serializable,
        ch_selrarex_frapp_models_entities_VideoRealmProxyInterface {

    /**
     * Primary key, set in decodeObject only from the resource's top-level id and never from
     * attributes.
     */
    @PrimaryKey public String id;
    public String title;
    public String url_video_sd;
    public String url_video_md;
    public String url_video_hd;
    public String thumbnail;
    public String show;
    public String shared_url;
    public String source;
    public String duration;
    public String date_start;
    /**
     * Gson reads this field from the JSON key description, so an attributes key named desc is
     * ignored during decoding.
     */
    @SerializedName("description")  public String desc;

    public Video() {
        // Managed proxies need their Realm object context injected
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * A present attributes object overwrites every attribute field: values Gson does not find come
     * back null and replace earlier ones, while a missing attributes object leaves them all as
     * they were. Example: attributes {"title":"Match","url_video_hd":"h","description":"d"} gives
     * title Match, url_video_hd h and desc d. The remaining eight attribute fields, including
     * url_video_sd and url_video_md, become null.
     */
    public void decodeObject(JSONObject object) throws JSONException {
        Video data;
        Gson gson = new Gson();

        if (object.has("id")) realmSet$id(object.getString("id"));

        JSONObject attributes = object.has("attributes") ? object.getJSONObject("attributes") : null;

        if (attributes != null) {
            // If a value cannot be mapped, for instance an object where a string field is
            // expected, Gson throws JsonSyntaxException rather than JSONException. Since that
            // exception is unchecked, it escapes past the declared throws clause.
            data = gson.fromJson(attributes.toString(), Video.class);

            realmSet$title(data.realmGet$title());
            realmSet$url_video_sd(data.realmGet$url_video_sd());
            realmSet$url_video_md(data.realmGet$url_video_md());
            realmSet$url_video_hd(data.realmGet$url_video_hd());
            realmSet$thumbnail(data.realmGet$thumbnail());
            realmSet$show(data.realmGet$show());
            realmSet$shared_url(data.realmGet$shared_url());
            realmSet$source(data.realmGet$source());
            realmSet$duration(data.realmGet$duration());
            realmSet$date_start(data.realmGet$date_start());
            // Each of these setters writes a separate field, so the order in which they run has no
            // effect on the result.
            realmSet$desc(data.realmGet$desc());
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
    public String realmGet$url_video_sd() {
        return url_video_sd;
    }

    @Override
    public void realmSet$url_video_sd(String url_video_sd) {
        this.url_video_sd = url_video_sd;
    }

    @Override
    public String realmGet$url_video_md() {
        return url_video_md;
    }

    @Override
    public void realmSet$url_video_md(String url_video_md) {
        this.url_video_md = url_video_md;
    }

    @Override
    public String realmGet$url_video_hd() {
        return url_video_hd;
    }

    @Override
    public void realmSet$url_video_hd(String url_video_hd) {
        this.url_video_hd = url_video_hd;
    }

    @Override
    public String realmGet$thumbnail() {
        return thumbnail;
    }

    @Override
    public void realmSet$thumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public String realmGet$show() {
        return show;
    }

    @Override
    public void realmSet$show(String show) {
        this.show = show;
    }

    @Override
    public String realmGet$shared_url() {
        return shared_url;
    }

    @Override
    public void realmSet$shared_url(String url) {
        this.shared_url = url;
    }

    @Override
    public String realmGet$source() {
        return source;
    }

    @Override
    public void realmSet$source(String source) {
        this.source = source;
    }

    @Override
    public String realmGet$duration() {
        return duration;
    }

    @Override
    public void realmSet$duration(String duration) {
        this.duration = duration;
    }

    @Override
    public String realmGet$date_start() {
        return date_start;
    }

    @Override
    public void realmSet$date_start(String date_start) {
        this.date_start = date_start;
    }

    @Override
    public String realmGet$desc() {
        return desc;
    }

    @Override
    public void realmSet$desc(String desc) {
        this.desc = desc;
    }
}
