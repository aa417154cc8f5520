// Stand-in for the interface the Realm Java database library generates for AgendaCategory (the served
// library runs only on Android native code): the accessors a managed proxy would override.
package io.realm;

public interface ch_selrarex_frapp_models_entities_AgendaCategoryRealmProxyInterface {
    void realmSet$id(String id);
    String realmGet$id();
    void realmSet$link(String link);
    String realmGet$link();
    void realmSet$name(String name);
    String realmGet$name();
    void realmSet$type(String type);
    String realmGet$type();
}
