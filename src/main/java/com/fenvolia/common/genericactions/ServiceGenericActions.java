/*
 * Runs GenericAction objects on an IntentService worker thread and reports each outcome to a
 * Completable the caller holds. execute registers a CompletableSubject under the action's id in a
 * static map, serializes the action into an Intent and starts this service. onHandleIntent
 * rebuilds the action from the intent extras, runs it, and then completes the subject through
 * SuccessCallback or errors it through ErrorCallback. When no subject is registered for an id, as
 * with intents forwarded by ActivityGenericActions, the outcome is dropped.
 */
package com.fenvolia.common.genericactions;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.fenvolia.common.App;
import com.fenvolia.common.Serializer;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Callback;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.common8.ServiceStarter;

import io.reactivex.Completable;
import io.reactivex.subjects.CompletableSubject;

public class ServiceGenericActions extends IntentService {
    // Subjects waiting for the result of an action, keyed by action id
    private static PendingActionsMap pendingMap;

    public ServiceGenericActions() {
        super("ServiceNotificationActions");
    }

    /**
     * Creates the map lazily under the class lock, so concurrent first calls all get the same
     * instance.
     */
    private static PendingActionsMap getPendingMap() {
        PendingActionsMap map;
        synchronized(ServiceGenericActions.class) {
            if(pendingMap == null) {
                pendingMap = new PendingActionsMap();
            }

            map = pendingMap;
        }
        return map;
    }

    private static CompletableSubject createPending(GenericAction action) {
        CompletableSubject completableSubject = CompletableSubject.create();
        getPendingMap().put(action.getId(), completableSubject);
        return completableSubject;
    }

    /**
     * The entry is removed before the callback runs, so a later result for the same id finds
     * nothing and is ignored; an unknown id is a no-op.
     */
    private static void completePending(String id, Callback<CompletableSubject> callback) {
        CompletableSubject completableSubject = getPendingMap().get(id);
        if(completableSubject != null) {
            getPendingMap().remove(id);
            callback.run(completableSubject);
        }
    }

    private static void completeSuccess(GenericAction action) {
        completePending(action.getId(), SuccessCallback.SUCCESS);
    }

    private static void failPending(String id, Throwable error) {
        completePending(id, new ErrorCallback(error));
    }

    static final void signalError(Throwable error, CompletableSubject completableSubject) {
        completableSubject.onError(error);
    }

    /**
     * The returned Completable completes once the action's execute has returned in the service, or
     * errors if the service cannot rebuild the action from the intent.
     */
    public static Completable execute(GenericAction action) {
        // Registered before the service starts, so its result always finds the subject.
        CompletableSubject pending = createPending(action);
        startAction(createIntent(action));
        return pending;
    }

    /**
     * The component is overwritten to point at this service, so an intent built elsewhere is still
     * delivered here; a null intent is ignored.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void startAction(Intent intent) {
        if(intent != null) {
            App context = App.getInstance();
            intent.setComponent(new ComponentName(context, ServiceGenericActions.class));
            ServiceStarter.startService(context, intent);
        }

    }

    /**
     * The class name and id extras are added beside the bundle from Util.toBundle; restoreAction
     * needs both, together with the JSON payload extra, to rebuild the action.
     */
    public static Intent createIntent(GenericAction action) {
        App context = App.getInstance();
        Bundle bundle = Util.toBundle(action);
        bundle.putString("EXTRA_CLASS_NAME", action.getClass().getName());
        bundle.putString("EXTRA_ID", action.getId());
        Intent intent = new Intent(context, ServiceGenericActions.class);
        intent.putExtras(bundle);
        return intent;
    }

    public static GenericAction parseIntent(Intent intent) {
        return intent == null?null:restoreAction(intent.getStringExtra("EXTRA_ID"), intent.getStringExtra("EXTRA_CLASS_NAME"), intent.getStringExtra("com.sampledev.common.EXTRA_JSON_PAYLOAD"), intent.getExtras());
    }

    /**
     * Returns null when the id, class name or payload is empty, when the class cannot be found or
     * is not a GenericAction, or when the serializer yields null.
     */
    public static GenericAction restoreAction(String id, String actionClassName, String actionPayload, Bundle originalExtras) {
        try {
            if(Util.isEmpty(id)) {
                return null;
            } else if(Util.isEmpty(actionClassName)) {
                return null;
            } else if(Util.isEmpty(actionPayload)) {
                return null;
            } else {
                // Passing false loads the class without running its static initializers, which the
                // subtype check below does not need.
                Class<?> actionClass = Class.forName(actionClassName, false, ServiceGenericActions.class.getClassLoader());
                // Checked before parsing, so the serializer is only ever asked to build
                // GenericAction types.
                if(!GenericAction.class.isAssignableFrom(actionClass)) {
                    return null;
                }
                GenericAction action = (GenericAction) Serializer.getInstance().parse(actionPayload, actionClass);
                if(action == null) {
                    return null;
                } else {
                    // The id and the original extras are set after parsing, so the rebuilt action
                    // keeps the id its pending subject was registered under.
                    action.setId(id);
                    action.setOriginalExtras(originalExtras);
                    return action;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * IntentService handles one intent at a time on its worker thread, so actions run in arrival
     * order and never overlap.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent != null) {
            NotificationInfo.startForegroundServiceIfNeeded(this, "Tasker Action", null);
            // The id is read on its own so a failure can still be matched to its subject when the
            // action cannot be rebuilt.
            String id = intent.getStringExtra("EXTRA_ID");
            GenericAction action = parseIntent(intent);
            if(action == null) {
                failPending(id, new RuntimeException("Generic Action Not Found: " + id));
            } else {
                // execute runs synchronously; the subject is completed only after it returns.
                action.execute(this);
                completeSuccess(action);
            }
        }

    }
}
