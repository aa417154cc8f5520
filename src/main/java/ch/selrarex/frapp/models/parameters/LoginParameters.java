/*
 * Request body for login; Gson turns it into {"firebase_token": ...} before it is posted.
 */
package ch.selrarex.frapp.models.parameters;

public class LoginParameters {

    private String firebase_token;

    public String getFirebase_token() {
        return firebase_token;
    }

    public void setFirebase_token(String firebase_token) {
        this.firebase_token = firebase_token;
    }
}
