/*
 * Fields that every playable type inherits; autoplay starts as true.
 */
package ch.selrarex.frapp.models.playables;

public class PlayableMedia {
    public String url;
    public String title;
    public String description;
    public Boolean autoplay = true;
}
