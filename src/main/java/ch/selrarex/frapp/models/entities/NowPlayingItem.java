/*
 * Plain in-memory holder for five strings: title, album, artist, stream and cover.
 */
package ch.selrarex.frapp.models.entities;

public class NowPlayingItem {

    public String title;
    public String album;
    public String artist;
    public String stream;
    public String cover;

    public NowPlayingItem() {
    }
}
