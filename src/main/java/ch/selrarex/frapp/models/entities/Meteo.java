/*
 * Weather bundle: one current Forecast plus lists for the coming hours and seven days.
 */
package ch.selrarex.frapp.models.entities;

import java.util.ArrayList;

public class Meteo {
    public Forecast current;
    public ArrayList<Forecast> nextHours;
    public ArrayList<Forecast> sevenDays;
}
