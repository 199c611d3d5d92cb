/*
 * Unchecked exception that keeps the failing Play services Status, so a catcher can read its code
 * and resolution. The status must not be null, since the super call reads it first.
 */
package com.fenvolia.retrofit.auth.google.startactivityforresult;

import com.google.android.gms.common.api.Status;

/**
 * A Google sign-in, sign-out or revoke step ended with a status that is not a success.
 */
public class ExceptionSignInGoogle extends RuntimeException {
    private final Status status;

    public ExceptionSignInGoogle(Status status) {
        // The message is the status message followed by the numeric code in parentheses; a null
        // status message prints as the word null.
        super("Google sign-in failed: " + status.getStatusMessage() + " (" + status.getStatusCode() + ")");
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
