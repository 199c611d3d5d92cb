/*
 * Talks to the trial server: a PUT starts the trial and a GET reads its end date. Both requests
 * use an email-scope Google token for the saved account. A successful response's end date is
 * cached through UtilTrial and returned; any other outcome yields 0.
 */
package com.fenvolia.trial;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.fenvolia.common.App;
import com.fenvolia.common.Util;
import com.fenvolia.common.file.Communicator;
import com.fenvolia.common.file.FileUpload;

import java.io.IOException;

public class CommunicatorTrial extends Communicator {
    public static final String TRIAL_SERVER = "https://trials.example/";

    public long startTrial(String url) throws IOException, GoogleAuthException {
        return handleResponseTrial(doRequest(getToken(), getUrl(url), FileUpload.HttpMethod.PUT, ResponseTrial.class, null), true);
    }
    public long getTrialDate(String url) throws IOException, GoogleAuthException {
        return handleResponseTrial(doRequest(getToken(), getUrl(url), FileUpload.HttpMethod.GET, ResponseTrial.class, null), false);
    }

    /**
     * Returning 0 on failure makes UtilTrial.hasFinishedTrial see a date in the past. The error
     * toast appears only when starting.
     */
    private long handleResponseTrial(ResponseTrial responseRegister, boolean start) {
        Long result = null;
        // A success flag without an end date still counts as failure.
        if (responseRegister.success) {
            result = responseRegister.getDateEnd();
            if (result != null) {
                UtilTrial.setTrialDateCache(result);
                return result;
            }
        }
        if (start)
            Util.showToast(App.getContext(), "Error starting trial: " + responseRegister.errorMessage);
        return 0;
    }

    private String getToken() throws IOException, GoogleAuthException {
        // The saved account name is passed on as is, even when null or empty.
        String accountName = UtilTrial.getSavedAccountName();
        String token = GoogleAuthUtil.getToken(App.getContext(), accountName, "oauth2:email");
        return token;
    }

    private String getUrl(String url) {
        // The base must end with a slash because the API path is appended directly; a null base
        // falls back to TRIAL_SERVER.
        if (url == null) url = TRIAL_SERVER;
        return url + "_ah/api/trialsapi/v1/trial" + "?app=" + App.getContext().getPackageName();
    }
}
