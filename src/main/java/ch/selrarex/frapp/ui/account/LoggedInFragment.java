/*
 * Shows the profile form with its three buttons. Save sends all four fields to the API. Delete
 * removes the account on the API and then signs out. Sign-out clears the local session and leaves
 * the screen. Views are looked up once in onCreateView and kept in fields, which the click
 * handlers and API callbacks read later.
 */
package ch.selrarex.frapp.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.Navigation;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.parameters.UpdateUserAttributesParameters;
import ch.selrarex.frapp.models.parameters.UpdateUserDataParameters;
import ch.selrarex.frapp.models.parameters.UpdateUserParameters;
import ch.selrarex.frapp.services.AuthApiServices;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Signed-in account: edit and save the profile, delete the account, sign out. With the
 * "need_update" argument (a 206 login) it asks to complete the profile.
 */
public class LoggedInFragment extends Fragment {

    private View root;
    private EditText firstnameEditText;
    private EditText lastnameEditText;
    private EditText nicknameEditText;
    private EditText phoneEditText;
    private TextView messageTv;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_loggedin, container, false);

        firstnameEditText = root.findViewById(R.id.profile_firstname_edittext);
        lastnameEditText = root.findViewById(R.id.profile_lastname_edittext);
        nicknameEditText = root.findViewById(R.id.profile_nickname_edittext);
        phoneEditText = root.findViewById(R.id.profile_phone_edittext);
        messageTv = root.findViewById(R.id.profile_message_tv);

        // Only the first and last name are prefilled from AppModel; the nickname and phone fields
        // start empty, so a save sends them as empty strings unless they are filled in.
        firstnameEditText.setText(AppModel.getInstance().getPersistentFirstname());
        lastnameEditText.setText(AppModel.getInstance().getPersistentLastname());
        // getArguments() is null when the screen is opened without a bundle, so it is checked
        // before the flag is read.
        if (getArguments() != null && getArguments().getBoolean("need_update")) {
            messageTv.setText(R.string.account_complete_profile);
        }

        root.findViewById(R.id.profile_save_button).setOnClickListener(v -> saveProfile());
        root.findViewById(R.id.profile_logout_button).setOnClickListener(v -> logout());
        // The local sign-out runs only once the API confirms the deletion; on failure the error
        // text is shown and the session stays.
        root.findViewById(R.id.profile_delete_button).setOnClickListener(v ->
                AuthApiServices.getInstance().deleteProfile(response -> logout(),
                        error -> messageTv.setText(error.toString())));

        return root;
    }

    /**
     * Builds the nested body data.attributes, with type "users" and the id of the logged-in user
     * taken from the last login answer; every field is sent even when empty. Success only shows
     * the saved message, and the names stored in AppModel are left as they were.
     */
    private void saveProfile() {
        UpdateUserAttributesParameters attributes = new UpdateUserAttributesParameters();
        attributes.firstname = firstnameEditText.getText().toString();
        attributes.lastname = lastnameEditText.getText().toString();
        attributes.nickname = nicknameEditText.getText().toString();
        attributes.phone = phoneEditText.getText().toString();

        UpdateUserDataParameters data = new UpdateUserDataParameters();
        data.attributes = attributes;
        data.type = "users";
        data.id = String.valueOf(AppModel.getInstance().getCurrentUserLoginResponse().user_id);

        UpdateUserParameters parameters = new UpdateUserParameters();
        parameters.data = data;

        AuthApiServices.getInstance().updateProfile(response -> messageTv.setText(R.string.account_saved),
                error -> messageTv.setText(error.toString()), parameters);
    }

    /**
     * Empty strings replace the token and names, so later reads find no session. The broadcast
     * uses root's context and goes out before navigateUp leaves this screen.
     */
    private void logout() {
        FirebaseAuth.getInstance().signOut();
        AppModel.getInstance().setUserAccessToken("");
        AppModel.getInstance().setPersistentFirstname("");
        AppModel.getInstance().setPersistentLastname("");
        LocalBroadcastManager.getInstance(root.getContext()).sendBroadcast(new Intent("evt_logged_out"));
        Navigation.findNavController(root).navigateUp();
    }
}
