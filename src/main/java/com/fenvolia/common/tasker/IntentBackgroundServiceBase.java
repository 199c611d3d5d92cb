/*
 * Base for Tasker action intents that start or stop a long-running background service.
 * Notification, LED, wakelock and start/stop settings are stored as Tasker values under keys
 * registered in addKeysToList. startService and stopService point this same intent at the service
 * class and send it with context.startService. Subclasses supply the service name, default
 * notification content and the destroy action. Once a running BackgroundServiceBase has been
 * attached, requestStop and updateForegroundNotification act on it directly.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.fenvolia.common.ConfigResources;
import com.fenvolia.common.action.ResultCallback;

public abstract class IntentBackgroundServiceBase extends IntentTaskerActionPlugin {

	/**
	 * Null until setBackgroundServiceBase is called. requestStop allows for that, but
	 * updateForegroundNotification needs it to be set first.
	 */
	private BackgroundServiceBase backgroundService;
	public IntentBackgroundServiceBase(Context context, Intent intent) {
		super(context, intent);
	}

	public IntentBackgroundServiceBase(Context context) {
		super(context);
	}

	public String getNotificationIcon() {
		return this
				.getTaskerValue(ConfigResources.StringRes.config_NotificationIcon);
	}

	public void setNotificationIcon(String notificationIcon) {
		this.setTaskerValue(
				ConfigResources.StringRes.config_NotificationIcon,
				notificationIcon);
	}

	public String getNotificationTitle() {
		return this
				.getTaskerValue(ConfigResources.StringRes.config_NotificationTitle);
	}

	public void setNotificationTitle(String notificationTitle) {
		this.setTaskerValue(
				ConfigResources.StringRes.config_NotificationTitle,
				notificationTitle);
	}

	public String getNotificationText() {
		return this
				.getTaskerValue(ConfigResources.StringRes.config_NotificationText);
	}

	public void setNotificationText(String notificationText) {
		this.setTaskerValue(
				ConfigResources.StringRes.config_NotificationText,
				notificationText);
	}

	/**
	 * Returns false when no value is stored; the same default applies to the
	 * persistent-notification flag.
	 */
	public Boolean getUseWakelock() {
		return this.getTaskerValue(
				ConfigResources.StringRes.config_UseWakelock, false);
	}

	public void setUseWakelock(Boolean useWakelock) {
		this.setTaskerValue(
				ConfigResources.StringRes.config_UseWakelock,
				useWakelock);
	}

	public Boolean getPersistentNotification() {
		return this
				.getTaskerValue(ConfigResources.StringRes.config_PersistentNotification,
						false);
	}

	public void setPersistentNotification(Boolean persistNotification) {
		this.setTaskerValue(
				ConfigResources.StringRes.config_PersistentNotification,
				persistNotification);
	}

	/**
	 * config_continuous is the key behind isStarting and setStarting. LED color, on and off are
	 * stored as strings and parsed only by the getLed*Int methods.
	 */
	@Override
	protected void addKeysToList() {
		super.addKeysToList();
		this.addBooleanKey(ConfigResources.StringRes.config_continuous);
		this.addBooleanKey(ConfigResources.StringRes.config_PersistentNotification);
		this.addStringKey(ConfigResources.StringRes.config_NotificationTitle);
		this.addStringKey(ConfigResources.StringRes.config_NotificationText);
		this.addStringKey(ConfigResources.StringRes.config_NotificationIcon);
		this.addStringKey(ConfigResources.StringRes.config_LedColor);
		this.addStringKey(ConfigResources.StringRes.config_LedOn);
		this.addStringKey(ConfigResources.StringRes.config_LedOff);
		this.addBooleanKey(ConfigResources.StringRes.config_UseWakelock);
	}

	/**
	 * Starts a new line with "Starting" or "Stopping" and the service name, adds each setting
	 * through appendIfNotNull, and finishes with the superclass's part.
	 */
	@Override
	protected void appendToStringBlurb(StringBuilder taskerCodeBlurb) {
		taskerCodeBlurb.append("\n");
		taskerCodeBlurb.append(this.isStarting() ? "Starting" : "Stopping");
		taskerCodeBlurb.append(" ");
		taskerCodeBlurb.append(this.getServiceName());
		this.appendIfNotNull(taskerCodeBlurb, "Persistent Notification",
				this.getPersistentNotification());
		this.appendIfNotNull(taskerCodeBlurb, "Notification Title",
				this.getNotificationTitle());
		this.appendIfNotNull(taskerCodeBlurb, "Notification Text",
				this.getNotificationText());
		this.appendIfNotNull(taskerCodeBlurb, "LED Color ", this.getLedColor());
		this.appendIfNotNull(taskerCodeBlurb, "Led On", this.getLedOn());
		this.appendIfNotNull(taskerCodeBlurb, "Led Off", this.getLedOff());
		this.appendIfNotNull(taskerCodeBlurb, "Keep Awake",
				this.getUseWakelock());
		super.appendToStringBlurb(taskerCodeBlurb);
	}

	/**
	 * An intent that lacks the continuous flag reads as a stop request.
	 */
	public boolean isStarting() {
		return this.getTaskerValue(ConfigResources.StringRes.config_continuous,
				false);
	}

	public abstract void fireWhenAlreadyRunning(
			ResultCallback<ActionFireResult> callback);

	/**
	 * When this is an alpha build without an alpha license, the user is notified and the callback
	 * gets a failed result with code "asub", so the subclass's fireWhenAlreadyRunning never runs.
	 */
	public void fireWhenAlreadyRunningBase(
			ResultCallback<ActionFireResult> callback) {
		if (this.isAlpha() && !this.isLicensedAlpha()) {
			this.notifyAlphaNotSubscribed();
			callback.run(new ActionFireResult(false, "asub", "Alpha - not subscribed"));
			return;
		}

		this.fireWhenAlreadyRunning(callback);
	}

	public abstract String getServiceName();

	protected abstract String getNotifierAction();

	protected abstract String getDefaultNotificationText();

	protected abstract int getDefaultNotificationIcon();

	protected abstract String getDefaultNotificationTitle();

	protected abstract void insertLogBackgroundService(String title);

	/**
	 * Empty hook for subclasses to override.
	 */
	protected void doAlwaysOnIntentReceived() {

	}

	public abstract ResultCallback<ResultCallback<ActionFireResult>> getDestroyAction();

	public String getLedColor() {
		return this
				.getTaskerValue(ConfigResources.StringRes.config_LedColor);
	}

	public void setLedColor(String ledColor) {
		this.setTaskerValue(ConfigResources.StringRes.config_LedColor,
				ledColor);
	}

	public String getLedOn() {
		return this
				.getTaskerValue(ConfigResources.StringRes.config_LedOn);
	}

	public void setLedOn(String ledOn) {
		this.setTaskerValue(ConfigResources.StringRes.config_LedOn, ledOn);
	}

	public String getLedOff() {
		return this
				.getTaskerValue(ConfigResources.StringRes.config_LedOff);
	}

	public void setLedOff(String ledOff) {
		this.setTaskerValue(ConfigResources.StringRes.config_LedOff, ledOff);
	}

	/**
	 * Does nothing when no service has been attached.
	 */
	protected void requestStop() {
		if (this.backgroundService != null)
			this.backgroundService.stopSelf();
	}

	public void setStarting(Boolean starting) {
		this.setTaskerValue(ConfigResources.StringRes.config_continuous,
				starting);
	}

	public int getLedOnInt() {
		return com.fenvolia.common.Util.parseInt(this.getLedOn());
	}

	/**
	 * Color.WHITE is passed to parseColor as the fallback color.
	 */
	public int getLedColorInt() {
		return com.fenvolia.common.Util.parseColor(this.getLedColor(),
				Color.WHITE);
	}

	public int getLedOffInt() {
		return com.fenvolia.common.Util.parseInt(this.getLedOff());
	}

	/**
	 * Forces the persistent notification on, replacing any configured value, before this intent is
	 * sent to the service.
	 */
	public void startService() {
		this.setClass(context, this.getLongRunningServiceClass());
		this.setStarting(true);
		this.setPersistentNotification(true);
		context.startService(this);
	}

	/**
	 * Sent through startService as well, so the running service receives the STOP action as a new
	 * start command rather than being stopped from outside.
	 */
	public void stopService() {
		this.setClass(context, this.getLongRunningServiceClass());
		this.setStarting(false);
		this.setAction(BackgroundServiceBase.STOP);
		context.startService(this);
	}

	public void setBackgroundServiceBase(
			BackgroundServiceBase backgroundServiceBase) {
		this.backgroundService = backgroundServiceBase;
	}

	protected void updateForegroundNotification(String title, String text) {
		this.backgroundService.updateForegroundNotification(title, text);
		
	}

	/**
	 * By default reuses the main notification icon; subclasses may return a separate status bar
	 * icon.
	 */
	protected int getDefaultStatusBarNotificationIcon() {
		return getDefaultNotificationIcon();
	}
}
