// Stand-in for the interface the Realm Java database library generates for PodcastFeed (the served
// library runs only on Android native code): the accessors a managed proxy would override.
package io.realm;

public interface ch_selrarex_frapp_models_entities_PodcastFeedRealmProxyInterface {
    String realmGet$id();
    String realmGet$title();
    String realmGet$summary();
    String realmGet$publicationDate();
    String realmGet$imageUrl();
    int realmGet$podcastCount();
    String realmGet$feedUrl();
    void realmSet$id(String id);
    void realmSet$title(String title);
    void realmSet$summary(String summary);
    void realmSet$imageUrl(String imageUrl);
    void realmSet$feedUrl(String feedUrl);
    void realmSet$podcastCount(int podcastCount);
    void realmSet$publicationDate(String publicationDate);
}
