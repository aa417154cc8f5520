/*
 * Second step of the reporter flow, where the user builds an ordered list of text and sound
 * stories that are held in the activity-scoped ReporterViewModel shared by all the steps. The two
 * pick buttons add stories to the view model, and an observer on the story list rebuilds every row
 * under the results wrapper each time the list changes. Text typed in a row is copied back into
 * its story, so a rebuild restores it. On view creation the fragment asks for the record-audio
 * permission, and the sound button checks it again at each tap.
 */
package ch.selrarex.frapp.ui.reporter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.entities.ReporterStory;
import ch.selrarex.frapp.views.reporter.RegisterSoundView;
import ch.selrarex.frapp.views.reporter.ReporterTextItemView;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Shows the title and location chosen earlier and lets the user add, edit and remove stories
 * before continuing to step 3.
 */
public class ReporterStep2Fragment extends Fragment {

    /**
     * Obtained from the activity, not from this fragment, so the stories survive navigation
     * between the reporter steps.
     */
    private ReporterViewModel viewModel;
    private View root;
    /**
     * Rows this fragment added to the wrapper on the last rebuild, kept so the next rebuild
     * removes only those and leaves the wrapper's other children alone.
     */
    private ArrayList<View> storyViews = new ArrayList<View>();

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        viewModel = new ViewModelProvider(getActivity()).get(ReporterViewModel.class);
        root = inflater.inflate(R.layout.fragment_reporter_step_2, container, false);
        setupBindings();
        // Asked for up front so the sound button usually finds the permission already granted.
        checkRecordingPermission();
        return root;
    }

    private void setupBindings() {
        ImageButton buttonPickText = root.findViewById(R.id.lr_pick_text_button);
        ImageButton buttonPickSound = root.findViewById(R.id.lr_pick_sound_button);

        Button buttonValidate = root.findViewById(R.id.lr_step2_validate_button);
        LinearLayout resultsWrapperView = root.findViewById(R.id.lr_stories_result_wrapper_view);

        TextView step2TitleTV = root.findViewById(R.id.step2_title_tv);
        TextView step2LocationTV = root.findViewById(R.id.step2_location_tv);


        step2TitleTV.setText(viewModel.getTitle().getValue());
        step2LocationTV.setText(viewModel.getLocation().getValue());

        // A new text story starts empty and is inserted at the front of the list by addStory, so
        // it appears as the first row.
        buttonPickText.setOnClickListener(v -> {
            ReporterStory story = new ReporterStory();
            story.type = ReporterStory.ReporterStoryType.text;
            viewModel.addStory(story);
        });
        buttonPickSound.setOnClickListener(v -> {
            // Checked at tap time, so a grant given after the initial request takes effect on the
            // next tap without recreating the view.
            if(checkMicrophonePermission()) {
                ReporterStory story = new ReporterStory();
                story.type = ReporterStory.ReporterStoryType.sound;
                // Names the recording after the current time down to the second, so two sound
                // stories added within the same second get the same path.
                SimpleDateFormat datetimeFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                Date now = new Date();
                String currentDateAndTime = datetimeFormat.format(now);
                story.path = getContext().getExternalCacheDir().getAbsolutePath() + "/" + currentDateAndTime + ".aac";
                viewModel.addStory(story);
                // Iterate through all available text views -> clear focus
                for(ReporterStory s : viewModel.getStories().getValue()) {
                    if(s.type == ReporterStory.ReporterStoryType.text) {
                        s.editView.editText.clearFocus();
                    }
                }
            } else {
                Toasty.error(getContext(), "No microphone permission").show();
            }
        });

        buttonValidate.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            Navigation.findNavController(v).navigate(R.id.action_navigation_lr_2_to_lr_3, bundle);

        });

        // Create views foreach stories
        viewModel.getStories().observe(getViewLifecycleOwner(), new Observer<ArrayList<ReporterStory>>() {
            @Override
            public void onChanged(ArrayList<ReporterStory> stories) {

                for(View view : storyViews) {
                    resultsWrapperView.removeView(view);
                }
                // Starts a fresh list because the old rows have just been detached.
                storyViews = new ArrayList<>();

                for(ReporterStory s : stories) {
                    if(s.type == ReporterStory.ReporterStoryType.text) {
                        // Each rebuild creates a new row and stores it on the story, which the
                        // focus-clearing loop and the text watcher then reach through s.editView.
                        s.editView = new ReporterTextItemView(getContext(), false);
                        s.editView.editText.setHint(R.string.lr_txt_story_hint);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );
                        s.editView.setLayoutParams(params);

                        ImageButton closeButton = s.editView.findViewById(R.id.lr_text_close_button);

                        // Restores the text saved by the watcher below, which is what keeps typing
                        // across rebuilds.
                        s.editView.editText.setText(s.content);

                        resultsWrapperView.addView(s.editView);
                        storyViews.add(s.editView);

                        // Setup listeners
                        closeButton.setOnClickListener(v -> {
                            // Removing the story triggers this observer again, which drops the row
                            // along with all the others and rebuilds the rest.
                            viewModel.removeStory(s);
                        });
                        s.editView.editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                                // Copies the whole current text into the story on every keystroke,
                                // so the view model holds the latest text when the form is posted.
                                s.content = s.editView.editText.getText().toString();
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    } else if(s.type == ReporterStory.ReporterStoryType.sound) {
                        RegisterSoundView itemView = new RegisterSoundView(getContext());
                        // The row records to and plays from the timestamped path chosen when the
                        // story was added.
                        itemView.setFilePath(s.path);
                        // Get close button
                        ImageButton closeButton = itemView.findViewById(R.id.lr_register_close_button);


                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );
                        itemView.setLayoutParams(params);
                        resultsWrapperView.addView(itemView);
                        storyViews.add(itemView);

                        // Setup listeners
                        closeButton.setOnClickListener(v -> {
                            viewModel.removeStory(s);
                        });
                    }
                }
            }
        });


    }

    /**
     * Returns false both when RECORD_AUDIO is not granted and when the check throws, for example
     * without a context.
     */
    private Boolean checkMicrophonePermission() {
        try {
            int grant = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);
            if (grant != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Called with the result of the audio recording permission request.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.v("FRAPP_LOG", "onRequestPermissionsResult");
        // Only logs the outcome; nothing is enabled here because the sound button performs its own
        // check on each tap.
        switch (requestCode) {
            case REQUEST_RECORD_AUDIO_PERMISSION:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.v("FRAPP_LOG", "Permission record accepted");
                }
                break;
        }
    }

    /**
     * Requests RECORD_AUDIO only when it is not granted yet; failures are printed and otherwise
     * ignored.
     */
    private void checkRecordingPermission() {
        try {
            int grant = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);
            if (grant != PackageManager.PERMISSION_GRANTED) {
                String[] permission_list = new String[1];
                permission_list[0] = Manifest.permission.RECORD_AUDIO;
                requestPermissions(permission_list, REQUEST_RECORD_AUDIO_PERMISSION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
