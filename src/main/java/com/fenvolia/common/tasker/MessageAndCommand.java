/*
 * Holds one message together with a list of commands and a list of command parameters. Both lists
 * are created on first use, so their getters never return null. addCommand appends to the command
 * list, while setCommand replaces the whole list with a single entry.
 */
package com.fenvolia.common.tasker;

import java.util.ArrayList;

public class MessageAndCommand {
	private ArrayList<String> commands;
	private ArrayList<String> commandParam;
	private String message;

	public void addCommand(String command) {
		if (commands == null)
			this.commands = new ArrayList<String>();
		this.commands.add(command);
	}

	public void addCommandParam(String commandParam) {
		this.getCommandParams().add(commandParam);
	}

	public ArrayList<String> getCommand() {
		if (commands == null)
			this.commands = new ArrayList<String>();
		return commands;
	}

	public ArrayList<String> getCommandParams() {
		if (commandParam == null)
			commandParam = new ArrayList<String>();
		return commandParam;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Drops any earlier commands and leaves a list holding only this one.
	 */
	public void setCommand(String command) {
		commands = new ArrayList<String>();
		commands.add(command);
	}

	

	public void setMessage(String message) {
		this.message = message;
	}

}
