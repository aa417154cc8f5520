/*
 * Holds one match score row that Realm can store and Java can serialize. It has no decoder: values
 * are set through the public fields or the realmSet$ accessors, which a Realm proxy subclass
 * overrides to read and write stored data. The scores are kept as strings, while id, match_id and
 * status are ints.
 */
package ch.selrarex.frapp.models.entities;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.ch_selrarex_frapp_models_entities_LiveScoreRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class LiveScore extends RealmObject implements Serializable,
        ch_selrarex_frapp_models_entities_LiveScoreRealmProxyInterface {

    /**
     * Realm's unique key for scores. An unassigned int id is 0, so two new scores left unset would
     * claim the same key when stored.
     */
    @PrimaryKey
    public int id;
    /**
     * Not part of the key, so several rows may share one match_id while each id stays unique.
     */
    public int match_id;
    public String date;
    public String home_team;
    public String home_team_shortname;
    public String away_team;
    public String away_team_shortname;
    /**
     * Both scores are strings, so Realm sorts them as text: "10" comes before "9".
     */
    public String home_score;
    public String away_score;
    /**
     * A plain int, with no named values in this class, that defaults to 0.
     */
    public int status;

    public LiveScore() {
        // Realm proxies need their object context injected
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public int realmGet$id() {
        return this.id;
    }

    @Override
    public void realmSet$match_id(int match_id) {
        this.match_id = match_id;
    }

    @Override
    public int realmGet$match_id() {
        return this.match_id;
    }

    @Override
    public void realmSet$date(String date) {
        this.date = date;
    }

    @Override
    public String realmGet$date() {
        return this.date;
    }

    @Override
    public void realmSet$home_team(String home_team) {
        this.home_team = home_team;
    }

    @Override
    public String realmGet$home_team() {
        return this.home_team;
    }

    @Override
    public void realmSet$home_team_shortname(String home_team_shortname) {
        this.home_team_shortname = home_team_shortname;
    }

    @Override
    public String realmGet$home_team_shortname() {
        return this.home_team_shortname;
    }

    @Override
    public void realmSet$away_team(String away_team) {
        this.away_team = away_team;
    }

    @Override
    public String realmGet$away_team() {
        return this.away_team;
    }

    @Override
    public void realmSet$away_team_shortname(String away_team_shortname) {
        this.away_team_shortname = away_team_shortname;
    }

    @Override
    public String realmGet$away_team_shortname() {
        return this.away_team_shortname;
    }

    @Override
    public void realmSet$home_score(String home_score) {
        this.home_score = home_score;
    }

    @Override
    public String realmGet$home_score() {
        return this.home_score;
    }

    @Override
    public void realmSet$away_score(String away_score) {
        this.away_score = away_score;
    }

    @Override
    public String realmGet$away_score() {
        return this.away_score;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }

    @Override
    public int realmGet$status() {
        return this.status;
    }
}
