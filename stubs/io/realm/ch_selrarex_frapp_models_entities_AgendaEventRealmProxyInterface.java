// Stand-in for the interface the Realm Java database library generates for AgendaEvent (the served
// library runs only on Android native code): the accessors a managed proxy would override.
package io.realm;

public interface ch_selrarex_frapp_models_entities_AgendaEventRealmProxyInterface {
    void realmSet$id(String id);
    String realmGet$id();
    void realmSet$title(String title);
    String realmGet$title();
    void realmSet$subtitle(String subtitle);
    String realmGet$subtitle();
    void realmSet$start_date(String start_date);
    String realmGet$start_date();
    void realmSet$end_date(String end_date);
    String realmGet$end_date();
    void realmSet$location(String location);
    String realmGet$location();
    void realmSet$more_url(String more_url);
    String realmGet$more_url();
    void realmSet$category(String category);
    String realmGet$category();
    void realmSet$status(String status);
    String realmGet$status();
    void realmSet$status_text(String status_text);
    String realmGet$status_text();
}
