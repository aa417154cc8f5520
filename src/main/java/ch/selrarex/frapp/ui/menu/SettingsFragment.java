/*
 * Shows one row per news category in a RecyclerView. Each list the ViewModel publishes replaces
 * the adapter with a new SettingsListAdapter built from that list.
 */
package ch.selrarex.frapp.ui.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.selrarex.frapp.R;

/**
 * Notification settings: one switch per news category, each kept in the preferences and mirrored
 * as a messaging topic subscription.
 */
public class SettingsFragment extends Fragment {

    private SettingsViewModel viewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(SettingsViewModel.class);
        View root = inflater.inflate(R.layout.fragment_settings, container, false);

        final RecyclerView recyclerView = root.findViewById(R.id.settings_recyclerview);
        // A RecyclerView shows nothing without a layout manager; this one stacks the rows
        // vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Tied to the view lifecycle, so an observer from a destroyed view stops receiving lists.
        viewModel.getNewsCategories().observe(getViewLifecycleOwner(), categories ->
                recyclerView.setAdapter(new SettingsListAdapter(categories)));
        viewModel.requestCategories();

        return root;
    }
}
