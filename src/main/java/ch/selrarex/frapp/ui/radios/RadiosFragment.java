/*
 * Shows all live radios as an image grid and opens the detail screen when one is tapped.
 * onCreateView registers the observer on the ViewModel's radio list and then asks for a refresh.
 * Each new list replaces the grid's adapter, and taps pass back through itemViewClicked into the
 * navigation controller.
 */
package ch.selrarex.frapp.ui.radios;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import ch.selrarex.frapp.MainActivity;
import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.entities.LiveRadio;

import java.util.ArrayList;

public class RadiosFragment extends Fragment implements IRadioListClickListener {

    private RadiosViewModel viewModel;
    private ViewGroup root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        viewModel =
                new ViewModelProvider(this).get(RadiosViewModel.class);
        root = (ViewGroup) inflater.inflate(R.layout.fragment_radios, container, false);
        setupBindings(inflater);
        viewModel.refreshLiveRadios();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts the app logo back on the shared action bar, which the detail screen clears.
        setupToolbar();
    }

    private void setupToolbar() {
        ((MainActivity) getActivity()).getSupportActionBar().setLogo(R.drawable.ic_logo_frapp);
    }

    private void setupBindings(final LayoutInflater inflater) {
        final GridView radioGrids = root.findViewById(R.id.radios_grid_view);

        final Context thisContext = getContext();
        viewModel.getRadios().observe(getViewLifecycleOwner(), new Observer<ArrayList<LiveRadio>>() {
            @Override
            public void onChanged(@Nullable ArrayList<LiveRadio> newRadios) {
                // A new adapter is built for each emission, with this fragment's itemViewClicked
                // as the click callback.
                RadiosGridAdapter adapter = new RadiosGridAdapter(thisContext, newRadios, RadiosFragment.this::itemViewClicked);
                radioGrids.setAdapter(adapter);
            }
        });
    }

    @Override
    public void itemViewClicked(View v, LiveRadio liveRadio) {
        Bundle bundle = new Bundle();
        // RadioDetailFragment reads the radio back under this same key.
        bundle.putSerializable("live_radio", liveRadio);
        // The tapped view locates the navigation controller that owns this fragment.
        Navigation.findNavController(v).navigate(R.id.action_nav_radios_to_radios_detail, bundle);
    }

}
