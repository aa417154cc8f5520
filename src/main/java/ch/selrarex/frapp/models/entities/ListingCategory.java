/*
 * Decodes a listing category and its filter list from JSON in two separate calls. decodeObject
 * fills id, the self link and the descriptive attributes. decodeFiltersObject turns an array of
 * filter objects into ListingCategoryFilter instances and replaces the filters list. The two calls
 * touch different fields, so they can run in either order.
 */
package ch.selrarex.frapp.models.entities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListingCategory {
    public String id;
    public String links;
    public String name;
    public String shortname;
    public String slug;
    public String description;
    public String hero_image;
    public String share_text;
    /**
     * Starts at 0, and neither decoder changes it.
     */
    public int itemCount = 0;
    public ArrayList<ListingCategoryFilter> filters;

    public void decodeObject(JSONObject object) throws JSONException {
        // All other reads are nested inside this id check, so an object without an id leaves the
        // category unchanged, even if it carries links or attributes.
        if(object.has("id")) {
            String id = object.getString("id");
            this.id = id;

            if(object.has("links")) {
                JSONObject links = object.getJSONObject("links");
                if(links.has("self")) {
                    String self = links.getString("self");
                    // Only the self URL string is stored, not the whole links object.
                    this.links = self;
                }
            }
            if(object.has("attributes")) {
                JSONObject attrs = object.getJSONObject("attributes");
                if(attrs.has("name")) {
                    String name = attrs.getString("name");
                    this.name = name;
                }
                if(attrs.has("shortname")) {
                    String shortname = attrs.getString("shortname");
                    this.shortname = shortname;
                }
                if(attrs.has("slug")) {
                    String slug = attrs.getString("slug");
                    this.slug = slug;
                }
                if(attrs.has("description")) {
                    String description = attrs.getString("description");
                    this.description = description;
                }
                if(attrs.has("hero_image")) {
                    String hero_image = attrs.getString("hero_image");
                    this.hero_image = hero_image;
                }
                if(attrs.has("share_text")) {
                    String share_text = attrs.getString("share_text");
                    this.share_text = share_text;
                }
            }

        }
    }

    /**
     * Each array element yields one filter, in order, even when it has none of the expected keys,
     * so the list has array.length() entries. An empty array sets filters to an empty list, not
     * null. Example: [{"id":"4","attributes":{"title":"Sale"}}] gives one filter with id "4",
     * title "Sale" and a null route.
     */
    public void decodeFiltersObject(JSONArray array) throws JSONException {
        ArrayList<ListingCategoryFilter> newArray = new ArrayList<ListingCategoryFilter>();
        for(int i=0; i<array.length(); i++) {
            ListingCategoryFilter filter = new ListingCategoryFilter();
            // getJSONObject throws JSONException if an element is not an object. In that case
            // filters keeps its previous value, because the new list is assigned only after the
            // loop.
            JSONObject o = array.getJSONObject(i);
            if(o.has("id")) {
                String id = o.getString("id");
                filter.id = id;
            }
            if(o.has("attributes")) {
                JSONObject attrs = o.getJSONObject("attributes");
                if(attrs.has("title")) {
                    String title = attrs.getString("title");
                    filter.title = title;
                }
            }
            if(o.has("relationships")) {
                JSONObject relationships = o.getJSONObject("relationships");
                if(relationships.has("listings")) {
                    JSONObject listings = relationships.getJSONObject("listings");
                    if(listings.has("links")) {
                        JSONObject links = listings.getJSONObject("links");
                        if(links.has("related")) {
                            String related = links.getString("related");
                            filter.route = related;
                        }
                    }
                }
            }

            newArray.add(filter);
        }
        this.filters = newArray;
    }
}
