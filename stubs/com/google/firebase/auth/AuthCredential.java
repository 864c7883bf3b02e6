// Stand-in for Firebase Auth's credential (no registry serves it): the Google ID token it carries.
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
