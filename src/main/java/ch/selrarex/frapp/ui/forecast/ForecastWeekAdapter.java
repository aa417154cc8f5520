/*
 * Binds Forecast entries to the rows of the weekly ListView, one day per row, using the
 * forecast_day_view layout. Each row shows the day name from DateConverter, an icon chosen from
 * the forecast code, and minimum and maximum temperatures rounded to whole degrees.
 * ForecastFragment builds a new instance for every weekly LiveData emission.
 */
package ch.selrarex.frapp.ui.forecast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.helpers.DateConverter;
import ch.selrarex.frapp.models.entities.Forecast;

import java.util.ArrayList;

public class ForecastWeekAdapter extends ArrayAdapter<Forecast> {

    public ForecastWeekAdapter(Context context, ArrayList<Forecast> weekForecast) {
        // Resource id 0 is unused because getView inflates forecast_day_view itself.
        super(context, 0, weekForecast);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final Forecast forecast = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Inflation happens only when the ListView has no recycled row to pass in;
            // attachToRoot is false because the ListView adds the row.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.forecast_day_view, parent, false);
        }

        // Lookup view for data population
        TextView dayOfTheWeekTv = convertView.findViewById(R.id.forecast_day_tv);
        TextView dayMinTempTv = convertView.findViewById(R.id.forecast_day_min_temp);
        TextView dayMaxTempTv = convertView.findViewById(R.id.forecast_day_max_temp);
        // Week icon
        final ImageView weekIcon = convertView.findViewById(R.id.forecast_week_iv);
        // Show the week icon
        weekIcon.setVisibility(View.VISIBLE);


       // Determine icon type
        switch(forecast.code) {
            // The icon was forced VISIBLE above on every bind. Each listed code picks the drawable
            // named ic_ followed by that code; a null code throws NullPointerException from the
            // String switch.
            case("01d"):
                weekIcon.setImageResource(R.drawable.ic_01d);
                break;
            case("01n"):
                weekIcon.setImageResource(R.drawable.ic_01n);
                break;
            case("02d"):
                weekIcon.setImageResource(R.drawable.ic_02d);
                break;
            case("02n"):
                weekIcon.setImageResource(R.drawable.ic_02n);
                break;
            case("03d"):
                weekIcon.setImageResource(R.drawable.ic_03d);
                break;
            case("03n"):
                weekIcon.setImageResource(R.drawable.ic_03n);
                break;
            case("04d"):
                weekIcon.setImageResource(R.drawable.ic_04d);
                break;
            case("04n"):
                weekIcon.setImageResource(R.drawable.ic_04n);
                break;
            case("09d"):
                weekIcon.setImageResource(R.drawable.ic_09d);
                break;
            case("09n"):
                weekIcon.setImageResource(R.drawable.ic_09n);
                break;
            case("10d"):
                weekIcon.setImageResource(R.drawable.ic_10d);
                break;
            case("10n"):
                weekIcon.setImageResource(R.drawable.ic_10n);
                break;
            case("11d"):
                weekIcon.setImageResource(R.drawable.ic_11d);
                break;
            case("11n"):
                weekIcon.setImageResource(R.drawable.ic_11n);
                break;
            case("13d"):
                weekIcon.setImageResource(R.drawable.ic_13d);
                break;
            case("13n"):
                weekIcon.setImageResource(R.drawable.ic_13n);
                break;
            case("50d"):
                weekIcon.setImageResource(R.drawable.ic_50d);
                break;
            case("50n"):
                weekIcon.setImageResource(R.drawable.ic_50n);
                break;
            // Unlisted codes fall back to ic_50d, and every branch sets an image, so a recycled
            // row never keeps the previous day's icon.
            default:
                weekIcon.setImageResource(R.drawable.ic_50d);
        }

        // Day name and temperatures
        dayOfTheWeekTv.setText(DateConverter.getDayOfTheWeekFromDateTime(forecast.dt));
        // Min and max are parsed as floats and rounded with Math.round, which rounds halves up:
        // minTemp "4.5" gives 5° and maxTemp "-2.5" gives -2°. A non-numeric string throws
        // NumberFormatException.
        dayMinTempTv.setText(Math.round(Float.parseFloat(forecast.minTemp)) + "°");
        dayMaxTempTv.setText(Math.round(Float.parseFloat(forecast.maxTemp)) + "°");

        // Return the completed view to render on screen
        return convertView;
    }
}
