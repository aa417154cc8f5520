/*
 * Realm-persisted record of a podcast episode's display data and media location, keyed by id. It
 * holds only string fields and has no decoding of its own, so callers fill it through the public
 * fields or the realmSet$ methods. The realmGet$/realmSet$ pairs satisfy the generated Realm proxy
 * interface, whose managed subclass can override them to read and write stored values.
 */
package ch.selrarex.frapp.models.entities;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.ch_selrarex_frapp_models_entities_PodcastDownloadRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class PodcastDownload extends RealmObject implements Serializable,
        ch_selrarex_frapp_models_entities_PodcastDownloadRealmProxyInterface {

    /**
     * Realm primary keys are unique within a table, so each stored download needs a distinct id.
     */
    @PrimaryKey
    public String id;

    public String title;
    public String summary;
    public String author;
    public String imageURL;
    public String mediaURL;
    /**
     * Publication date kept as a raw string; nothing here parses or checks its format.
     */
    public String pubDate;

    public PodcastDownload() {
        // Managed proxies need their Realm object context injected
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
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
    public String realmGet$summary() {
        return summary;
    }

    @Override
    public String realmGet$author() {
        return author;
    }

    @Override
    public String realmGet$imageURL() {
        return imageURL;
    }

    @Override
    public String realmGet$mediaURL() {
        return mediaURL;
    }

    @Override
    public String realmGet$pubDate() {
        return pubDate;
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
    public void realmSet$summary(String summary) {
        this.summary = summary;
    }

    @Override
    public void realmSet$author(String author) {
        this.author = author;
    }

    @Override
    public void realmSet$imageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    @Override
    public void realmSet$mediaURL(String mediaURL) {
        this.mediaURL = mediaURL;
    }

    @Override
    public void realmSet$pubDate(String pubDate) {
        this.pubDate = pubDate;
    }
}
