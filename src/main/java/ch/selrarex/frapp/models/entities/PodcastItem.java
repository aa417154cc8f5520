package ch.selrarex.frapp.models.entities;

import java.io.Serializable;

/**
 * Plain podcast episode, not stored in Realm (downloads are kept as PodcastDownload). It is
 * Serializable because screens pass it in a Bundle under "podcast_item".
 */
public class PodcastItem implements Serializable {
    public String id;
    public String title;
    public String summary;
    public String author;
    public String pubDate;
    public String imageURL;
    public String mediaURL;
    public String show;
    /**
     * Length in seconds; 0 when unknown.
     */
    public int duration;
}
