/*
 * Lets the city dialog hand the chosen city to ForecastFragment.
 */
package ch.selrarex.frapp.ui.forecast;

import ch.selrarex.frapp.models.entities.CitySearchResult;

interface IOnCityChangeListener {

    void cityChanged(CitySearchResult city);
}
