/*
 * Checked exception for a failed authorization, built either from a message or by wrapping the
 * failure that caused it.
 */
package com.fenvolia.retrofit.auth.oauth2explicit;

import java.io.IOException;

/**
 * A request could not be authorized. An IOException, so OkHttp hands it to the call's caller.
 */
public class ExceptionAuth extends IOException {
    public ExceptionAuth(String message) {
        super(message);
    }

    public ExceptionAuth(Throwable cause) {
        super(cause);
    }
}
