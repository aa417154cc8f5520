// Stand-in for the interface the Realm Java database library generates for PodcastCategory (the served
// library runs only on Android native code): the accessors a managed proxy would override.
package io.realm;

public interface ch_selrarex_frapp_models_entities_PodcastCategoryRealmProxyInterface {
    String realmGet$title();
    String realmGet$feedUrl();
    String realmGet$id();
    void realmSet$id(String id);
    void realmSet$title(String title);
    void realmSet$feedUrl(String url);
}
