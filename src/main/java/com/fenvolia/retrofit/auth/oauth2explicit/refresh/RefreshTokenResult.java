/*
 * Extends the access token result with a refresh token and validates both, checking the access
 * token first.
 */
package com.fenvolia.retrofit.auth.oauth2explicit.refresh;

import com.fenvolia.common.Util;
import com.fenvolia.retrofit.auth.oauth2explicit.access.AccessTokenResult;

public class RefreshTokenResult extends AccessTokenResult {
    private String refresh_token;

    public String getRefresh_token() {
        return refresh_token;
    }

    @Override
    public String getNotValidError() {
        String error = super.getNotValidError();
        // Returns the first missing part's label, so null means both tokens are present.
        if (Util.isNotEmpty(error)) return error;
        return Util.isEmpty(getRefresh_token()) ? "Refresh token" : null;
    }
}
