/*
 * A forecast entry with an int dt, a date, a code, and three temperature strings.
 */
package ch.selrarex.frapp.models.entities;

public class Forecast {
    public int dt;
    public String date;
    public String code;
    public String currentTemp;
    public String maxTemp;
    public String minTemp;
}
