// Stand-in for the interface the Realm Java database library generates for NewsReaded (the served
// library runs only on Android native code): the accessors a managed proxy would override.
package io.realm;

public interface ch_selrarex_frapp_models_entities_NewsReadedRealmProxyInterface {
    void realmSet$news_id(String news_id);
    String realmGet$news_id();
}
