/*
 * Wraps a received message together with its parse by Util.getMessageAndCommand and exposes the
 * pieces as Tasker variables through annotated getters; setText replaces the text and the parse
 * together.
 */
package com.fenvolia.common.tasker;

public class AutoCommand {
	private String text;
	public AutoCommand( String text) {
		this.text = text;
		this.parsedMessage = Util.getMessageAndCommand(text);
	}

	MessageAndCommand parsedMessage;
	
	@TaskerVariable(Name="comm", Label="Command at the right of =:=, if there's only 1 =:=")
	public String getCommand() {
		// Returns the first command whenever at least one exists. getCommands returns null unless
		// there are two or more, so with exactly one command only this getter gives a value.
		return parsedMessage!=null && parsedMessage.getCommand().size()>=1?parsedMessage.getCommand().get(0):null;
	}
	
	@TaskerVariable(Name="comm", Label="Commands at the right of =:=, if there's more than 1 =:=", Multiple=true)
	public String[] getCommands() {
		return parsedMessage!=null && parsedMessage.getCommand().size() > 1?parsedMessage.getCommand().toArray(new String[parsedMessage.getCommand().size()]):null;
	}
	
	@TaskerVariable(Name="message", Label="The whole message that was received")
	public String getMessage() {
		if (text != null) {
			text = text.trim();
		}
		return text;
	}
	
	public MessageAndCommand getMessageAndCommand() {
		return parsedMessage;
	}
	
	@TaskerVariable(Name="par", Label="Paramaters at the left of =:=", Multiple=true)
	public String[] getParamaters() {
		return parsedMessage!=null?parsedMessage.getCommandParams().toArray(new String[parsedMessage.getCommandParams().size()]):null;
	}
	
	public void setText(String text) {
		this.text = text;
		this.parsedMessage = Util.getMessageAndCommand(text);
	}
	
	@Override
	public String toString() {
		return getMessage();
	}
}
