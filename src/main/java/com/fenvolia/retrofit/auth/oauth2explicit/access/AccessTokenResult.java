/*
 * Holds an OAuth2 access token response and tracks its expiry. getNotValidError returns a label
 * for the missing token, or null when it is present. setExpires_on must run after the fields are
 * filled, or isExpired compares against the default deadline of 0.
 */
package com.fenvolia.retrofit.auth.oauth2explicit.access;

import com.fenvolia.common.Util;

import java.util.Date;

public class AccessTokenResult {
    private String access_token;
    private String token_type;
    private String scope;
    private long expires_in;

    public String getScope() {
        return scope;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public String getNotValidError() {
        return Util.isEmpty(getAccess_token()) ? "Access token" : null;
    }

    private long expires_on;

    public boolean isExpired() {
        return new Date().getTime() > this.expires_on;
    }

    public void setExpires_on() {
        long expiresIn = getExpires_in();
        // Example: expires_in 3600 puts the deadline 3300 seconds from now. When expires_in is 0
        // the deadline keeps its old value, and at the default 0 isExpired always returns true.
        if (expiresIn == 0) return;
        // expire 5 minutes early
        this.expires_on = new Date().getTime() + ((expiresIn - 300) * 1000);
    }
}
