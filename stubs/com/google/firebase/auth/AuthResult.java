// Stand-in for Firebase Auth's AuthResult (firebase-auth is not served): the user a sign-in made.
package com.google.firebase.auth;

public final class AuthResult {

    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
