// Stand-in for Firebase Remote Config's value (firebase-config is not served): one active value,
// "" when the key is missing.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {

    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    public String asString() {
        return value;
    }
}
