/*
 * Final step of the reporter flow, which collects the reporter's contact details and submits the
 * whole report. A tap on validate checks the fields and copies them into the shared
 * ReporterViewModel, then starts the upload while a progress dialog shows. The upload result
 * arrives through a listener off the main thread and is posted back with runOnUiThread. On success
 * the flow data is reset and the outro screen is shown, and on failure an error toast appears.
 */
package ch.selrarex.frapp.ui.reporter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.helpers.TextHelper;

import es.dmoral.toasty.Toasty;

import java.io.IOException;

public class ReporterStep4Fragment extends Fragment {

    private ReporterViewModel viewModel;

    private View root;

    /**
     * Created once in onCreateView and shown only while an upload is in progress.
     */
    private ProgressDialog progressBar;
    private void createProgress() {
        progressBar = new ProgressDialog(getContext());
        progressBar.setTitle("Loading");
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        viewModel = new ViewModelProvider(getActivity()).get(ReporterViewModel.class);
        root = inflater.inflate(R.layout.fragment_reporter_step_4, container, false);
        setupBindings();
        // Runs after setupBindings, which is fine because the dialog is used only from the click
        // handler.
        createProgress();
        return root;
    }

    private void setupBindings() {

        // Bindings
        EditText step4NameEV = root.findViewById(R.id.lr_step_4_name_edittext);
        EditText step4FirstnameEV = root.findViewById(R.id.lr_step_4_firstname_edittext);
        EditText step4EmailEV = root.findViewById(R.id.lr_step_4_email_edittext);
        EditText step4PhoneEV = root.findViewById(R.id.lr_step_4_phone_edittext);
        Button step4ValidateButton = root.findViewById(R.id.lr_step4_validate_button);
        TextView step4TitleTV = root.findViewById(R.id.step4_title_tv);
        TextView step4LocationTV = root.findViewById(R.id.step4_location_tv);
        Switch switchNoName = root.findViewById(R.id.switch_anonymous);

        step4TitleTV.setText(viewModel.getTitle().getValue());
        step4LocationTV.setText(viewModel.getLocation().getValue());

        step4ValidateButton.setOnClickListener(v -> {
            // The view model fields are written only after every check passes, so a rejected form
            // leaves the previous values in place.
            if(validateForm(step4NameEV.getText().toString(), step4FirstnameEV.getText().toString(), step4EmailEV.getText().toString(), step4PhoneEV.getText().toString())) {
                viewModel.setName(step4NameEV.getText().toString());
                viewModel.setFirstname(step4FirstnameEV.getText().toString());
                viewModel.setEmail(step4EmailEV.getText().toString());
                viewModel.setPhone(step4PhoneEV.getText().toString());
                // The anonymous flag is sent as the string "1" or "0", which is the form value the
                // view model posts.
                viewModel.setIsAnonym(switchNoName.isChecked()?"1":"0");
                progressBar.show();
                try {
                    viewModel.postReporterData(new ReporterViewModel.IReporterListener() {
                        @Override
                        public void onPostSuccess() {
                            // The post listener is called from the HTTP callback thread, so the
                            // dialog and navigation work is moved to the UI thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.hide();
                                    // Clears all flow data before leaving, so a new report starts
                                    // from empty lists.
                                    viewModel.resetDatas();
                                    Bundle bundle = new Bundle();
                                    Navigation.findNavController(v).navigate(R.id.action_navigation_lr_4_to_lr_outro, bundle);
                                }
                            });

                        }

                        @Override
                        public void onPostError() {
                            Log.e("FRAPP_LOG", "Post error on front -> display message to user");
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.hide();
                                    Toasty.error(getContext(), R.string.lr_error_1, Toast.LENGTH_SHORT, true).show();
                                }
                            });
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    progressBar.hide();
                    Toasty.error(getContext(), R.string.lr_error_1, Toast.LENGTH_SHORT, true).show();
                }
            } else {
                Log.v("FRAPP_LOG", "invalid form -> Display user message");
                Toasty.warning(getContext(), R.string.lr_error_2, Toast.LENGTH_SHORT, true).show();
            }
        });
    }

    /**
     * Needs non-empty name and first name, an email that TextHelper accepts, and a phone of at
     * least 8 characters that TextHelper also accepts, so a 7-character phone fails before the
     * format check runs.
     */
    private Boolean validateForm(String name, String firstname, String email, String phone) {
        if(name.length() > 0 &&
        firstname.length() > 0 &&
        TextHelper.isEmailValid(email) &&
        phone.length() > 7 &&
        TextHelper.isPhoneValid(phone)) {
            return true;
        } else {
            return false;
        }
    }
}
