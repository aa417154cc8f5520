/*
 * Realm record keyed by parentKey with uuid, name, slug, group and an int position, a field that
 * NewsCategory itself does not carry.
 */
package ch.selrarex.frapp.models.entities;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class NewsCategoryAttributes extends RealmObject {

    @PrimaryKey
    public String parentKey;

    public String uuid;
    public String name;
    public String slug;
    public String group;
    public int position;
}
