/*
 * A listing cell: content of type T, tagged with one of the five ListingCellType kinds.
 */
package ch.selrarex.frapp.models.entities;

public class ListingCell<T> {

    public enum ListingCellType {
        hero,
        immo,
        ad,
        news,
        filter,
    }

    public T content;
    public ListingCellType type;

}
