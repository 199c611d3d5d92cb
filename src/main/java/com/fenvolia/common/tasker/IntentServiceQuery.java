/*
 * Answers Tasker condition queries and sends query requests out to other plugins. onHandleIntent
 * reads the result receiver from the incoming intent and builds the plugin object through the
 * inherited factory. It then picks result code 16, 17 or 18 and sends that code back with a
 * bundle, which carries the plugin's local variables only when the condition holds. The static
 * requestQueryThroughServiceOrBroadcast first starts each service that handles the REQUEST_QUERY
 * action. It then broadcasts the caller's intent to receivers in packages not reached that way.
 */
package com.fenvolia.common.tasker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.fenvolia.common.Util;
import com.fenvolia.common.callbacks.Func2;
import com.fenvolia.common8.ServiceStarter;
import com.fenvolia.reactive.rx.util.RxUtilsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public abstract class IntentServiceQuery extends IntentServiceTasker<IntentTaskerConditionPlugin> {

    @Override
    protected String getForegroundTitle() {
        return "Checking Tasker Condition";
    }

    public IntentServiceQuery() {
        super(IntentServiceQuery.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without a receiver there is nowhere to send an answer, so the query is dropped with no
        // reply.
        ResultReceiver resultReceiverPassedByTasker = TaskerPlugin.Condition.getResultReceiver(intent);
        if (resultReceiverPassedByTasker == null) return;
        // The message id is stored on the plugin object before any check runs, so it is already
        // set when the plugin object's own checks below are called.
        int messageId = TaskerPlugin.Event.retrievePassThroughMessageID(intent);
        IntentTaskerConditionPlugin taskerIntent = getIntentFactoryNotNull().get(intent);
        // If the factory cannot build a plugin object from this intent, the receiver gets no reply
        // at all.
        if (taskerIntent == null) {
            return;
        }
        taskerIntent.setMessageId(messageId);

        Integer resultCode = null;
        Bundle bundle = new Bundle();
        // When the plugin object reports a broadcast-receiver query, the answer is unknown and the
        // bundle stays empty.
        if (taskerIntent.onCalledByBroadcastReceiverQuery(intent)) {
            // condition unknown
            resultCode = 18;
        } else {
            // An event queried with messageId -1 is answered unsatisfied at once, without
            // evaluating the condition.
            if (taskerIntent.isTaskerEvent() && messageId == -1) {
                // condition unsatisfied
                resultCode = 17;
            }
            if (resultCode == null) {
                resultCode = getResultCodeFromConditionSatisfied(taskerIntent, bundle);
            }
        }
        // resultCode is non-null here because every branch above assigns it before this send.
        resultReceiverPassedByTasker.send(resultCode, bundle);
    }

    /**
     * Evaluates the condition through isConditionSatisfiedBase. Only when it holds does it add the
     * Tasker variables bundle built by BroadcastReceiverTasker.updateTaskerVars, so an unsatisfied
     * result sends an empty bundle.
     */
    private int getResultCodeFromConditionSatisfied(IntentTaskerConditionPlugin taskerIntent, Bundle bundle) {
        boolean isConditionSatisfied = taskerIntent.isConditionSatisfiedBase();
        // 16: condition satisfied, 17: condition unsatisfied
        int resultCode = isConditionSatisfied ? 16 : 17;
        if (isConditionSatisfied) {
            bundle.putBundle("net.dinglisch.android.tasker.extras.VARIABLES", BroadcastReceiverTasker.updateTaskerVars(IntentServiceQuery.this, taskerIntent, new Func2<Context, Intent, HashMap<String, String>>() {
                @Override
                public HashMap<String, String> call(Context context, Intent intent) {
                    // The callback ignores its context and intent arguments and reads the
                    // variables from the captured plugin object.
                    return getLocalVarAndValues(taskerIntent);
                }
            }, false));
        }
        return resultCode;
    }

    /**
     * The plugin object fills a fresh map itself; if it adds nothing, the map sent on is empty.
     */
    private HashMap<String, String> getLocalVarAndValues(IntentTaskerPlugin taskerIntent) {
        HashMap<String, String> localVarAndValues = new HashMap<>();
        taskerIntent.fillLocalVarsAndValues(localVarAndValues);
        return localVarAndValues;
    }

    /**
     * Order matters: the service pass must run first, because its package list decides which
     * receivers the broadcast pass skips.
     */
    public static void requestQueryThroughServiceOrBroadcast(Context context, Intent intent) {
        List<String> successPackages = requestQueryThroughServicesAndGetSuccessPackages(context, intent);
        requestQueryThroughBroadcasts(context, intent, successPackages);
    }

    private static void requestQueryThroughBroadcasts(Context context, Intent intent, List<String> successPackages) {
        // With no service packages, the caller's intent is broadcast once unchanged, leaving
        // delivery to whatever the intent already targets.
        if (successPackages.isEmpty()) {
            context.sendBroadcast(intent);
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        // Otherwise each matching receiver gets its own explicit broadcast. For example, with
        // services in package A and receivers in A and B, only B's receiver is sent the intent.
        List<ResolveInfo> resolveInfos = packageManager.queryBroadcastReceivers(new Intent("com.twofortyfouram.locale.intent.action.REQUEST_QUERY"), 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            ActivityInfo componentInfo = resolveInfo.activityInfo;
            String packageName = componentInfo.applicationInfo.packageName;
            if (successPackages.contains(packageName)) continue;
            // setComponent changes the caller's intent itself, so after the loop the intent names
            // the last receiver it was sent to.
            intent.setComponent(new ComponentName(componentInfo.packageName, componentInfo.name));
            context.sendBroadcast(intent);
        }
    }

    private static List<String> requestQueryThroughServicesAndGetSuccessPackages(final Context context, final Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // Services are found by the REQUEST_QUERY action alone; the caller's intent only supplies
        // the extras that each copy carries.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentServices(new Intent("com.twofortyfouram.locale.intent.action.REQUEST_QUERY"), 0);
        List<String> successPackages = new ArrayList<>();
        for (final ResolveInfo resolveInfo : resolveInfos) {
            ServiceInfo componentInfo = resolveInfo.serviceInfo;
            final ApplicationInfo applicationInfo = componentInfo.applicationInfo;
            // Each service gets its own copy, so a start that runs later in the background still
            // goes to its own service.
            final Intent serviceIntent = new Intent(intent).setComponent(new ComponentName(componentInfo.packageName, componentInfo.name));
            // retried up to 3 times; the result itself is ignored
            RxUtilsKt.subscribeWithResult(RxUtilsKt.getResultInBackground(new Function0<ComponentName>() {
                @Override
                public ComponentName invoke() {
                    try {
                        return ServiceStarter.startServiceForeground(context, applicationInfo, serviceIntent);
                    } catch (Throwable e) {
                        // wait before the next attempt
                        Util.sleep(3000L);
                        throw e;
                    }
                }
            }).a(3L), new Function1<ComponentName, Unit>() {
                @Override
                public Unit invoke(ComponentName componentName) {
                    return Unit.INSTANCE;
                }
            });
            // The package is recorded as soon as the start is handed to the background call,
            // without waiting for it. A start that later fails still keeps that package out of the
            // broadcast pass.
            String successPackage = applicationInfo.packageName;
            successPackages.add(successPackage);
        }
        return successPackages;
    }

}
