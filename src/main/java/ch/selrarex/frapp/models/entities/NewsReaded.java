/*
 * Realm record that stores only a news_id string. The constructor injects the object context for
 * proxies, and the accessor pair reads and writes the field.
 */
package ch.selrarex.frapp.models.entities;

import io.realm.RealmObject;
import io.realm.ch_selrarex_frapp_models_entities_NewsReadedRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class NewsReaded extends RealmObject
        implements ch_selrarex_frapp_models_entities_NewsReadedRealmProxyInterface
{
    /**
     * Not marked as a primary key, so Realm does not reject a second record with the same news_id.
     */
    public String news_id;

    public NewsReaded() {
        // Realm proxies need their object context injected
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public void realmSet$news_id(String news_id) {
        this.news_id = news_id;
    }

    @Override
    public String realmGet$news_id() {
        return this.news_id;
    }
}
