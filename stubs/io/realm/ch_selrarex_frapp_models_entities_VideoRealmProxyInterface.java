// Stand-in for the interface the Realm Java database library generates for Video (the served
// library runs only on Android native code): the accessors a managed proxy would override.
package io.realm;

public interface ch_selrarex_frapp_models_entities_VideoRealmProxyInterface {
    String realmGet$id();
    void realmSet$id(String id);
    String realmGet$title();
    void realmSet$title(String title);
    String realmGet$url_video_sd();
    void realmSet$url_video_sd(String url_video_sd);
    String realmGet$url_video_md();
    void realmSet$url_video_md(String url_video_md);
    String realmGet$url_video_hd();
    void realmSet$url_video_hd(String url_video_hd);
    String realmGet$thumbnail();
    void realmSet$thumbnail(String thumbnail);
    String realmGet$show();
    void realmSet$show(String show);
    String realmGet$shared_url();
    void realmSet$shared_url(String url);
    String realmGet$source();
    void realmSet$source(String source);
    String realmGet$duration();
    void realmSet$duration(String duration);
    String realmGet$date_start();
    void realmSet$date_start(String date_start);
    String realmGet$desc();
    void realmSet$desc(String desc);
}
