/*
 * A cell tagged with a HomeCellType, carrying a title, a category slug, and generic content.
 */
package ch.selrarex.frapp.models.entities;

import ch.selrarex.frapp.models.HomeCellType;

public class HomeCell<T> {
    public HomeCellType type;
    public String title;
    public String categorySlug;
    public T content;
}
