/*
 * Signs in in two steps: Firebase checks the e-mail and password, then a fresh ID token fetched
 * from the signed-in user is sent to the API by login. Each API answer leads to a different end:
 * back to the previous screen, on to the profile with the completion flag, or a sign-out with the
 * error shown.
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
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.parameters.LoginParameters;
import ch.selrarex.frapp.services.AuthApiServices;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Sign in with e-mail and password, then log in on the API with the Firebase ID token. A 206
 * answer opens the profile to complete it.
 */
public class LoginFragment extends Fragment {

    private View root;
    private EditText emailEditText;
    private EditText passwordEditText;
    private TextView errorTv;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_login, container, false);

        emailEditText = root.findViewById(R.id.login_email_edittext);
        passwordEditText = root.findViewById(R.id.login_password_edittext);
        errorTv = root.findViewById(R.id.login_error_tv);
        root.findViewById(R.id.login_button).setOnClickListener(v -> signIn());

        return root;
    }

    private void signIn() {
        // Clears the previous error, so an old message is not mistaken for the result of this
        // attempt.
        errorTv.setText("");
        // getIdToken(true) forces a refresh instead of reusing a cached token; a failed Firebase
        // sign-in shows its localized message.
        FirebaseAuth.getInstance()
                .signInWithEmailAndPassword(emailEditText.getText().toString(), passwordEditText.getText().toString())
                .addOnSuccessListener(result -> result.getUser().getIdToken(true)
                        .addOnSuccessListener(tokenResult -> login(tokenResult.getToken())))
                .addOnFailureListener(e -> errorTv.setText(e.getLocalizedMessage()));
    }

    private void login(String firebaseToken) {
        LoginParameters postBody = new LoginParameters();
        postBody.setFirebase_token(firebaseToken);

        // The three callbacks are, in order, the normal login, the 206 answer and the error.
        AuthApiServices.getInstance().login(response -> {
            // The access token is already stored by AuthApiServices
            sendLoggedIn();
            Navigation.findNavController(root).navigateUp();
        }, response -> {
            sendLoggedIn();
            Bundle bundle = new Bundle();
            bundle.putBoolean("need_update", true);
            // popUpTo the login screen, inclusive, removes it from the back stack, so going back
            // from the profile does not return to login.
            Navigation.findNavController(root).navigate(R.id.navigation_loggedin, bundle,
                    new NavOptions.Builder().setPopUpTo(R.id.navigation_login, true).build());
        }, error -> {
            // Signed out again, so the account icon and the token agree
            AppModel.getInstance().setUserAccessToken("");
            FirebaseAuth.getInstance().signOut();
            errorTv.setText(error.toString());
        }, postBody);
    }

    /**
     * Both successful answers send this local broadcast before they navigate away.
     */
    private void sendLoggedIn() {
        LocalBroadcastManager.getInstance(root.getContext()).sendBroadcast(new Intent("evt_logged_in"));
    }
}
