// Stand-in for the interface the Realm Java database library generates for LiveScore (the served
// library runs only on Android native code): the accessors a managed proxy would override.
package io.realm;

public interface ch_selrarex_frapp_models_entities_LiveScoreRealmProxyInterface {
    void realmSet$id(int id);
    int realmGet$id();
    void realmSet$match_id(int match_id);
    int realmGet$match_id();
    void realmSet$date(String date);
    String realmGet$date();
    void realmSet$home_team(String home_team);
    String realmGet$home_team();
    void realmSet$home_team_shortname(String home_team_shortname);
    String realmGet$home_team_shortname();
    void realmSet$away_team(String away_team);
    String realmGet$away_team();
    void realmSet$away_team_shortname(String away_team_shortname);
    String realmGet$away_team_shortname();
    void realmSet$home_score(String home_score);
    String realmGet$home_score();
    void realmSet$away_score(String away_score);
    String realmGet$away_score();
    void realmSet$status(int status);
    int realmGet$status();
}
