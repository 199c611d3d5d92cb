// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount (not served).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;
    private final String displayName;

    /**
     * Public here; the library offers no such constructor and builds accounts itself.
     */
    public GoogleSignInAccount(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
