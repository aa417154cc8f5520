/*
 * Reports a clicked city row from ForecastCityAdapter to the dialog.
 */
package ch.selrarex.frapp.ui.forecast;

import ch.selrarex.frapp.models.entities.CitySearchResult;

interface IPlaceSelectClickListener {


    void itemViewClicked(CitySearchResult city);
}
