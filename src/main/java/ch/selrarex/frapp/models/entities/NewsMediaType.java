/*
 * Realm record, also Serializable, that maps a primary-key id to a single mediaType string.
 */
package ch.selrarex.frapp.models.entities;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class NewsMediaType extends RealmObject implements Serializable {

    @PrimaryKey
    public String id;

    public String mediaType;
}
