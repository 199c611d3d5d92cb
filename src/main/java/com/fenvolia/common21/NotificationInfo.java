/*
 * Adds reply support for notifications posted by other apps. getReply finds the first wearable
 * action that carries remote inputs and wraps those inputs, the notification extras and the
 * action's PendingIntent in a ReplyInfo. reply then stores the text under the first input's result
 * key, attaches the results to a fill-in intent and sends the PendingIntent. Below Lollipop,
 * getReply returns null and reply returns a failed ActionFireResult with code "minapi". Each
 * failure carries a short code and a message.
 */
package com.fenvolia.common21;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common8.AndroidVersion;
import com.fenvolia.common8.ReplyInfo;
import com.fenvolia.log.ActivityLogTabs;

import java.util.List;

public class NotificationInfo extends com.fenvolia.common8.NotificationInfo {

	public NotificationInfo(Context context) {
		super(context);
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static ReplyInfo getReply(Context context, StatusBarNotification sbn) {
		ReplyInfo replyInfo = null;
		// A null notification or an older platform yields null, which reply turns into the
		// "noargs" failure.
		if (AndroidVersion.isAtLeast(Build.VERSION_CODES.LOLLIPOP) && sbn != null) {
			try {
				Notification notification = sbn.getNotification();
				// Use the first wearable action that accepts remote input.
				// Its action intent receives the value that was input.
				Notification.WearableExtender wearableExtender = new Notification.WearableExtender(notification);
				List<Notification.Action> notificationActions = wearableExtender.getActions();
				// Actions without remote inputs are skipped, so a notification with no reply
				// action also leaves replyInfo null.
				for (Notification.Action action : notificationActions) {
					RemoteInput[] remoteInputs = action.getRemoteInputs();
					if (remoteInputs != null && remoteInputs.length > 0){
						replyInfo = new ReplyInfo(
								remoteInputs,
								notification.extras,
								action.actionIntent
						);
						break;
					}
				}
			} catch (RuntimeException e) {
				ActivityLogTabs.addLog(context, "Error getting reply info: " + e.toString(), "Notifications");
			} catch (Exception e) {
				Util.logException(context, e);
			}
		}
		return replyInfo;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static ActionFireResult reply(Context context, StatusBarNotification statusBarNotification, String text) {
		ReplyInfo replyInfo = getReply(context, statusBarNotification);
		return reply(context, replyInfo, text);

	}
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static ActionFireResult reply(Context context, ReplyInfo replyInfo, String text) {
		if (AndroidVersion.isAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
			if (replyInfo!=null){
				// Only the first remote input receives the text; addResultsToIntent then copies
				// the bundle values for all of the inputs into the fill-in intent.
				replyInfo.extras.putCharSequence(replyInfo.remoteInputs[0].getResultKey(), text);
				Intent fillInIntent = new Intent();
				fillInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				RemoteInput.addResultsToIntent(replyInfo.remoteInputs, fillInIntent, replyInfo.extras);
				try {
					// Request code 0; the fill-in intent is merged into the action's own intent
					// when it is sent.
					replyInfo.pendingIntent.send(context, 0, fillInIntent);
					return new ActionFireResult(true);
				} catch (PendingIntent.CanceledException e) {
					return new ActionFireResult(false, "cancelled", "Can't perform Intercepted action. It has been cancelled.");
				}
			} else {
				return new ActionFireResult(false, "noargs", "Didn't get remote input");
			}
		} else
			return new ActionFireResult(false, "minapi", "You need Lollipop or above to use replies");
	}
}
