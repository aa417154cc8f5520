/*
 * Ties an article id to a livestream URL. is_enabled starts out as false.
 */
package ch.selrarex.frapp.models.entities;

public class HomeLiveVideoInArticle {
    public String article_id;
    public String livestream_url = "https://live.example/livecast/channel/manifest.m3u8";
    public Boolean is_enabled = false;

}
