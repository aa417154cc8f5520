/*
 * A filter's id and title, plus the related-listings URL, which is stored as route.
 */
package ch.selrarex.frapp.models.entities;

public class ListingCategoryFilter {
    public String id;
    public String title;
    public String route;
}
