// Stand-in for the interface the Realm Java database library generates for LiveRadio (the served
// library runs only on Android native code): the accessors a managed proxy would override.
package io.realm;

public interface ch_selrarex_frapp_models_entities_LiveRadioRealmProxyInterface {
    void realmSet$id(String id);
    String realmGet$id();
    void realmSet$name(String name);
    String realmGet$name();
    void realmSet$url(String url);
    String realmGet$url();
    void realmSet$description(String description);
    String realmGet$description();
    void realmSet$image_url(String image_url);
    String realmGet$image_url();
    void realmSet$image_title(String image_title);
    String realmGet$image_title();
    void realmSet$billboard(String billboard);
    String realmGet$billboard();
}
