/*
 * Plain, unpersisted holder of a featured podcast episode's string fields, including audio_url,
 * cover and timestamp.
 */
package ch.selrarex.frapp.models.entities;

@SuppressWarnings("unused")
public class PodcastHero {

    public String audio_url;
    public String author;
    public String cover;
    public String locale;
    public String show;
    public String summary;
    public String timestamp;
    public String title;
}
