package ch.selrarex.frapp.models.entities;

import io.realm.RealmObject;

/**
 * There is no primary key, so Realm accepts duplicate news_id rows.
 */
public class NewsReaded extends RealmObject
{
    public String news_id;
}
