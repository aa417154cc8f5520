/*
 * Realm record keyed by parentKey that holds headline, lead, body, signatures and topic, the same
 * text fields News carries inline.
 */
package ch.selrarex.frapp.models.entities;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class NewsAttributes extends RealmObject {

    @PrimaryKey
    public String parentKey;

    public String headline;
    public String lead;
    public String body;
    public String signatures;
    public String topic;
}
