/*
 * Shows a forecast screen with an hourly strip for today, built by hand inside a LinearLayout, and
 * a weekly ListView driven by ForecastWeekAdapter. Both are fed by LiveData from a fragment-scoped
 * ForecastViewModel. A button opens FragmentForecastPlaceSelect as a dialog, and this fragment
 * registers itself as that dialog's IOnCityChangeListener. When a city is picked, cityChanged
 * updates the city label and asks the view model for new data, whose arrival fires both observers
 * again. root must be inflated before setupBinding or cityChanged run, because both look up views
 * through it.
 */
package ch.selrarex.frapp.ui.forecast;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import ch.selrarex.frapp.MainActivity;
import ch.selrarex.frapp.R;
import ch.selrarex.frapp.helpers.DateConverter;
import ch.selrarex.frapp.models.entities.CitySearchResult;
import ch.selrarex.frapp.models.entities.Forecast;

import java.util.ArrayList;

public class ForecastFragment extends Fragment implements IOnCityChangeListener {
    /**
     * Obtained through ViewModelProvider(this), so it is scoped to this fragment and kept across
     * configuration changes.
     */
    private ForecastViewModel viewModel;
    /**
     * Assigned in onCreateView and read by setupBinding and cityChanged to find child views.
     */
    private View root;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        viewModel =
                new ViewModelProvider(this).get(ForecastViewModel.class);

        root = inflater.inflate(R.layout.fragment_forecast, container, false);

        // Must follow the root assignment because setupBinding finds its views through root; the
        // inflater is passed on so the observer can build hourly items later.
        setupBinding(inflater);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the action bar logo is cleared each time this fragment returns
        // to the foreground; the cast fails unless the host activity is MainActivity.
        setupToolbar();
    }

    private void setupToolbar() {
        // Change Logos
        ((MainActivity) getActivity()).getSupportActionBar().setLogo(null);
    }

    private void setupBinding(LayoutInflater inflater) {
        // Get Context
        Context thisContext = getContext();

        // Today linear layout
        final LinearLayout todayLinearLayout = root.findViewById(R.id.forecase_today_linear_layout);
        // This Week elements
        final ListView weeklyListView = root.findViewById(R.id.forecast_listview);
        // Change City
        final Button button = root.findViewById(R.id.forecast_place_btn);

        // Observers use the view lifecycle owner, so they stop when this fragment's view is
        // destroyed, and a recreated view registers fresh ones instead of stacking duplicates.
        viewModel.getTodayForecasts().observe(getViewLifecycleOwner(), new Observer<ArrayList<Forecast>>() {
            @Override
            public void onChanged(ArrayList<Forecast> forecasts) {
                // Remove current elements
                todayLinearLayout.removeAllViews();

                // The strip was emptied just above, so each emission rebuilds it from scratch with
                // one forecast_hour_view per entry in list order; an empty list leaves it blank.
                for (Forecast forecast : forecasts) {
                    // Today forecast elements
                    final LinearLayout forecastItemView = (LinearLayout) inflater.inflate(R.layout.forecast_hour_view, todayLinearLayout, false);
                    // Find elements in template
                    final TextView hourTemp = forecastItemView.findViewById(R.id.forecast_hour_temp_tv);
                    final TextView hour = forecastItemView.findViewById(R.id.forecast_hour_tv);
                    final ImageView icon = forecastItemView.findViewById(R.id.hour_forecast_iv);
                    // Assign values to object
                    hourTemp.setText(Math.round(Float.parseFloat(forecast.currentTemp)) + "°");
                    // The hour label appends ":00" to what getHourOfDayFromDateTime returns for
                    // dt. The line above rounds currentTemp to the nearest whole degree, so "21.6"
                    // shows 22° and "-0.4" shows 0°; a non-numeric string throws
                    // NumberFormatException.
                    hour.setText(DateConverter.getHourOfDayFromDateTime(forecast.dt) + ":00");
                    // add it to view
                    todayLinearLayout.addView(forecastItemView);

                    // Determine icon type
                    switch (forecast.code) {
                        // Each listed code selects the drawable named ic_ followed by that same
                        // code; a null code throws NullPointerException from the String switch.
                        case ("01d"):
                            icon.setImageResource(R.drawable.ic_01d);
                            break;
                        case ("01n"):
                            icon.setImageResource(R.drawable.ic_01n);
                            break;
                        case ("02d"):
                            icon.setImageResource(R.drawable.ic_02d);
                            break;
                        case ("02n"):
                            icon.setImageResource(R.drawable.ic_02n);
                            break;
                        case ("03d"):
                            icon.setImageResource(R.drawable.ic_03d);
                            break;
                        case ("03n"):
                            icon.setImageResource(R.drawable.ic_03n);
                            break;
                        case ("04d"):
                            icon.setImageResource(R.drawable.ic_04d);
                            break;
                        case ("04n"):
                            icon.setImageResource(R.drawable.ic_04n);
                            break;
                        case ("09d"):
                            icon.setImageResource(R.drawable.ic_09d);
                            break;
                        case ("09n"):
                            icon.setImageResource(R.drawable.ic_09n);
                            break;
                        case ("10d"):
                            icon.setImageResource(R.drawable.ic_10d);
                            break;
                        case ("10n"):
                            icon.setImageResource(R.drawable.ic_10n);
                            break;
                        case ("11d"):
                            icon.setImageResource(R.drawable.ic_11d);
                            break;
                        case ("11n"):
                            icon.setImageResource(R.drawable.ic_11n);
                            break;
                        case ("13d"):
                            icon.setImageResource(R.drawable.ic_13d);
                            break;
                        case ("13n"):
                            icon.setImageResource(R.drawable.ic_13n);
                            break;
                        case ("50d"):
                            icon.setImageResource(R.drawable.ic_50d);
                            break;
                        case ("50n"):
                            icon.setImageResource(R.drawable.ic_50n);
                            break;
                        // Any unlisted code falls back to ic_50d, so every hourly item gets an
                        // icon.
                        default:
                            icon.setImageResource(R.drawable.ic_50d);
                    }
                }
            }

        });

        // Each weekly emission builds a new ForecastWeekAdapter over the delivered list and swaps
        // it into the ListView, replacing the old adapter rather than updating it.
        viewModel.getWeekForecasts().observe(getViewLifecycleOwner(), new Observer<ArrayList<Forecast>>() {
            @Override
            public void onChanged(ArrayList<Forecast> forecasts) {
                // Weekly forecast elements
                ForecastWeekAdapter adapter = new ForecastWeekAdapter(thisContext, forecasts);
                weeklyListView.setAdapter(adapter);
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog();
            }
        });
    }

    /**
     * Opens the city picker as a dialog in the parent fragment manager under a fixed tag; the
     * string passed to newInstance becomes the dialog title through its arguments bundle.
     */
    private void showEditDialog() {
        FragmentManager fm = getParentFragmentManager();
        FragmentForecastPlaceSelect placeSelectDialog = FragmentForecastPlaceSelect.newInstance("Select city");
        // Must be set before the user can click a city, since the dialog calls cityChanged on this
        // field right after dismissing itself.
        placeSelectDialog.changeListener = this;
        placeSelectDialog.show(fm, "fragment_forecast_place_select");
    }

    /**
     * The label changes at once, while the forecast lists change only when the request's response
     * arrives and the two observers fire.
     */
    @Override
    public void cityChanged(CitySearchResult city) {
        TextView cityNameTv = root.findViewById(R.id.forecast_city_tv);
        cityNameTv.setText(city.name);
        viewModel.requestCurrentForecast(city.latitude, city.longitude);
    }
}
