/*
 * Plain holder for a named city, with latitude and longitude kept as strings.
 */
package ch.selrarex.frapp.models.entities;

public class CitySearchResult {

    public String name;
    public String latitude;
    public String longitude;

}
