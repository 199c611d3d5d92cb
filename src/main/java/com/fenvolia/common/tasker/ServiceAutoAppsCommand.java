/*
 * IntentService that forwards a command string carried in a PendingIntent to
 * Command.sendCommandToAutoApps. The forwarding runs on the service's worker thread.
 */
package com.fenvolia.common.tasker;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.fenvolia.common8.NotificationInfo;

public class ServiceAutoAppsCommand extends IntentService {
	private static final String EXTRA_COMMAND = "com.fenvolia.common.tasker.extra.COMMAND";

	public ServiceAutoAppsCommand() {
		super("ServiceAutoAppsCommand");
	}
	
	public static PendingIntent getPendingIntent(Context context, String command) {
		Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, ServiceAutoAppsCommand.class));
        intent.putExtra(EXTRA_COMMAND, command);
		// Uses a fresh request code from NotificationInfo.getAutoId. Android treats PendingIntents
		// that differ only in their extras as the same one, so a fixed code would make them share
		// one command.
		return PendingIntent.getService(context, NotificationInfo.getAutoId(context), intent, 0);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		// IntentService may deliver a null intent, and in that case nothing is sent.
		if (intent != null) {
			
			
			Command.sendCommandToAutoApps(this, intent.getStringExtra(EXTRA_COMMAND));
			
		}
	}

}
