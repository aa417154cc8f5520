// Stand-in for the interface the Realm Java database library generates for NewsCategory (the served
// library runs only on Android native code): the accessors a managed proxy would override.
package io.realm;

public interface ch_selrarex_frapp_models_entities_NewsCategoryRealmProxyInterface {
    void realmSet$id(String id);
    String realmGet$id();
    void realmSet$uuid(String uuid);
    String realmGet$uuid();
    void realmSet$name(String name);
    String realmGet$name();
    void realmSet$slug(String slug);
    String realmGet$slug();
    void realmSet$group(String group);
    String realmGet$group();
    void realmSet$detail_api_route(String detail_api_route);
    String realmGet$detail_api_route();
    void realmSet$is_sport_category(int is_sport_category);
    int realmGet$is_sport_category();
}
