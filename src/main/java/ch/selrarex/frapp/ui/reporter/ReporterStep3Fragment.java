/*
 * Third step of the reporter flow: a read-only recap of the visuals and stories collected in the
 * shared ReporterViewModel, followed by a button that moves on to step 4. The visuals go into a
 * grid through ReporterStep1GridAdapter, and each story becomes a sound player row or a disabled
 * text row, in the order of the view model's list. The rows are built once when the view is
 * created rather than by observing the list, so they reflect the list as it stood at that moment.
 */
package ch.selrarex.frapp.ui.reporter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.entities.ReporterStory;
import ch.selrarex.frapp.models.entities.ReporterVisual;
import ch.selrarex.frapp.views.reporter.RegisterSoundRecapView;
import ch.selrarex.frapp.views.reporter.ReporterTextItemView;

import java.util.ArrayList;

public class ReporterStep3Fragment extends Fragment {

    /**
     * The activity-scoped instance, which holds the stories and visuals entered in the earlier
     * steps.
     */
    private ReporterViewModel viewModel;
    private View root;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        viewModel = new ViewModelProvider(getActivity()).get(ReporterViewModel.class);
        root = inflater.inflate(R.layout.fragment_reporter_step_3, container, false);
        setupBindings();
        return root;
    }

    private void setupBindings() {
        Button buttonValidate = root.findViewById(R.id.lr_step3_validate_button);
        GridView resultGridView = root.findViewById(R.id.lr_step3_result_grid_view);
        LinearLayout resultLinearLayout = root.findViewById(R.id.lr_step3_stories_result_wrapper_view);

        TextView step3TitleTV = root.findViewById(R.id.step3_title_tv);
        TextView step3LocationTV = root.findViewById(R.id.step3_location_tv);

        step3TitleTV.setText(viewModel.getTitle().getValue());
        step3LocationTV.setText(viewModel.getLocation().getValue());

        buttonValidate.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            Navigation.findNavController(v).navigate(R.id.action_navigation_lr_3_to_lr_4, bundle);
        });

        // Setup views
        ReporterStep1GridAdapter adapter = new ReporterStep1GridAdapter(
                getContext(),
                viewModel.getVisuals().getValue(),
                new ReporterStep1GridAdapter.ReporterStep1GridListener() {
                    @Override
                    public void onClose(ReporterVisual visual) {

                    }
                },
                true
        );
        resultGridView.setAdapter(adapter);

        // Iterate over all stories
        for(ReporterStory s : viewModel.getStories().getValue()) {
            if(s.type == ReporterStory.ReporterStoryType.sound) {

                RegisterSoundRecapView soundRecapView = new RegisterSoundRecapView(getContext());
                soundRecapView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
                resultLinearLayout.addView(soundRecapView);

                // Prepares playback of the file recorded in step 2 at the story's stored path.
                soundRecapView.initPlayer(s.path);
            } else if(s.type == ReporterStory.ReporterStoryType.text) {
                ReporterTextItemView textRecapView = new ReporterTextItemView(getContext(), true);
                textRecapView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
                resultLinearLayout.addView(textRecapView);

                // Disabled so the recap cannot edit the text; changes would not reach the story
                // anyway, because no watcher is attached.
                textRecapView.editText.setEnabled(false);
                textRecapView.editText.setEllipsize(TextUtils.TruncateAt.END);
                textRecapView.editText.setSingleLine(false);
                // Clears the hint so an empty story shows a blank row rather than the input
                // prompt.
                textRecapView.editText.setHint("");

                textRecapView.editText.setText(s.content);
            }
        }
    }
}
