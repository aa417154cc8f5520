// Stand-in for the interface the Realm Java database library generates for WeeklyAgendaEvent (the served
// library runs only on Android native code): the accessors a managed proxy would override.
package io.realm;

public interface ch_selrarex_frapp_models_entities_WeeklyAgendaEventRealmProxyInterface {
    String realmGet$id();
    void realmSet$id(String id);
    String realmGet$title();
    void realmSet$title(String title);
    String realmGet$subtitle();
    void realmSet$subtitle(String subtitle);
    String realmGet$start_date();
    void realmSet$start_date(String start_date);
    String realmGet$end_date();
    void realmSet$end_date(String end_date);
    String realmGet$location();
    void realmSet$location(String location);
    String realmGet$more_url();
    void realmSet$more_url(String more_url);
    String realmGet$status();
    void realmSet$status(String status);
    String realmGet$category();
    void realmSet$category(String category);
    String realmGet$status_text();
    void realmSet$status_text(String status_text);
}
