/*
 * Final screen of the reporter flow: it inflates the outro layout and sends the user to the news
 * destination when the validate button is pressed. It obtains the activity-scoped
 * ReporterViewModel but neither reads nor writes it here.
 */
package ch.selrarex.frapp.ui.reporter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import ch.selrarex.frapp.R;

public class ReporterOutroFragment extends Fragment {

    private View root;
    private ReporterViewModel viewModel;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        viewModel = new ViewModelProvider(getActivity()).get(ReporterViewModel.class);
        root = inflater.inflate(R.layout.fragment_reporter_outro, container, false);
        setupBindings();
        return root;
    }

    private void setupBindings() {
        Button validateButton = root.findViewById(R.id.lr_outro_validate_button);

        validateButton.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                // Follows the navigation graph action with an empty bundle, so no arguments reach
                // the news screen.
                Navigation.findNavController(v).navigate(R.id.action_navigation_outro_to_news, bundle);
        });
    }

}
