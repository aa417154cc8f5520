/*
 * Pairs a category slug with a list position. The defaults are null and -1.
 */
package ch.selrarex.frapp.models.entities;

public class ExtraListingPosition {

    public String slug = null;
    public int position = -1;
}
