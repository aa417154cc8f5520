// Stand-in for the interface the Realm Java database library generates for PodcastDownload (the served
// library runs only on Android native code): the accessors a managed proxy would override.
package io.realm;

public interface ch_selrarex_frapp_models_entities_PodcastDownloadRealmProxyInterface {
    String realmGet$id();
    String realmGet$title();
    String realmGet$summary();
    String realmGet$author();
    String realmGet$imageURL();
    String realmGet$mediaURL();
    String realmGet$pubDate();
    void realmSet$id(String id);
    void realmSet$title(String title);
    void realmSet$summary(String summary);
    void realmSet$author(String author);
    void realmSet$imageURL(String imageURL);
    void realmSet$mediaURL(String mediaURL);
    void realmSet$pubDate(String pubDate);
}
