/*
 * Plain holder for one promotional entry: cover, title, content link and end date strings.
 */
package ch.selrarex.frapp.models.entities;

@SuppressWarnings("unused")
public class PromoItem {

    public String cover_url;
    public String title;
    public String content_url;
    public String end_date;
}
