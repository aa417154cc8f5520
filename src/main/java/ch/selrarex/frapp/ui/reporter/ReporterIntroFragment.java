/*
 * First screen of the reporter flow: it collects a title, a location and a date-time and stores
 * them in a ReporterViewModel scoped to the activity, so later steps read the same values. On
 * creation it inflates the layout, wires the fields and seeds the date with the current time. It
 * then tries to prefill the location with the city of the most accurate last known position,
 * asking for location permission first if neither fine nor coarse access is granted. The date
 * field shows whatever the view model's date LiveData emits, so picking a date only has to update
 * the view model.
 */
package ch.selrarex.frapp.ui.reporter;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import ch.selrarex.frapp.R;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

public class ReporterIntroFragment extends Fragment {

    private View root;
    private ReporterViewModel viewModel;
    private EditText titleEditText;
    private EditText locationEditText;
    private EditText dateEditText;
    private LocationManager locationManager;
    private Calendar date;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Scoping to the activity rather than to this fragment lets every reporter step share one
        // instance and its values across navigation.
        viewModel = new ViewModelProvider(getActivity()).get(ReporterViewModel.class);
        root = inflater.inflate(R.layout.fragment_reporter_intro, container, false);
        // Bindings come before the location check because checkLocation writes into
        // locationEditText, which setupBindings assigns.
        setupBindings();
        checkLocationPermission();
        return root;
    }

    private void setupBindings() {
        Button validateButton = root.findViewById(R.id.lr_intro_validate_button);
        titleEditText = root.findViewById(R.id.lr_title_edittext);
        locationEditText = root.findViewById(R.id.lr_location_edittext);

        // Date picker
        dateEditText = root.findViewById(R.id.lr_date_edittext);
        // With touch focus off the keyboard does not open, so a tap goes to the click listener and
        // the picker dialogs instead of free text entry.
        dateEditText.setFocusableInTouchMode(false);
        dateEditText.setOnClickListener(v -> showDateTimePicker());

            // The observer is tied to the view lifecycle and stops when the view is destroyed; the
            // text shown is the string the view model emits for the date.
            viewModel.getDate().observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    dateEditText.setText(s);
                }
            });

        // Both fields must be non-empty, though whitespace-only text passes this check; the date
        // is not checked because it is always seeded below.
        validateButton.setOnClickListener(v -> {
            if (!titleEditText.getText().toString().equals("") && !locationEditText.getText().toString().equals("")) {
                viewModel.setTitle(titleEditText.getText().toString());
                viewModel.setLocation(locationEditText.getText().toString());
                Bundle bundle = new Bundle();
                Navigation.findNavController(v).navigate(R.id.action_navigation_lr_intro_to_lr_1, bundle);
            } else {
                Toasty.warning(getContext(), R.string.lr_error_2, Toast.LENGTH_SHORT, true).show();
            }
        });

        // Runs after the observer is registered, so the field already shows the current date-time
        // on first display.
        viewModel.setDateTime(Calendar.getInstance());
    }

    private void checkLocationPermission() {
        try {
            // Permission is requested only when both fine and coarse are denied; holding either
            // one is enough to go straight to the lookup.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION};
                // 101 is the request code that onRequestPermissionsResult matches to retry the
                // lookup.
                requestPermissions(permissions, 101);
            } else {
                try {
                    checkLocation();
                } catch (IOException e) {
                    Log.e("FRAPP_LOG", e.getLocalizedMessage());
                }
            }
        } catch (
                Exception e) {
            // Any other exception is printed and the location field is left for the user to type.
            e.printStackTrace();
        }

    }

    private void checkLocation() throws IOException {
        // Get a reference to the LocationManager object.
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

        // Checked again because this method is also reached from onRequestPermissionsResult, where
        // the user may have refused; it then returns quietly.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }

        // Pick the most accurate last known location among enabled providers
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            // A lower accuracy value is a smaller error radius, so a 12 m fix replaces a 50 m one;
            // providers with no cached fix are skipped.
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }

        if (bestLocation != null) {
            double latitude = bestLocation.getLatitude();
            double longitude = bestLocation.getLongitude();
            //get the location name from latitude and longitude
            Geocoder geocoder = new Geocoder(getContext());
            List<Address> addresses;
            // Asks for at most one address; a geocoder failure throws IOException, which both
            // callers log.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses.size() > 0) {
                // getLocality can be null when the address has no city, and setText then leaves
                // the field empty.
                String cityName = addresses.get(0).getLocality();
                locationEditText.setText(cityName);
            } else {
                Log.v("FRAPP_LOG", "No locality found");
            }

        } else {
            Log.e("FRAPP_LOG", "Unable to find location");
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // The grant results are not inspected; checkLocation re-checks the permission itself.
        if (requestCode == 101) {
            try {
                checkLocation();
            } catch (IOException e) {
                Log.e("FRAPP_LOG", e.getLocalizedMessage());
            }
        }
    }

    private void showDateTimePicker() {
        // currentDate only supplies the dialogs' initial values, while date is a fresh Calendar
        // that receives the picks and keeps today's seconds and milliseconds.
        final Calendar currentDate = Calendar.getInstance();
        date = Calendar.getInstance();
        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Month is zero-based as in Calendar; the time dialog opens only after a date is
                // chosen, so cancelling either dialog leaves the view model unchanged.
                date.set(year, monthOfYear, dayOfMonth);
                new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        date.set(Calendar.MINUTE, minute);
                        viewModel.setDateTime(date);
                    }
                }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false).show();
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DATE)).show();
    }

}
