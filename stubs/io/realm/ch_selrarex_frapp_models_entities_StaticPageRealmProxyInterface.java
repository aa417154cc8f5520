// Stand-in for the interface the Realm Java database library generates for StaticPage (the served
// library runs only on Android native code): the accessors a managed proxy would override.
package io.realm;

public interface ch_selrarex_frapp_models_entities_StaticPageRealmProxyInterface {
    String realmGet$body();
    String realmGet$datatype();
    String realmGet$id();
    String realmGet$title();
    String realmGet$url();
    void realmSet$body(String body);
    void realmSet$datatype(String datatype);
    void realmSet$id(String id);
    void realmSet$title(String title);
    void realmSet$url(String url);
}
