/*
 * Builds an offer from a JSON object by reading fields one key at a time out of its nested offer
 * object. A key is copied only when present, so absent keys keep the field defaults: null for most
 * fields, and the preset value for categoryColor. The sponsor image comes from
 * offer.sponsor.imageURL. A missing offer key stops decoding with an Error.
 */
package ch.selrarex.frapp.models.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class KariyonOffer {
    public String url;
    public String title;
    public String lang;
    public String startAt;
    public String endAt;
    public String advertiser;
    public String category;
    public String offerImageURL;
    public String offerPrice;
    public String originalPrice;
    /**
     * A boxed Double, so an offer without remainingStock stays null and can be told apart from one
     * whose stock is zero.
     */
    public Double remainingStock;
    /**
     * Used as the category color when the offer omits categoryColor. A value that is present
     * replaces it exactly as given.
     */
    public String categoryColor = "#EECEC2";
    public String sponsorImageURL;
    /**
     * decodeObject never sets availableForSale, so it is still null after decoding.
     */
    public Boolean availableForSale;
    public String cellTitle;
    public String cellFooter;

    public void decodeObject(JSONObject object) throws JSONException{
        if(object.has("offer")) {
            JSONObject offer = object.getJSONObject("offer");

            if(offer.has("lang")) {
                String lang = offer.getString("lang");
                this.lang = lang;
            }
            if(offer.has("url")) {
                String url = offer.getString("url");
                this.url = url;
            }
            if(offer.has("title")) {
                String title = offer.getString("title");
                this.title = title;
            }
            if(offer.has("startAt")) {
                String startAt = offer.getString("startAt");
                this.startAt = startAt;
            }
            if(offer.has("endAt")) {
                String endAt = offer.getString("endAt");
                this.endAt = endAt;
            }
            if(offer.has("advertiser")) {
                String advertiser = offer.getString("advertiser");
                this.advertiser = advertiser;
            }
            if(offer.has("category")) {
                String category = offer.getString("category");
                this.category = category;
            }
            if(offer.has("offerImageURL")) {
                String offerImageURL = offer.getString("offerImageURL");
                this.offerImageURL = offerImageURL;
            }
            if(offer.has("remainingStock")) {
                // getDouble accepts a number or a numeric string, so 3 and "3" both store 3.0. Any
                // other value throws JSONException.
                double remainingStock = offer.getDouble("remainingStock");
                this.remainingStock = remainingStock;
            }
            if(offer.has("offerPrice")) {
                String offerPrice = offer.getString("offerPrice");
                this.offerPrice = offerPrice;
            }
            if(offer.has("originalPrice")) {
                String originalPrice = offer.getString("originalPrice");
                this.originalPrice = originalPrice;
            }
            if(offer.has("categoryColor")) {
                String categoryColor = offer.getString("categoryColor");
                this.categoryColor = categoryColor;
            }
            if (offer.has("sponsor")) {
                JSONObject sponsor = offer.getJSONObject("sponsor");
                if(sponsor.has("imageURL")) {
                    String sponsorImageURL = sponsor.getString("imageURL");
                    this.sponsorImageURL = sponsorImageURL;
                }
            }
            if(offer.has("cellTitle")) {
                String cellTitle = offer.getString("cellTitle");
                this.cellTitle = cellTitle;
            }
            if(offer.has("cellFooter")) {
                String cellFooter = offer.getString("cellFooter");
                this.cellFooter = cellFooter;
            }
        } else {
            // Error is not a JSONException, so a caller that catches only JSONException does not
            // catch a missing offer key; it propagates as an unchecked failure.
            throw new Error("No offer key");
        }
    }
}
