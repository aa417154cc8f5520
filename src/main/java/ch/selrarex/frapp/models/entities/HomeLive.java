/*
 * Plain holder for the name, locale and description of a live entry.
 */
package ch.selrarex.frapp.models.entities;

public class HomeLive {
    public String name;
    public String locale;
    public String description;
}
