package ch.selrarex.frapp.ui.forecast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.entities.CitySearchResult;

import java.util.ArrayList;

/**
 * Adapter showing city search results by name; a click on a row is forwarded to the callback given
 * at construction.
 */
public class ForecastCityAdapter extends ArrayAdapter<CitySearchResult> {

    /**
     * Called on every row click, so it has to be non-null.
     */
    private IPlaceSelectClickListener mItemClickCallback;

    public ForecastCityAdapter(Context context, ArrayList<CitySearchResult> citize, IPlaceSelectClickListener itemClickCallback) {
        super(context, 0, citize);
        mItemClickCallback = itemClickCallback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final CitySearchResult city = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.city_search_item, parent, false);
        }

        // Lookup view for data population
        TextView cityNameTv = convertView.findViewById(R.id.cityname_result_tv);

        // Populate the data into the template view using the data object
        cityNameTv.setText(city.name);

        // The listener is set again on each bind, replacing the one a recycled row carried, so a
        // click always reports this position's city.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickCallback.itemViewClicked(city);
            }
        });
        // Return the completed view to render on screen
        return convertView;
    }


}
