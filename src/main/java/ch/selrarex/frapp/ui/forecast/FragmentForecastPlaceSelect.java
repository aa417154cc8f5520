package ch.selrarex.frapp.ui.forecast;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.helpers.CitySqlLiteDbHelper;
import ch.selrarex.frapp.models.entities.CitySearchResult;

import java.util.ArrayList;

/**
 * Dialog where the user types a city name, sees matches from the local city database and picks
 * one, which is reported to changeListener.
 */
public class FragmentForecastPlaceSelect extends DialogFragment implements IPlaceSelectClickListener {

    /**
     * Assigned by the caller after newInstance and read when a city is clicked, so it has to be
     * set by then.
     */
    public IOnCityChangeListener changeListener;

    private EditText mEditText;
    private ListView citiesListView;

    private ForecastCityAdapter cityAdapter;

    public FragmentForecastPlaceSelect() {
        // Empty constructor is required for DialogFragment
        // Make sure not to add arguments to the constructor
        // Use `newInstance` instead as shown below
    }

    public static FragmentForecastPlaceSelect newInstance(String title) {
        FragmentForecastPlaceSelect frag = new FragmentForecastPlaceSelect();
        Bundle args = new Bundle();
        args.putString("title", title);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forecast_place_select, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEditText = view.findViewById(R.id.txt_city_name);

        // Setup city listview
        setupCityList(view);

        // fetch arguments from bundle and set title
        String title = getArguments().getString("title", "Enter Name");
        getDialog().setTitle(title);

        // Show soft keyboard automatically and request focus to field
        mEditText.requestFocus();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // Transparent background
        view.setBackgroundColor(Color.TRANSPARENT);

        // Watch EditText Content Change
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Searching starts at two characters; shorter input empties the list. The database
                // is opened and closed again on each qualifying change.
                if(s.length() > 1) {
                    CitySqlLiteDbHelper dbHelp = new CitySqlLiteDbHelper(getContext());
                    dbHelp.openDataBase();
                    cityAdapter.clear();
                    // Add all the returned cities
                    cityAdapter.addAll(dbHelp.getCities(mEditText.getText().toString()));
                    cityAdapter.notifyDataSetChanged();
                    dbHelp.close();
                } else {
                    cityAdapter.clear();
                    // Empty list
                    cityAdapter.addAll(new ArrayList<CitySearchResult>());
                    cityAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
    }

    private void setupCityList(View view) {
        citiesListView = view.findViewById(R.id.cities_listview);
        // The method reference hands this dialog's itemViewClicked to the adapter as its click
        // callback.
        cityAdapter = new ForecastCityAdapter(getContext(), new ArrayList<CitySearchResult>(), this::itemViewClicked);
        citiesListView.setAdapter(cityAdapter);
    }

    @Override
    public void onResume() {
        // Store access variables for window and blank point
        Window window = getDialog().getWindow();
        Point size = new Point();
        // Store dimensions of the screen in `size`
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        // Size the dialog to 86% of the screen width and 50% of its height
        window.setLayout((int) (size.x * 0.86), (int) (size.y * 0.5));
        window.setGravity(Gravity.CENTER);
        // Call super onResume after sizing
        super.onResume();
    }

    @Override
    public void itemViewClicked(CitySearchResult city) {
        Log.v("FRAPP_LOG", city.latitude + " : " + city.longitude);
        // Dismisses first, then notifies, so the listener runs while the dialog is closing.
        this.dismiss();
        changeListener.cityChanged(city);
    }
}
