/*
 * Command built on AutoCommand, with a static helper that sends a non-empty message, wrapped as an
 * AutoAppsCommand, through a new AutoAppsSender.
 */
package com.fenvolia.common.tasker;

import android.content.Context;

import com.fenvolia.autoapps.AutoAppsCommand;
import com.fenvolia.autoapps.AutoAppsSender;

public class Command extends AutoCommand{

	public Command(String command) {
		super(command);
	}

	public static void sendCommandToAutoApps(Context context, String message) {
		if(com.fenvolia.common.Util.isEmpty(message))return;
		AutoAppsCommand newCommand = new AutoAppsCommand(message);
		AutoAppsSender sender = new AutoAppsSender(context);
		sender.send(newCommand);
	}

}
