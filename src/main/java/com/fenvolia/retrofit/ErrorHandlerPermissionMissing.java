/*
 * ErrorHandler that treats Google auth failures and HTTP 403 responses as missing account
 * permission. preHandle claims any ExceptionGoogleAuth, so the factory forwards it untouched.
 * handle turns a 403 into RetrofitExceptionPermissionMissing. Both paths post a notification whose
 * action opens ActivityGivePermission for this service class.
 */
package com.fenvolia.retrofit;

import android.content.Intent;

import com.fenvolia.common.App;
import com.fenvolia.common.Util;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.reactive.R;
import com.fenvolia.retrofit.activity.ActivityGivePermission;

import java.net.HttpURLConnection;
import java.text.MessageFormat;

public class ErrorHandlerPermissionMissing extends ErrorHandler {
    public ErrorHandlerPermissionMissing(Class serviceClass) {
        super(serviceClass);
    }

    @Override
    public boolean preHandle(Throwable throwable) {
        super.preHandle(throwable);
        if (!(throwable instanceof ExceptionGoogleAuth))
            return false;

        createAuthNotification();
        return  true;
    }

    @Override
    public RetrofitException handle(RetrofitException retrofitException) {
        // Network and unexpected errors carry no response, so they pass through unchanged, as does
        // every status other than 403.
        if (retrofitException.getResponse() == null || retrofitException.getResponse().code() != HttpURLConnection.HTTP_FORBIDDEN)
            return retrofitException;

        createAuthNotification();

        // The copy keeps the message, URL, response, kind, cause and Retrofit, so callers can tell
        // this case apart by type alone.
        return new RetrofitExceptionPermissionMissing(retrofitException);
    }

    private void createAuthNotification() {
        // Requires the service class to be annotated with RetrofitFenvolia; its ServiceName fills
        // both notification texts.
        String serviceName = getRetrofitFenvolia().ServiceName();
        App app = App.getInstance();
        Intent intent = new Intent(app, ActivityGivePermission.class);
        // The service class travels as its fully qualified name under the EXTRA_SERVICE_CLASS key.
        intent.putExtra("EXTRA_SERVICE_CLASS", getServiceClass().getName());
        // The title is formatted with the service name as its MessageFormat argument; the text
        // takes the app name, then the service name.
        new NotificationInfo(app)
                .setTitle(MessageFormat.format(app.getString(R.string.value_unauthorized), serviceName))
                .setText(MessageFormat.format(app.getString(R.string.need_to_give_permission_access_account), Util.getAppName(), serviceName))
                .setAction(intent)
                .setActionIntentType(NotificationInfo.NotificationInfoActionType.Activity)
                .setId("NOTIFICATION_ID_PERMISSION_NEEDED")
                .notifyAutomaticType();
    }
}
