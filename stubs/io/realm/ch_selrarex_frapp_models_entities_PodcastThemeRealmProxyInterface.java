// Stand-in for the interface the Realm Java database library generates for PodcastTheme (the served
// library runs only on Android native code): the accessors a managed proxy would override.
package io.realm;

public interface ch_selrarex_frapp_models_entities_PodcastThemeRealmProxyInterface {
    String realmGet$id();
    String realmGet$name();
    String realmGet$showURL();
    void realmSet$id(String id);
    void realmSet$name(String name);
    void realmSet$showURL(String url);
}
