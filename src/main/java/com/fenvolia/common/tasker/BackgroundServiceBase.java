/*
 * Runs a Tasker-driven background service that keeps working until it is stopped. Each non-STOP
 * start intent goes through setTaskerIntents, which builds or refreshes the plugin wrapper that
 * supplies all settings. On the first starting intent, onStartCommand creates a partial wake lock,
 * shows the foreground notification, records the service as active and fires the action; later
 * starting intents only refresh the notification and call the plugin's already-running hook.
 * onDestroy runs the plugin's destroy action, removes the notification, releases the wake lock and
 * records the service as inactive. The active status is a boolean preference keyed by class name
 * and is also announced through a local broadcast.
 */
package com.fenvolia.common.tasker;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.fenvolia.common.BitmapLoader;
import com.fenvolia.common.Prefs;
import com.fenvolia.common.action.ResultCallback;

//The service just receives one intent for starting (the starting conditions) and one for stopping, then it goes on doing something in the background until it's stopped.
public abstract class BackgroundServiceBase
		extends ServiceLongRunningTaskerAction {

	/**
	 * Action that makes onStartCommand stop the service; the foreground notification's content
	 * intent carries it, so tapping the notification stops the service.
	 */
	public static final String STOP = "com.fenvolia.common.tasker.STOP";
	private NotificationCompat.Builder builder;
	/**
	 * Null until the first starting intent and cleared again in onDestroy; onStartCommand treats
	 * null as "not yet running", so a repeat start does not fire the action twice.
	 */
	PowerManager.WakeLock wakeLock;

	// Represents the very specific tasker intents you want to receive,
	// which this plugin is all about.
	private IntentTaskerActionPlugin taskerIntent;

	/**
	 * The same object as taskerIntent, cast in setTaskerIntents; it stays null until a non-STOP
	 * intent arrives.
	 */
	IntentBackgroundServiceBase taskerIntentBackground = null;
	private boolean hasForegroundNotification = false;

	/**
	 * Returns the stored preference flag as the text "true" or "false".
	 */
	public static String getServiceStatusPref(Context context, Class<?> serviceClass) {
		return Prefs.getBoolean(context, getServiceStatusPref(serviceClass)) ? "true"
				: "false";
	}

	private static String getServiceStatusPref(Class<?> serviceClass) {
		// One key per service class, for example "servicestatus" followed by the fully qualified
		// class name.
		return "servicestatus" + serviceClass.getName();
	}

	/**
	 * Built from the default title's hash so that startForeground calls in
	 * updateForegroundNotification reuse the same id and replace the notification instead of
	 * adding one.
	 */
	private int getForegroundId() {
		return (taskerIntentBackground.getDefaultNotificationTitle() + "Foreground")
				.hashCode();
	}

	/**
	 * The broadcast is sent only once a plugin wrapper exists, but the preference is written in
	 * every case.
	 */
	private void notifyBackgroundServiceChanged(boolean isActive) {
		if (taskerIntentBackground != null) {
			Intent intent = new Intent(
					taskerIntentBackground.getNotifierAction());
			final LocalBroadcastManager localInstance = LocalBroadcastManager
					.getInstance(this.context);
			localInstance.sendBroadcast(intent);
		}
		setServiceStatusPref(context, getClass(), isActive);
	}

	private static void setServiceStatusPref(Context context,
			Class<?> serviceClass, boolean isActive) {
		Prefs.setBoolean(context, getServiceStatusPref(serviceClass), isActive);
	}

	/**
	 * Decides only whether the lock is acquired; the lock object itself is created either way.
	 */
	protected boolean useWakeLock(final IntentBackgroundServiceBase intentBackgroundService) {
		return intentBackgroundService.getUseWakelock();
    }

	/**
	 * Taken from the plugin in setTaskerIntents and run in onDestroy with this service's result
	 * callback.
	 */
	private ResultCallback<ResultCallback<ActionFireResult>> taskerIntentDestroyAction = null;

	/**
	 * Starts a new builder on each call. A plugin with persistent notification turned off shows
	 * nothing; otherwise its custom title, text, icon and LED settings are used, and the title and
	 * text fall back to the plugin defaults when not set.
	 */
	public void createNotificationIfNeeded(int flags) {
		this.builder = new NotificationCompat.Builder(this.context);
		boolean createForegroundNotification = true;
		String title = null;
		String description = null;
		if (taskerIntent != null) {
			if (taskerIntentBackground.getPersistentNotification()) {
				createForegroundNotification = true;
				title = taskerIntentBackground.getNotificationTitle();
				description = taskerIntentBackground.getNotificationText();
				String iconPath = taskerIntentBackground.getNotificationIcon();

				Bitmap icon;

				// A null or empty icon path falls back to the plugin's default icon resource.
				if (iconPath != null && !iconPath.equals("")) {
					icon = BitmapLoader.load(iconPath);
				} else {
					icon = BitmapLoader
							.load(this, taskerIntentBackground.getDefaultNotificationIcon());
					this.builder.setLargeIcon(icon);
				}
				this.builder.setLargeIcon(icon);
				// LED lights are set only when the plugin has a color configured.
				if (taskerIntentBackground.getLedColor() != null) {
					this.builder
							.setLights(taskerIntentBackground.getLedColorInt(),
									taskerIntentBackground.getLedOnInt(),
									taskerIntentBackground.getLedOffInt());
				}
			} else {
				createForegroundNotification = false;
			}
		}

		if (createForegroundNotification) {
			Intent broadcastIntent = new Intent(this.context,
					this.getClass());
            broadcastIntent.setAction(STOP);
			this.builder.setContentIntent(PendingIntent.getService(this.context, 1,
					broadcastIntent, PendingIntent.FLAG_IMMUTABLE));

			// Still null when the custom values were not read, so the default title and text are
			// used.
			if (title == null) {
				title = taskerIntentBackground.getDefaultNotificationTitle();
			}
			if (description == null) {
				description = taskerIntentBackground.getDefaultNotificationText();
			}

			this.builder
					.setSmallIcon(
							taskerIntentBackground
									.getDefaultStatusBarNotificationIcon())
					.setContentTitle(title).setContentText(description);
			this.builder.setPriority(NotificationCompat.PRIORITY_MIN);

            Notification notification = this.builder.build();
            // Marks the notification as showing so that later updateForegroundNotification calls
            // take effect.
            startForeground(getForegroundId(), notification);

            this.hasForegroundNotification = true;
		}
	}

	@Override
	public IBinder onBind(final Intent intent) {
		// The service cannot be bound and is driven only by start intents.
		return null;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The destroy action runs first, while the wake lock is still held and the status still
		// reads active.
		if (this.taskerIntentDestroyAction != null) {
            this.taskerIntentDestroyAction
                    .run(this.getResultCallback(this.taskerIntent));
        }

        stopForeground(true);
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
				// Logged only when a lock was actually held and released.
				taskerIntentBackground
						.insertLogBackgroundService("Wakelock Released");
			}
			wakeLock = null;
		}
		notifyBackgroundServiceChanged(false);
    }

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// Other methods read this.context, so it is assigned before any of them run.
		context = this;
		if (intent != null) {
			if (intent != null
					&& intent.getAction() != null
					&& intent.getAction().equals(BackgroundServiceBase.STOP)) {
				// Cleanup of the notification, wake lock and status happens in onDestroy.
				stopSelf();
			} else {
				setTaskerIntents(intent);

				// Runs for every non-STOP intent, before the starting check.
				taskerIntentBackground.doAlwaysOnIntentReceived();

				if (taskerIntentBackground.isStarting()) {

					// A null wake lock means the service has not started yet; this branch is the
					// first start.
					if (intent != null
							&& wakeLock == null) {

						PowerManager powerManager = (PowerManager) context
								.getSystemService(Context.POWER_SERVICE);
						if (wakeLock == null
								|| !wakeLock.isHeld())
						{
							// The tag is the default title with "Wakelock" appended.
							wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, taskerIntentBackground
									.getDefaultNotificationTitle()
									+ "Wakelock");
							if (useWakeLock(taskerIntentBackground)) {
									wakeLock.acquire();
							}
						}

						createNotificationIfNeeded(flags);

						taskerIntentBackground
								.insertLogBackgroundService("Service started");
						notifyBackgroundServiceChanged(true);

						// The action is fired only here, on the first start.
						this.fireTaskerIntent(taskerIntent);
					} else if (intent != null
							&& taskerIntentBackground != null) {
						// Already running: the notification is rebuilt and the plugin decides how
						// to handle the repeated start.
						createNotificationIfNeeded(flags);
						taskerIntentBackground
								.fireWhenAlreadyRunningBase(this.getResultCallback(taskerIntent));
					}
				} else {
					// The received intent does not start the service
					stopSelf();
				}

			}
		}

		// With START_STICKY the system may recreate the service with a null intent, which the null
		// check above ignores.
		return Service.START_STICKY;
    }

	/**
	 * Keeps the existing wrapper when the new intent is of the same type, updating only its extras
	 * and Tasker completion intent; otherwise the factory builds a new one. The wrapper must be an
	 * IntentBackgroundServiceBase, or the cast fails.
	 */
	public void setTaskerIntents(final Intent intent) {
		if (this.taskerIntent == null
				|| !IntentTaskerPlugin.isOfType(this.context, intent,
						this.taskerIntent.getClass())) {
			this.taskerIntent = this.getIntentFactoryNotNull().get(intent);
		} else {
			this.taskerIntent.setExtraBundle(intent);
			// Copies the latest completion intent so the result is reported for the newest
			// request.
			this.taskerIntent.originalIntent.putExtra(
					"net.dinglisch.android.tasker.extras.COMPLETION_INTENT",
					TaskerPlugin.Setting.getExtraCompletionIntent(intent));

		}

		this.taskerIntentBackground = (IntentBackgroundServiceBase) this.taskerIntent;
		this.taskerIntentBackground.setBackgroundServiceBase(this);

		// A null destroy action leaves the previously stored one in place.
		if (this.taskerIntentBackground.getDestroyAction() != null) {
			this.taskerIntentDestroyAction = this.taskerIntentBackground
					.getDestroyAction();
		}
	}

	@Override
	protected boolean shouldStopOnSignalFinish() {
		// The service keeps running after the action signals that it has finished.
		return false;
	}


	public void updateForegroundNotification(String title, String text) {
		// Does nothing until createNotificationIfNeeded has started the foreground notification; a
		// null argument keeps the previous title or text.
		if (!this.hasForegroundNotification)
			return;

		if (title != null)
			this.builder.setContentTitle(title);
		if (text != null)
			this.builder.setContentText(text);
        Notification notification = this.builder.build();
        startForeground(getForegroundId(), notification);

	}

}
