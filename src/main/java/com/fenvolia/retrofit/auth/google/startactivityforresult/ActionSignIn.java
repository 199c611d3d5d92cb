/*
 * Posts a sign-in notification whose action, when run, loads a service class by name and starts
 * the Google sign-in flow for it. The companion builds the notification with a fixed id and an
 * ActionSignIn holding the class name. Later, execute resolves that name with Class.forName and
 * subscribes SignInResultHandler to the resulting sign-in single. That handler then cancels the
 * same notification.
 */
package com.fenvolia.retrofit.auth.google.startactivityforresult;

import android.content.Context;

import com.fenvolia.common.Util;
import com.fenvolia.common.App;
import com.fenvolia.common.genericactions.GenericAction;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.reactive.rx.util.RxUtilsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ActionSignIn extends GenericAction {
    /**
     * Must equal the literal id that SignInResultHandler cancels, or a finished sign-in leaves the
     * notification showing.
     */
    private static final String NOTIFICATION_ID = "needsignin";
    public static final Companion Companion = new Companion(null);
    private final String serviceClassName;

    public ActionSignIn(String serviceClassName) {
        this.serviceClassName = serviceClassName;
    }

    // Kotlin default-argument constructor: bit 0 of the mask selects the default (null) class name
    public ActionSignIn(String serviceClassName, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : serviceClassName);
    }

    public final String getServiceClassName() {
        return serviceClassName;
    }

    @Override
    public void execute(Context context) {
        // A null name, from the no-argument or defaulted constructor, makes execute do nothing.
        if (serviceClassName == null)
            return;
        try {
            Class<?> serviceClass;
            serviceClass = Class.forName(serviceClassName);
            RxUtilsKt.subscribeSingleWithErrors(RxGoogleAuth.handleSignInIfNeededFromActivity(serviceClass), new SignInResultHandler(context));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public ActionSignIn() {
        this(null);
    }

    public static final void postSignInNotification(Class<?> serviceClass) {
        Companion.postSignInNotification(serviceClass);
    }
    public static final class Companion {
        public final void postSignInNotification(Class<?> serviceClass) {
            new NotificationInfo(App.getContext()).setTitle("Sign In Needed").setId(NOTIFICATION_ID).setText(Util.getAppName() + " needs you to sign in. Click here.").setAction(new ActionSignIn(serviceClass.getName())).notifyAutomaticType();
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
