/*
 * Reads paging data from a whole collection response rather than from one item. The counters come
 * from meta.page and the next-page link from links.next. It is neither a Realm object nor
 * Serializable, so it lives only in memory.
 */
package ch.selrarex.frapp.models.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsMeta {

    /**
     * Each counter stays 0 when meta, meta.page or its own key is missing; the keys are
     * hyphenated: current-page, per-page, last-page.
     */
    public int currentPage;
    public int perPage;
    public int to;
    public int total;
    public int lastPage;
    public String nextPage;

    public NewsMeta() {

    }

    /**
     * A value getInt cannot convert, or a JSON null under meta or page, throws JSONException after
     * any earlier counters were already set.
     */
    public void decodeObject(JSONObject jsonNewsCollection) throws JSONException {


        if (jsonNewsCollection.has("meta")) {
            JSONObject jsonMetaObject = jsonNewsCollection.getJSONObject("meta");
            if(jsonMetaObject.has("page")) {
                JSONObject jsonPageObject = jsonMetaObject.getJSONObject("page");
                if(jsonPageObject.has("current-page")) {
                    this.currentPage = jsonPageObject.getInt("current-page");
                }
                if(jsonPageObject.has("per-page")) {
                    this.perPage = jsonPageObject.getInt("per-page");
                }
                if(jsonPageObject.has("to")) {
                    this.to = jsonPageObject.getInt("to");
                }
                if(jsonPageObject.has("total")) {
                    this.total = jsonPageObject.getInt("total");
                }
                if(jsonPageObject.has("last-page")) {
                    this.lastPage = jsonPageObject.getInt("last-page");
                }
            }
        }

        if (jsonNewsCollection.has("links")) {
            JSONObject jsonLinksObject = jsonNewsCollection.getJSONObject("links");
            // isNull() is true for an absent "next" and for an explicit JSON null (the last page),
            // so nextPage stays null in both cases.
            if(!jsonLinksObject.isNull("next")) {
                this.nextPage = jsonLinksObject.getString("next");
            }
        }
    }
}
