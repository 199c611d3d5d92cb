/*
 * Describes one Android notification as a mutable, chainable object and turns it into a posted
 * notification. notifyAutomaticType picks a style from the content: media buttons, big picture,
 * inbox list, big text or basic. getNotifificationBuilder first resolves a large icon, then
 * getNotificationBuilderAction fills a Notification.Builder with text, icons, intents, buttons,
 * sound, lights, wearable pages and channel settings. The notify overloads post the result with an
 * id derived from the string id, or from a counter, plus an optional tag. Several pieces of state
 * are shared by every instance: a cached decision about bitmap status bar icons, one static media
 * session, an in-memory id counter and a request-code counter kept in preferences.
 */
package com.fenvolia.common8;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.app.Service;
import android.companion.AssociationRequest;
import android.companion.CompanionDeviceManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Html;
import android.widget.RemoteViews;

import com.fenvolia.common.App;
import com.fenvolia.common.BitmapLoader;
import com.fenvolia.common.CollectionUtil;
import com.fenvolia.common.ConfigResources;
import com.fenvolia.common.Dimensions;
import com.fenvolia.common.Serializer;
import com.fenvolia.common.Prefs;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Filter;
import com.fenvolia.common.action.ResultCallback;
import com.fenvolia.common.dialogs.ProgressDialogHelper;
import com.fenvolia.common.genericactions.GenericAction;
import com.fenvolia.common.genericactions.ServiceGenericActions;
import com.fenvolia.common.h.DeletePictureService;
import com.fenvolia.common.web.ImageManager;
import com.fenvolia.common8.activity.ActivityRunIntentWithUnlockedScreen;
import com.fenvolia.c.AppIcon;
import com.fenvolia.log.ActivityLogTabs;
import com.fenvolia.reactive.rx.util.DialogRx;
import com.fenvolia.reactive.rx.util.RxSchedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Every setter returns this so calls can be chained. Intents, PendingIntents, bitmaps, the
 * context, the action types and the unlock flags are declared transient. fromJson calls init after
 * parsing, which restores the context and me and resets all seven action types to Service.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NotificationInfo {

	/**
	 * Chooses the PendingIntent factory in getActionPendingIntent: Service uses getService,
	 * Activity uses getActivity, and any other value uses getBroadcast.
	 */
	public enum NotificationInfoActionType {
		Activity, Service, BroadcastReceiver,
	}

	/**
	 * Extra key read from action1 to action5 Intents as the second choice for the button label,
	 * after a non-empty ACTIONNAME extra and before the configured actionNLabel.
	 */
	public static final String ACTIONTITLE = "actiontitle";
    /**
     * Extra key read first when a button label is derived; an empty value counts as absent because
     * it passes through getNullIfEmpty.
     */
    public static final String ACTIONNAME = "actionname";
	/**
	 * Preference key for the user switch that allows bitmap icons in the status bar and on
	 * buttons; when it is unset, getShouldUseStatusBarIconClass reads it as true.
	 */
	public static final String PREF_KEY_SHOULDUSESTATUSBARICONCLASS = "SHOULDUSESTATUSBARICONCLASS";

	/**
	 * Wraps a raw Intent into a PendingIntent of the given type, or passes the ready PendingIntent
	 * through when one is given, and optionally routes it through the unlock activity. The button
	 * itself is built by the overload below.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification.Builder addAction(Notification.Builder notificationBuilder, int actionId, String text, Intent intent,
			NotificationInfoActionType actionType, PendingIntent actionPending, String iconSource, boolean unlockScreen) {
		return addAction(notificationBuilder, actionId, text, getActionPendingIntent(intent, actionType, actionPending, unlockScreen),
				iconSource);

	}

	/**
	 * Adds one button. On Lollipop and later, when an icon source is given and bitmap icons are
	 * allowed, the image is loaded and scaled to a 32dp square and used as an Icon. Otherwise the
	 * resource id is used. Each call also increments countActions.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification.Builder addAction(Notification.Builder notificationBuilder, int actionId, String text, PendingIntent pendingIntent,
			String iconSource) {
		if (AndroidVersion.isAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
			Notification.Action.Builder actionBuilder = null;
			// The label goes through html, so a label starting with "%" becomes empty, and markup
			// such as "</" turns into styled text.
			CharSequence textFormatted = html(text);
			if (iconSource != null) {
				if (canUseIconsInStatusBar()) {
					Integer iconSize = Dimensions.toPx(context, 32);
					Bitmap icon = ImageManager.resize(ImageManager.getImage(context, iconSource), iconSize, iconSize);
					if (icon != null) {
						actionBuilder = new Notification.Action.Builder(Icon.createWithBitmap(icon), textFormatted, pendingIntent);
					}
				}
			}
			// Reached when no icon source was given, bitmap icons are disabled on this device or
			// by preference, or the image could not be loaded.
			if (actionBuilder == null) {
				actionBuilder = new Notification.Action.Builder(actionId, textFormatted, pendingIntent);
			}
			Notification.Action action = actionBuilder.build();
			notificationBuilder.addAction(action);
		} else {
			// Before Lollipop the builder only accepts an icon resource, a title and an intent.
			notificationBuilder.addAction(actionId, html(text), pendingIntent);
		}

		// Copies the button into a WearableExtender so it also shows on a paired watch. This is
		// skipped when the notification is marked local-only.
		if ((!isLocalOnly()) && (AndroidVersion.isAtLeast(Build.VERSION_CODES.LOLLIPOP))) {
			notificationBuilder.extend(new Notification.WearableExtender()
					.addAction(new Notification.Action(actionId, html(text), pendingIntent)));
		}
		// countActions counts every button this method adds, including the share buttons. Nothing
		// in this class resets it except setCountActions.
		countActions++;
		return notificationBuilder;
	}

	/**
	 * Reads the user preference that allows bitmap icons; a missing value defaults to true.
	 */
	public static Boolean getShouldUseStatusBarIconClass() {
		return Prefs.getBoolean(App.getInstance(), PREF_KEY_SHOULDUSESTATUSBARICONCLASS, true);
	}

	public static void setShouldUseStatusBarIconClass(Boolean value) {
		Prefs.putBoolean(App.getInstance(), PREF_KEY_SHOULDUSESTATUSBARICONCLASS, value.booleanValue());
	}

	/**
	 * The preference is checked on every call, so switching it off takes effect at once. The
	 * device check is computed once per process and cached in the static field. Worked case: on an
	 * API 23 device whose model is in the list the result is false. On API 24 or later isAtMost(M)
	 * is false, so the same model gets true.
	 */
	private static boolean canUseIconsInStatusBar() {
		if (!getShouldUseStatusBarIconClass()) {
			return false;
		}
		if (canUseIconsInStatusBar == null) {
			boolean isAtLeastApi23 = AndroidVersion.isAtLeast(Build.VERSION_CODES.M);
			// Models on which bitmap status bar icons are not used
			boolean isModelBlacklisted = AndroidVersion.isAtMost(Build.VERSION_CODES.M) && CollectionUtil.any(App.getInstance(), new Filter<String, Boolean>() {
				@Override
				public Boolean call(String model) throws Exception {
					return model.equals(Build.MODEL);
				}
			}, new String[] { "SGP612",  "SGP611",
					"SGP621",  "SGP641",
					"E6833",   "E6883",
					"E6853",   "D5803",
					"D6603",   "E6653",
					"F3216",   "SM-N910G",
					"SM-G900I","SM-T800",
					"SM-N910C","Le X522",
					"SM-T713", "SM-G900F",
					"SM-N915FY","SM-G800F",
					"SM-N910T","SM-G900W8" });
			// Bitmap small icons need Icon, which exists from API 23 on, so older versions always
			// get false here.
			canUseIconsInStatusBar = isAtLeastApi23 && !isModelBlacklisted;
		}
		return canUseIconsInStatusBar;
	}

	/**
	 * Process-wide cache shared by all instances; null means the device check has not run yet.
	 */
	private static Boolean canUseIconsInStatusBar = null;

	/**
	 * Attaches a direct-reply button when the platform supports RemoteInput (KitKat Watch and
	 * later), a reply label is set, and either a reply Intent or a PendingIntent exists. Otherwise
	 * the builder is returned unchanged. The typed reply is stored under KEY_TEXT_REPLY and
	 * free-form input is allowed. Preset choices are added only when the array is non-empty.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
	public static Notification.Builder addReplyAction(Notification.Builder notificationBuilder, NotificationInfo notificationInfo,
			String[] replyChoices) {
		if (AndroidVersion.isBelow(Build.VERSION_CODES.KITKAT_WATCH)) {
			return notificationBuilder;
		}
		String replyLabel = notificationInfo.getReplyLabel();
		Intent replyIntent = notificationInfo.getReplyAction();
		PendingIntent replyIntentPending = notificationInfo.getReplyActionPending();
		if (replyLabel == null) {
			return notificationBuilder;
		}
		if ((replyIntent == null) && (replyIntentPending == null)) {
			return notificationBuilder;
		}
		RemoteInput.Builder remoteInputBuilder = new RemoteInput.Builder(KEY_TEXT_REPLY).setLabel(replyLabel)
				.setAllowFreeFormInput(true);
		if ((replyChoices != null) && (replyChoices.length > 0)) {
			remoteInputBuilder.setChoices(replyChoices);
		}
		RemoteInput remoteInput = remoteInputBuilder.build();
		// A ready reply PendingIntent is used as is; a raw reply Intent is wrapped as a service
		// PendingIntent with no screen unlock.
		PendingIntent replyIntentPendingFinal = getActionPendingIntent(replyIntent, NotificationInfoActionType.Service,
				replyIntentPending, false);
		Notification.Action.Builder actionBuilder = null;
		if (canUseIconsInStatusBar()) {
			Context context = notificationInfo.getContext();
			String replyIconSource = notificationInfo.getReplyIcon();
			// Unlike addAction, the reply icon is not resized before it becomes an Icon. A null
			// result falls back to the bundled reply drawable.
			Bitmap icon = ImageManager.getImage(context, replyIconSource);
			if (icon != null) {
				actionBuilder = new Notification.Action.Builder(Icon.createWithBitmap(icon), replyLabel, replyIntentPendingFinal);
			}
		}
		if (actionBuilder == null) {
			actionBuilder = new Notification.Action.Builder(ConfigResources.drawable.reply, replyLabel, replyIntentPendingFinal);
		}

		Notification.Action replyAction = actionBuilder.addRemoteInput(remoteInput).build();
		notificationBuilder.addAction(replyAction);
		return notificationBuilder;
	}

	/**
	 * Request code passed to startIntentSenderForResult for the device chooser.
	 * handeAssociationForChannelsActivityResult only reacts to this same code.
	 */
	public static final int REQUEST_CODE_ASSOCIATE = 149;
	/**
	 * Channel id used when none is set; getChannelName also falls back to it, so an unset channel
	 * gets this text as both id and name.
	 */
	public static final String DEFAULT_NOTIFICATION_CHANNEL_ID = "Default Notifications";
	public static final String ASSOCIATE_DEVICE_TITLE = "Associate Device";
	public static final String GETTING_DEVICES = "Getting devices...";

	/**
	 * Does nothing below O or when the app already has at least one companion association.
	 * Otherwise, on a background thread, it shows an explanation, waits for that dialog to close,
	 * shows a progress dialog and asks CompanionDeviceManager for any device. When a device list
	 * is found, the system chooser is launched for a result.
	 */
	@TargetApi(Build.VERSION_CODES.O)
	public static void associateDeviceForChannels(final Activity activity) {
		if (AndroidVersion.isBelow(Build.VERSION_CODES.O)) {
			return;
		}
		final CompanionDeviceManager deviceManager = activity.getSystemService(CompanionDeviceManager.class);
		if (deviceManager.getAssociations().size() > 0) {
			return;
		}

		RxSchedulers.runInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					// blockingGet blocks until the dialog completes, which is why this runs inside
					// runInBackground rather than on the calling thread.
					DialogRx.showDialog(activity, ASSOCIATE_DEVICE_TITLE, getAssociateDeviceText()).blockingGet();
					final ProgressDialogHelper waitDialog = ProgressDialogHelper.showProgress(activity, GETTING_DEVICES);

					// setSingleDevice(false) asks for a list of candidate devices rather than one
					// automatically selected device.
					deviceManager.associate(new AssociationRequest.Builder().setSingleDevice(false).build(),
							new CompanionDeviceManager.Callback() {
								@Override
								public void onDeviceFound(IntentSender intentSender) {
									waitDialog.dismiss();
									final Intent result = new Intent();
									try {
										// The result arrives in the activity's onActivityResult
										// with REQUEST_CODE_ASSOCIATE. Callers forward it to
										// handeAssociationForChannelsActivityResult.
										activity.startIntentSenderForResult(intentSender, REQUEST_CODE_ASSOCIATE, result, 0, 0, 0);
									} catch (IntentSender.SendIntentException ex) {
										ex.printStackTrace();
									}
								}

								@Override
								public void onFailure(CharSequence error) {
									// A failed search shows the platform's error text as a toast
									// and removes the progress dialog.
									Util.showToast(activity, error.toString());
									waitDialog.dismiss();
								}
							}, null);

				} catch (Throwable e) {
					// Any exception from the dialogs or the association call is shown to the user
					// through DialogRx rather than propagated.
					DialogRx.showError(e);
				}

			}
		});
	}

	/**
	 * Shows a confirmation only on O and later, and only when the result belongs to the
	 * association request and the user accepted it. Subscribing with an empty consumer is what
	 * makes the dialog appear.
	 */
	public static void handeAssociationForChannelsActivityResult(Activity activity, int requestCode, int resultCode) {
		if (!AndroidVersion.isBelow(Build.VERSION_CODES.O) && requestCode == REQUEST_CODE_ASSOCIATE && resultCode == Activity.RESULT_OK) {
			DialogRx.showDialog(activity, "Success!", "AutoNotification can now manage your notification channels!")
					.subscribe(DialogRx.emptyConsumer());
		}
	}

	/**
	 * Explanation shown before the association request; only the app name is filled in at runtime.
	 */
	public static String getAssociateDeviceText() {
		return "Starting in Android 8, " + Util.getAppName()
				+ " needs to be able to manage notification categories to function properly.\n\nTo manage notification categories, Android needs AutoNotification to be associated with a device (any device), so please accept the association request that will show up after this.\n\nDon't ask me why Android needs this, I really have no idea... :P\n\nIMPORTANT: For some reason your GPS needs to be on for this to work. You can disable it afterwards.";
	}

	/**
	 * Looks up the channel among this app's own channels by exact id match. When none matches, a
	 * toast explains this and the settings screen is not opened. The settings screen is opened for
	 * the application package, not for the activity's own package.
	 */
	public static void configureMyNotificationChannel(final Activity activity, final String id) {
		NotificationChannel notificationChannel = CollectionUtil.first(activity, getNotificationChannels(),
				new Filter<NotificationChannel, Boolean>() {
					@Override
					public Boolean call(NotificationChannel channel) throws Exception {
						return channel.getId().equals(id);
					}
				});
		if (notificationChannel == null) {
			Util.showToast(activity, "No notification channel with the id \"" + id + "\" exists yet.");
			return;
		}
		configureNotificationChannel(activity, App.getInstance().getPackageName(), id);
	}

	/**
	 * Opens the system settings page for one channel of the given package. FLAG_ACTIVITY_NEW_TASK
	 * lets a non-activity context start it.
	 */
	public static void configureNotificationChannel(final Context activity, String packageName, String id) {
		Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
		intent.putExtra(Settings.EXTRA_CHANNEL_ID, id);
		intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
		activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * Opens the app-level notification settings page for the given package from the application
	 * context.
	 */
	public static void configureNotificationChannels(String packageName) {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
		intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
		App.getInstance().startActivity(intent);
	}

	/**
	 * Deletes a channel of this app by id through the application's NotificationManager.
	 */
	public static void deleteNotificationChannel(String id) {
		NotificationManager notificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.deleteNotificationChannel(id);
	}

	/**
	 * Returns only the channels created by this app, as
	 * NotificationManager.getNotificationChannels does.
	 */
	public static List<NotificationChannel> getNotificationChannels() {
		NotificationManager notificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		return notificationManager.getNotificationChannels();
	}

	/**
	 * Turns a string id into the integer id the NotificationManager needs by using
	 * String.hashCode. For example "a" becomes 97. Two different strings with the same hash map to
	 * the same notification slot. A null id gives null.
	 */
	public static Integer getIdInt(String id) {
		if (id == null) {
			return null;
		}
		return id.hashCode();
	}

	/**
	 * Cancelling is delegated to Util with the string id, matching how notify derives its integer
	 * id from that string.
	 */
	public static void cancelNotification(Context context, String id) {
		Util.cancelNotification(context, id);
	}

	/**
	 * In-memory counter for notifications without an id. It starts at 1, so the first value handed
	 * out is 2, and it restarts with every process, unlike the preference-backed getAutoId
	 * counter.
	 */
	private static int VARIABLE_AUTO_ID = 1;

	/**
	 * Synchronizing on the class keeps concurrent posts from receiving the same counter value. A
	 * null or empty id makes every post a new notification; a set id makes later posts replace the
	 * earlier one.
	 */
	private int getNewOrGivenId() {
		synchronized (NotificationInfo.class) {
			return Util.isEmpty(id) ? (++VARIABLE_AUTO_ID) : getIdInt();
		}
	}

	/**
	 * Treats null and "" alike, so optional constructor arguments can be passed as empty strings.
	 */
	private String getNullIfEmpty(String text) {
		if ((text == null) || (text.equals(""))) {
			return null;
		}
		return text;
	}

	/**
	 * Template for the notification a foreground service must show: a low-key channel of its own
	 * with importance NONE, no DnD bypass and no badge. The caller supplies only the title.
	 */
	public static NotificationInfo getBackgroundServiceNotification(String title) {
		return new NotificationInfo(App.getInstance())
				.setTitle(title)
				.setText("Running...")
				.setImportance(NotificationManager.IMPORTANCE_NONE)
				.setChannelId("background_service")
				.setChannelName("Background Service")
				.setChannelDescription("Notifications for the background service that runs Tasker actions")
				.setBypassDnd(false)
				.setShowBadge(false)
				;
	}

	/**
	 * Acts only when both the app's target SDK and the running device are O or later, because only
	 * then must a started service go foreground. The callback can adjust the template before it is
	 * built. The fixed id means repeated calls reuse one foreground notification. The notification
	 * comes from getNotification, so it is built but not posted through notify, and no tag or
	 * timeout is applied.
	 */
	public static void startForegroundServiceIfNeeded(Service service, String title, ResultCallback<NotificationInfo> callback) {
		if (ServiceStarter.getTargetSdkVersion() >= Build.VERSION_CODES.O && AndroidVersion.isAtLeast(Build.VERSION_CODES.O)) {
			NotificationInfo backgroundServiceNotification = getBackgroundServiceNotification(title);
			if (callback != null) {
				callback.run(backgroundServiceNotification);
			}
			service.startForeground(41881, backgroundServiceNotification.getNotification());
		}
	}

	/**
	 * Posts asynchronously a notification that opens the given URL in an activity when touched.
	 */
	public static void notifyGetFullVersion(Context context, String id, String title, String text, String url) {
		new NotificationInfo(context).setTitle(title).setText(text).setId(id).setAction(new Intent(Intent.ACTION_VIEW, Uri.parse(url)))
				.setActionIntentType(NotificationInfoActionType.Activity).notifyAutomaticType();
	}

	/**
	 * Uses the application context, so the instance can be built anywhere in the process.
	 */
	public NotificationInfo() {
		this(App.getInstance());
	}

	public NotificationInfo(Context context) {
		init(context);
	}

	/**
	 * Sets the runtime-only state every instance needs: the context, me pointing at this instance,
	 * and Service as the type for the content, delete and five button intents. Constructors and
	 * fromJson both call it.
	 */
	public void init(Context context) {
		this.context = context;
		this.me = this;
		this.actionIntentType = NotificationInfoActionType.Service;
		this.deleteIntentType = NotificationInfoActionType.Service;
		this.action1IntentType = NotificationInfoActionType.Service;
		this.action2IntentType = NotificationInfoActionType.Service;
		this.action3IntentType = NotificationInfoActionType.Service;
		this.action4IntentType = NotificationInfoActionType.Service;
		this.action5IntentType = NotificationInfoActionType.Service;
	}

	/**
	 * Parses the stored fields, then runs init so the parsed instance has a context and all intent
	 * types are back to Service. Intents, PendingIntents and bitmaps have to be set again before
	 * posting.
	 */
	public static NotificationInfo fromJson(Context context, String json) {
		NotificationInfo notificationInfo = Serializer.getInstance().parse(json, NotificationInfo.class);
		notificationInfo.init(context);
		return notificationInfo;
	}

	/**
	 * Serializes this instance with the shared Serializer; fromJson is the reverse and needs a
	 * Context.
	 */
	public String toJson() {
		return Serializer.getInstance().serialize(this);
	}

	/**
	 * Path of a font file that getNotificationBuilderAction applies to the title and the content
	 * text.
	 */
	public NotificationInfo setFontFile(String fontFile) {
		this.fontFile = fontFile;
		return this;
	}

	/**
	 * All-in-one constructor. Empty id and URLs become null, the picture file name is taken from
	 * the picture URL, the vibration string is parsed, and the text lines are normalized. A
	 * launcher iconResource is not stored; the field stays 0, which getIconResource maps back to
	 * the launcher icon anyway.
	 */
	public NotificationInfo(Context context, String id, String sound, String title, String iconUrl, String pictureUrl, String touchUrl,
			boolean hasShare, int iconResource, String vibrationPattern, boolean persistent, AppIcon statusBarIcon, AppIcon action1Icon,
			AppIcon action2Icon, AppIcon action3Icon, AppIcon action4Icon, AppIcon action5Icon, String ticker, boolean dismissOnTouch,
			int priority, String number, String contentInfo, String subText, String maxProgress, String progress, boolean indeterminateProgress,
			String... text) {
		this(context);
		this.id = getNullIfEmpty(id);
		this.title = title;
		this.ticker = ticker;
		this.subText = subText;
		this.priority = priority;
		this.maxProgress = maxProgress;
		this.progress = progress;
		this.indeterminateProgress = indeterminateProgress;
		this.contentInfo = contentInfo;
		this.number = number;

		this.iconUrl = getNullIfEmpty(iconUrl);
		this.pictureUrl = getNullIfEmpty(pictureUrl);
		// pictureUrl must be assigned before this call, because getUrlFileName reads the field.
		this.pictureFileName = getUrlFileName();
		this.touchUrl = touchUrl;
		this.hasShare = hasShare;
		this.persistent = persistent;
		this.dismissOnTouch = dismissOnTouch;
		this.texts = text;
		if (sound != null) {
			this.sound = Uri.parse(sound);
		}

		// Guarantees at least one text line, so texts[0] can be read safely later.
		if ((this.texts == null) || (this.texts.length == 0)) {
			this.texts = new String[] { "" };
		}
		for (int i = 0; i < this.texts.length; i++) {
			if (this.texts[i] == null) {
				this.texts[i] = "";
			} else {
				// Turns the two-character sequence backslash-n into a real newline. For example
				// the input a\nb becomes two display lines, which later makes notifyAutomaticType
				// choose the big-text style.
				this.texts[i] = this.texts[i].replace("\\n", "\n");
			}
		}

		// An unparsable pattern leaves vibrationPattern null, so nothing vibrates.
		setVibrationPattern(vibrationPattern);
		this.context = context;
		this.statusBarIcon = statusBarIcon;
		this.action1Icon = action1Icon;
		this.action2Icon = action2Icon;
		this.action3Icon = action3Icon;
		this.action4Icon = action4Icon;
		this.action5Icon = action5Icon;
		if (iconResource != ConfigResources.drawable.ic_launcher) {
			this.iconResource = iconResource;
		}
	}

    /**
     * Only applied when when is set and the device runs N or later; the chronometer then counts
     * down toward the when time.
     */
    public NotificationInfo setChronometerCountDown(boolean chronometerCountDown) {
        this.chronometerCountDown = chronometerCountDown;
        return this;
    }

    /**
     * Decides how a raw content Intent is wrapped. It is ignored when a content PendingIntent
     * exists.
     */
    public NotificationInfo setActionIntentType(NotificationInfoActionType actionIntentType) {
		this.actionIntentType = actionIntentType;
		return this;
	}

	public NotificationInfo setDeleteIntentType(NotificationInfoActionType actionIntentType) {
		this.deleteIntentType = actionIntentType;
		return this;
	}

	public NotificationInfo setAction1IntentType(NotificationInfoActionType actionIntentType) {
		this.action1IntentType = actionIntentType;
		return this;
	}

	public NotificationInfo setAction2IntentType(NotificationInfoActionType actionIntentType) {
		this.action2IntentType = actionIntentType;
		return this;
	}

	public NotificationInfo setAction3IntentType(NotificationInfoActionType actionIntentType) {
		this.action3IntentType = actionIntentType;
		return this;
	}

	public NotificationInfo setAction4IntentType(NotificationInfoActionType actionIntentType) {
		this.action4IntentType = actionIntentType;
		return this;
	}

	public NotificationInfo setAction5IntentType(NotificationInfoActionType actionIntentType) {
		this.action5IntentType = actionIntentType;
		return this;
	}

	public NotificationInfo setActionDelete(Intent actionDelete) {
		this.actionDelete = actionDelete;
		return this;
	}

	public NotificationInfo setActionDeletePending(PendingIntent actionDeletePending) {
		this.actionDeletePending = actionDeletePending;
		return this;
	}

	public NotificationInfo setAction(Intent action) {
		this.action = action;
		return this;
	}

	/**
	 * A GenericAction always runs through the generic actions service, so the type is forced to
	 * Service. A later setActionIntentType call can still change it.
	 */
	public NotificationInfo setAction(GenericAction genericAction) {
		Intent intent = ServiceGenericActions.createIntent(genericAction);
		setAction(intent);
		setActionIntentType(NotificationInfoActionType.Service);
		return this;
	}

	/**
	 * Targets an activity of this app and switches the type to Activity so getActivity is used.
	 */
	public NotificationInfo setAction(Class<? extends Activity> activityClass) {
		Intent intent = new Intent(App.getInstance(), activityClass);
		setAction(intent);
		setActionIntentType(NotificationInfoActionType.Activity);
		return this;
	}

	/**
	 * Same service routing as the content action, but for the intent fired when the user dismisses
	 * the notification.
	 */
	public NotificationInfo setActionDelete(GenericAction genericAction) {
		Intent intent = ServiceGenericActions.createIntent(genericAction);
		setActionDelete(intent);
		setDeleteIntentType(NotificationInfoActionType.Service);
		return this;
	}

	public NotificationInfo setAction1(Intent action1) {
		this.action1 = action1;
		return this;
	}

	/**
	 * Builds the service Intent for button 1 and sets its type to Service.
	 */
	public NotificationInfo setAction1(GenericAction genericAction) {
		Intent intent = ServiceGenericActions.createIntent(genericAction);
		setAction1(intent);
		setAction1IntentType(NotificationInfoActionType.Service);
		return this;
	}

    /**
     * Forces Html.fromHtml on the title, the text and the labels even when they contain no
     * closing-tag markers.
     */
    public NotificationInfo setUseHtml(boolean useHtml) {
		this.useHtml = useHtml;
		return this;
	}

	public Bitmap getLargeIconBitmap() {
		return largeIconBitmap;
	}

	/**
	 * When set, this bitmap wins over iconUrl and iconDrawable as the large icon.
	 */
	public NotificationInfo setLargeIconBitmap(Bitmap largeIconBitmap) {
		this.largeIconBitmap = largeIconBitmap;

		return this;
	}

	public NotificationInfo setAction1Pending(PendingIntent action1Pending) {
		this.action1Pending = action1Pending;
		return this;
	}

	public NotificationInfo setAction2(Intent action2) {
		this.action2 = action2;
		return this;
	}

	/**
	 * Builds the service Intent for button 2 and sets its type to Service.
	 */
	public NotificationInfo setAction2(GenericAction genericAction) {
		Intent intent = ServiceGenericActions.createIntent(genericAction);
		setAction2(intent);
		setAction2IntentType(NotificationInfoActionType.Service);
		return this;
	}

	public NotificationInfo setAction2Pending(PendingIntent action2Pending) {
		this.action2Pending = action2Pending;
		return this;
	}

	public NotificationInfo setAction3(Intent action3) {
		this.action3 = action3;
		return this;
	}

	public NotificationInfo setAction3Pending(PendingIntent action3Pending) {
		this.action3Pending = action3Pending;
		return this;
	}

	public NotificationInfo setAction4(Intent action4) {
		this.action4 = action4;
		return this;
	}

	public NotificationInfo setAction4Pending(PendingIntent action4Pending) {
		this.action4Pending = action4Pending;
		return this;
	}

	public NotificationInfo setAction5(Intent action5) {
		this.action5 = action5;
		return this;
	}

	public NotificationInfo setAction5Pending(PendingIntent action5Pending) {
		this.action5Pending = action5Pending;
		return this;
	}

	/**
	 * Fallback label for button 1; ACTIONNAME and ACTIONTITLE extras on action1 take precedence
	 * when present.
	 */
	public NotificationInfo setAction1Label(String action1Label) {
		this.action1Label = action1Label;
		return this;
	}

	public NotificationInfo setAction2Label(String action2Label) {
		this.action2Label = action2Label;
		return this;
	}

	public NotificationInfo setAction3Label(String action3Label) {
		this.action3Label = action3Label;
		return this;
	}

	public NotificationInfo setAction4Label(String action4Label) {
		this.action4Label = action4Label;
		return this;
	}

	public NotificationInfo setAction5Label(String action5Label) {
		this.action5Label = action5Label;
		return this;
	}

	/**
	 * Makes the notification ongoing, but only when an id is set, as checked in
	 * getNotificationBuilderAction.
	 */
	public NotificationInfo setPersistent(boolean persistent) {
		this.persistent = persistent;
		return this;
	}

	public NotificationInfo setTitle(String title) {
		this.title = title;
		return this;
	}

	public NotificationInfo setTicker(String ticker) {
		this.ticker = ticker;
		return this;
	}

	public NotificationInfo setSubText(String subText) {
		this.subText = subText;
		return this;
	}

	/**
	 * Uses Notification.PRIORITY_* values. A negative value stops the builder from setting
	 * vibration; notifyAutomaticType vibrates the device directly instead. The value also drives
	 * getImportance.
	 */
	public NotificationInfo setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public NotificationInfo setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
		return this;
	}

	/**
	 * Also recomputes the cache file name from the URL's last path segment, so ".../img/cat.png"
	 * gives "cat.png" and a null URL gives null. A later setPictureFileName call overrides it.
	 */
	public NotificationInfo setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
		setPictureFileName(getUrlFileName());
		return this;
	}

	public NotificationInfo setPictureFileName(String pictureFileName) {
		this.pictureFileName = pictureFileName;
		return this;
	}

	public String getPictureFileName() {
		return pictureFileName;
	}

	/**
	 * Used for the big-picture style only when pictureUrl is null. A bitmap picture also skips the
	 * delete intent that removes the cached file.
	 */
	public NotificationInfo setPictureBitmap(Bitmap pictureBitmap) {
		this.pictureBitmap = pictureBitmap;
		return this;
	}

	/**
	 * Opened with ACTION_VIEW on touch when no content action is set, and appended to the shared
	 * text when sharing is on.
	 */
	public NotificationInfo setTouchUrl(String touchUrl) {
		this.touchUrl = touchUrl;
		return this;
	}

	/**
	 * Convenience overload that wraps a drawable resource id in an AppIcon.
	 */
	public NotificationInfo setStatusBarIcon(int icon) {
		return setStatusBarIcon(new AppIcon(icon));
	}

	public NotificationInfo setStatusBarIcon(AppIcon icon) {
		this.statusBarIcon = icon;
		return this;
	}

	public NotificationInfo setAction1Icon(int icon) {
		return setAction1Icon(new AppIcon(icon));
	}

	public NotificationInfo setAction1Icon(AppIcon icon) {
		this.action1Icon = icon;
		return this;
	}

	public NotificationInfo setAction2Icon(int icon) {
		return setAction2Icon(new AppIcon(icon));
	}

	public NotificationInfo setAction2Icon(AppIcon icon) {
		this.action2Icon = icon;
		return this;
	}

	public NotificationInfo setAction3Icon(int icon) {
		return setAction3Icon(new AppIcon(icon));
	}

	public NotificationInfo setAction3Icon(AppIcon icon) {
		this.action3Icon = icon;
		return this;
	}

	public NotificationInfo setAction4Icon(int icon) {
		return setAction4Icon(new AppIcon(icon));
	}

	public NotificationInfo setAction4Icon(AppIcon icon) {
		this.action4Icon = icon;
		return this;
	}

	public NotificationInfo setAction5Icon(int icon) {
		return setAction5Icon(new AppIcon(icon));
	}

	public NotificationInfo setAction5Icon(AppIcon icon) {
		this.action5Icon = icon;
		return this;
	}

	/**
	 * Renders the text into a small bitmap and stores it as the status bar icon bitmap, which
	 * takes precedence over statusBarIconSource.
	 */
	public NotificationInfo setStatusBarIconText(String iconText) {
		return setStatusBarIconBitmap(getTextIconBitmap(iconText));
	}

	/**
	 * Text icons are drawn at size "16" with default colors by ImageManager.
	 */
	private Bitmap getTextIconBitmap(String iconText) {
		return ImageManager.getTextIconBitmap(context, iconText, "16", null, null);
	}

	public NotificationInfo setStatusBarIconBitmap(Bitmap bitmap) {
		this.statusBarIconBitmap = bitmap;
		return this;
	}

	/**
	 * getNotificationBuilderAction interprets this value: a source containing ":" or "/" is loaded
	 * as an image, and anything else is rendered as a text icon. It is only used when no bitmap
	 * was set and bitmap icons are allowed.
	 */
	public NotificationInfo setStatusBarIconSource(String source) {
		this.statusBarIconSource = source;
		return this;
	}

	/**
	 * Image source for button 1; it replaces the resource icon only where bitmap icons are allowed
	 * and the image loads.
	 */
	public NotificationInfo setAction1IconSource(String source) {
		this.action1IconSource = source;
		return this;
	}

	public NotificationInfo setAction2IconSource(String source) {
		this.action2IconSource = source;
		return this;
	}

	public NotificationInfo setAction3IconSource(String source) {
		this.action3IconSource = source;
		return this;
	}

	public NotificationInfo setAction4IconSource(String source) {
		this.action4IconSource = source;
		return this;
	}

	public NotificationInfo setAction5IconSource(String source) {
		this.action5IconSource = source;
		return this;
	}

	/**
	 * Stored and serialized for callers; the wearable content icon itself comes from
	 * wearableContentIcon.
	 */
	public NotificationInfo setWearableContentIconSource(String source) {
		this.wearableContentIconSource = source;
		return this;
	}

	public Bitmap getStatusBarIconBitmap() {
		return statusBarIconBitmap;
	}

	public String getStatusBarIconSource() {
		return statusBarIconSource;
	}

	public String getAction1IconSource() {
		return action1IconSource;
	}

	public String getAction2IconSource() {
		return action2IconSource;
	}

	public String getAction3IconSource() {
		return action3IconSource;
	}

	public String getAction4IconSource() {
		return action4IconSource;
	}

	public String getAction5IconSource() {
		return action5IconSource;
	}

	public String getWearableContentIconSource() {
		return wearableContentIconSource;
	}

	public AppIcon getWearableContentIcon() {
		return wearableContentIcon;
	}

	/**
	 * Tri-state: null lets getBypassDnd derive the value from importance.
	 */
	public NotificationInfo setBypassDnd(Boolean bypassDnd) {
		this.bypassDnd = bypassDnd;
		return this;
	}

	/**
	 * An explicit value wins. Otherwise DnD is bypassed only above IMPORTANCE_DEFAULT. For example
	 * priority HIGH maps to IMPORTANCE_HIGH, which is greater than DEFAULT, so the result is true.
	 */
	public boolean getBypassDnd() {
		return bypassDnd == null ? getImportance() > NotificationManager.IMPORTANCE_DEFAULT : bypassDnd.booleanValue();
	}

	/**
	 * Timestamp in milliseconds; it also enables the chronometer settings and showWhen in the
	 * builder.
	 */
	public NotificationInfo setWhen(Long when) {
		this.when = when;
		return this;
	}

	public Long getWhen() {
		return when;
	}

	/**
	 * Applied on Lollipop and later only when non-empty. setGroupSummary only has effect together
	 * with a group.
	 */
	public NotificationInfo setGroup(String group) {
		this.group = group;
		return this;
	}

	public NotificationInfo setGroupSummary(boolean groupSummary) {
		isGroupSummary = groupSummary;
		return this;
	}

	/**
	 * A non-null tag makes notify post with (tag, id), so the same id under different tags gives
	 * separate notifications.
	 */
	public NotificationInfo setTag(String tag) {
		this.tag = tag;
		return this;
	}

	/**
	 * Parsed with Color.parseColor when building; an unparsable value is silently skipped. A
	 * colorResId is applied later and wins.
	 */
	public NotificationInfo setColor(String color) {
		this.color = color;
		return this;
	}

	public NotificationInfo setColorResId(int colorResId) {
		this.colorResId = colorResId;
		return this;
	}

	public NotificationInfo setColorize(Boolean colorize) {
		this.colorize = colorize;
		return this;
	}

	/**
	 * Extras are created lazily and passed to setExtras on KitKat and later.
	 */
	public NotificationInfo putExtra(String name, String value) {
		getExtrasNonNull().putString(name, value);
		return this;
	}

	public NotificationInfo putExtra(String name, Boolean value) {
		getExtrasNonNull().putBoolean(name, value);
		return this;
	}

	private Bundle getExtrasNonNull() {
		if (extras == null) {
			extras = new Bundle();
		}
		return extras;
	}

	/**
	 * Used both for the notification's visibility and for the channel's lock-screen visibility.
	 */
	public void setVisibility(Integer visibility) {
		this.visibility = visibility;
	}

	/**
	 * When set, the wearable extender uses this icon and makes the first action the content
	 * action.
	 */
	public NotificationInfo setWearableContentIcon(AppIcon wearableContentIcon) {
		this.wearableContentIcon = wearableContentIcon;
		return this;
	}

	/**
	 * Built but not posted, and attached as the redacted version shown on a secure lock screen.
	 */
	public void setPublicVersion(NotificationInfo publicVersion) {
		this.publicVersion = publicVersion;
	}

	/**
	 * Keeps the notification off paired devices and skips the wearable copies of the buttons.
	 */
	public NotificationInfo setLocalOnly(boolean localOnly) {
		this.localOnly = localOnly;
		return this;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Each Intent becomes a full-screen page on a paired watch, with its own request code.
	 */
	public void setDisplayIntents(ArrayList<Intent> intents) {
		this.displayIntents = intents;
	}

	public ArrayList<Intent> getDisplayIntent() {
		return this.displayIntents;
	}

	public NotificationInfo setStartScrollBottom(boolean startScrollBottom) {
		this.startScrollBottom = startScrollBottom;
		return this;
	}

	public boolean isStartScrollBottom() {
		return startScrollBottom;
	}

	public NotificationInfo setHideHintIcon(boolean hideHintIcon) {
		this.hideHintIcon = hideHintIcon;
		return this;
	}

	public boolean isHideHintIcon() {
		return hideHintIcon;
	}

	/**
	 * Milliseconds the LED stays on; -1 means unset.
	 */
	public NotificationInfo setLedOn(int ledOn) {
		this.ledOn = ledOn;
		return this;
	}

	public NotificationInfo setLedOff(int ledOff) {
		this.ledOff = ledOff;
		return this;
	}

	/**
	 * Replaces the unset marker -1 with 500 ms and keeps that value, so the LED default is 500 on
	 * and 500 off.
	 */
	public int getLedOff() {
		if (ledOff == -1) {
			ledOff = 500;
		}
		return ledOff;
	}

	public int getLedOn() {
		if (ledOn == -1) {
			ledOn = 500;
		}
		return ledOn;
	}

	public NotificationInfo setLedColor(String color) {
		this.ledColor = color;
		return this;
	}

	/**
	 * Only a parsable, non-empty pattern replaces the current one; null, empty or malformed input
	 * keeps the previous value.
	 */
	public NotificationInfo setVibrationPattern(String vibrationPattern) {
		long[] parsedVib = parseVibrationPattern(vibrationPattern);
		if (parsedVib != null) {
			this.vibrationPattern = parsedVib;
		}
		return this;
	}

	/**
	 * Sets the pattern as given, including null to turn vibration off.
	 */
	public NotificationInfo setVibrationPattern(long[] vibrationPattern) {
		this.vibrationPattern = vibrationPattern;
		return this;
	}

	public NotificationInfo setContext(Context context) {
		this.context = context;
		return this;
	}

	/**
	 * Unlike the long constructor, this setter does not replace null entries or escaped newlines.
	 */
	public NotificationInfo setTexts(String[] text) {
		this.texts = text;
		return this;
	}

	/**
	 * Stores a single line, so getTexts().length is 1 and the list style is not chosen.
	 */
	public NotificationInfo setText(String text) {
		return setTexts(new String[] { text });
	}

	/**
	 * When set, it selects the big-text style and becomes the big text or the picture summary.
	 */
	public NotificationInfo setTextExpanded(String textExpanded) {
		this.textExpanded = textExpanded;
		return this;
	}

	/**
	 * Milliseconds until the notification is removed: setTimeoutAfter on O and later, a background
	 * job on older versions.
	 */
	public NotificationInfo setTimeout(Long timeout) {
		this.timeout = timeout;
		return this;
	}

	public NotificationInfo setTitleExpanded(String titleExpanded) {
		this.titleExpanded = titleExpanded;
		return this;
	}

	public NotificationInfo setIconUrlExpanded(String iconUrlExpanded) {
		this.iconUrlExpanded = iconUrlExpanded;
		return this;
	}

	/**
	 * Unlike the constructor, an empty string is stored as given; getNewOrGivenId still treats it
	 * as no id.
	 */
	public NotificationInfo setId(String id) {
		this.id = id;
		return this;
	}

	public NotificationInfo setHasShare(boolean hasShare) {
		this.hasShare = hasShare;
		return this;
	}

	public NotificationInfo setDismissOnTouch(boolean dismissOnTouch) {
		this.dismissOnTouch = dismissOnTouch;
		return this;
	}

	public boolean isDismissOnTouch() {
		return dismissOnTouch;
	}

	public NotificationInfo setContentInfo(String contentInfo) {
		this.contentInfo = contentInfo;
		return this;
	}

	public NotificationInfo setNumber(String number) {
		this.number = number;
		return this;
	}

	public NotificationInfo setProgress(String progress) {
		this.progress = progress;
		return this;
	}

	/**
	 * A reply button only appears when this label is set and a reply Intent or PendingIntent
	 * exists.
	 */
	public NotificationInfo setReplyLabel(String replyLabel) {
		this.replyLabel = replyLabel;
		return this;
	}

	public NotificationInfo setReplyAction(Intent replyAction) {
		this.replyAction = replyAction;
		return this;
	}

	public NotificationInfo setReplyActionPending(PendingIntent replyActionPending) {
		this.replyActionPending = replyActionPending;
		return this;
	}

	/**
	 * Converts the collection to an array; a null collection leaves the current choices unchanged.
	 */
	public void setReplyChoices(Collection<String> replyChoices) {
		if (replyChoices != null) {
			setReplyChoices(replyChoices.toArray(new String[replyChoices.size()]));
		}
	}

	/**
	 * Resolves string resources through the current context, so the context must be set before
	 * this call.
	 */
	public void setReplyChoices(Integer... replyChoiceIds) {
		if (replyChoiceIds != null) {
			setReplyChoices(CollectionUtil.map(context, replyChoiceIds, new Filter<Integer, String>() {
				@Override
				public String call(Integer stringId) throws Exception {
					return NotificationInfo.this.context.getString(stringId.intValue());
				}
			}));
		}
	}

	/**
	 * Offered as quick-reply options; a null or empty array adds none.
	 */
	public void setReplyChoices(String... replyChoices) {
		this.replyChoices = replyChoices;
	}

	public void setReplyIcon(String replyIcon) {
		this.replyIcon = replyIcon;
	}

	/**
	 * Passed to ImageManager when the big picture is loaded from its URL.
	 */
	public NotificationInfo setSkipBigImageCache(Boolean skipBigImageCache) {
		this.skipBigImageCache = skipBigImageCache;
		return this;
	}

	/**
	 * A null value counts as false.
	 */
	public Boolean getSkipBigImageCache() {
		return skipBigImageCache == null ? Boolean.valueOf(false) : skipBigImageCache;
	}

	public NotificationInfo setIndeterminateProgress(boolean indeterminateProgress) {
		this.indeterminateProgress = indeterminateProgress;
		return this;
	}

	/**
	 * Parsed as an int with 100 as the default when the progress bar is shown.
	 */
	public NotificationInfo setMaxProgress(String maxProgress) {
		this.maxProgress = maxProgress;
		return this;
	}

	public String getMaxProgress() {
		return maxProgress;
	}

	public NotificationInfo setUsesChronometer(boolean usesChronometer) {
		this.usesChronometer = usesChronometer;
		return this;
	}

	public NotificationInfo setSound(Uri sound) {
		this.sound = sound;
		return this;
	}

	/**
	 * Uses the system default notification ringtone URI.
	 */
	public NotificationInfo setDefaultSound() {
		return setSound(getDefaultSound());
	}

	public NotificationInfo setIconResource(int iconResource) {
		this.iconResource = iconResource;
		return this;
	}

	/**
	 * A null string is ignored and the current sound is kept.
	 */
	public NotificationInfo setSound(String soundUrl) {
		if (soundUrl != null) {
			setSound(Uri.parse(soundUrl));
		}
		return this;
	}

	/**
	 * Used as the large icon only when neither a large icon bitmap nor an icon URL is set.
	 */
	public NotificationInfo setIconDrawable(Drawable drawable) {
		this.iconDrawable = drawable;
		return this;
	}

	public NotificationInfo setShowBadge(Boolean showBadge) {
		this.showBadge = showBadge;
		return this;
	}

	/**
	 * A non-null, non-zero badge type also forces showBadge to true in getShowBadge.
	 */
	public NotificationInfo setBadgeType(Integer badgeType) {
		this.badgeType = badgeType;
		return this;
	}

    /**
     * When true, button 1 is launched through ActivityRunIntentWithUnlockedScreen instead of
     * directly.
     */
    public NotificationInfo setAction1UnlockScreen(boolean action1UnlockScreen) {
        this.action1UnlockScreen = action1UnlockScreen;
        return this;
    }

    public NotificationInfo setAction2UnlockScreen(boolean action2UnlockScreen) {
        this.action2UnlockScreen = action2UnlockScreen;
        return this;
    }

    public NotificationInfo setAction3UnlockScreen(boolean action3UnlockScreen) {
        this.action3UnlockScreen = action3UnlockScreen;
        return this;
    }

    public NotificationInfo setAction4UnlockScreen(boolean action4UnlockScreen) {
        this.action4UnlockScreen = action4UnlockScreen;
        return this;
    }

    public NotificationInfo setAction5UnlockScreen(boolean action5UnlockScreen) {
         this.action5UnlockScreen = action5UnlockScreen;
        return this;
    }

    public NotificationInfo setActionUnlockScreen(boolean actionUnlockScreen) {
        this.actionUnlockScreen = actionUnlockScreen;
        return this;
    }

    public NotificationInfo setActionDeleteUnlockScreen(boolean deleteUnlockScreen) {
       this.deleteUnlockScreen = deleteUnlockScreen;
        return this;
    }

	/**
	 * Custom buttons, created lazily. When the list holds at least one button it replaces action1
	 * to action5 and the share button in the builder.
	 */
	private ActionButtonList notificationInfoButtons;

	private ActionButtonList getActionButtonList() {
		if (notificationInfoButtons == null) {
			notificationInfoButtons = new ActionButtonList();
		}
		return notificationInfoButtons;
	}

	/**
	 * Returns the list rather than this, so this call ends a setter chain.
	 */
	public ActionButtonList addButton(ActionButton button) {
		ActionButtonList buttons = getActionButtonList();
		buttons.add(button);
		return buttons;
	}

	/**
	 * Transient; fromJson gets it back through init.
	 */
	private transient Context context;
	private Bundle extras;
	private long[] vibrationPattern;
	private String ledColor;
	private boolean useHtml;
	/**
	 * -1 is the unset marker replaced by getLedOn.
	 */
	private int ledOn = -1;
	private int ledOff = -1;
	private String fontFile;
	private String[] texts;
	private String textExpanded;
	private String id;
	private String title;
	private String titleExpanded;
	private String iconUrlExpanded;
	private String ticker;
	private String subText;
	private int priority;
	private String number;
	private String contentInfo;
	private String progress;
	private String maxProgress;
	private boolean indeterminateProgress;
	private boolean usesChronometer;
    private boolean chronometerCountDown;
    private Integer badgeType;

	private Long when;
	private String group;
	/**
	 * Passed to setGroupAlertBehavior on O and later when non-null.
	 */
	private Integer groupAlertBehaviour;
	private boolean isGroupSummary;
	private String tag;
	private String color;
	private Integer colorResId;
	private Boolean colorize;
	private transient boolean localOnly;
	private Integer visibility;
	/**
	 * Null means getImportance derives the value from priority, sound and vibration.
	 */
	private Integer importance;
	private Boolean forceMediaNotification;
	private Boolean skipBigImageCache;
	/**
	 * Cached pixel size of 64dp, computed on first use from the context.
	 */
	private Integer notificationIconSize = null;

	private AppIcon wearableContentIcon;
	private String wearableContentIconSource;
	private transient Bitmap pictureBitmap;
	/**
	 * When non-null, shown as content text instead of the html-processed plain text.
	 */
	private CharSequence formattedText;
	private CharSequence formattedTextExpanded;
	private AppIcon statusBarIcon;
	private transient Bitmap statusBarIconBitmap;
	private String statusBarIconSource;

	private AppIcon action1Icon;
	private AppIcon action2Icon;
	private AppIcon action3Icon;
	private AppIcon action4Icon;
	private AppIcon action5Icon;

	private String action1IconSource;
	private String action2IconSource;
	private String action3IconSource;
	private String action4IconSource;
	private String action5IconSource;

    private transient Intent action;
	private transient PendingIntent actionPending;
	private transient Intent actionDelete;
	private transient PendingIntent actionDeletePending;
	/**
	 * Number of buttons added so far by addAction.
	 */
	private int countActions;

	/**
	 * The instance whose status bar icon, text, ticker and title the builder reads and whose
	 * notify posts the result. init points it at this; setMe can redirect it.
	 */
	private transient NotificationInfo me;

	private transient Intent action1;
	private transient PendingIntent action1Pending;
	private transient Intent action2;
	private transient PendingIntent action2Pending;
	private transient Intent action3;
	private transient PendingIntent action3Pending;
	private transient Intent action4;
	private transient PendingIntent action4Pending;
	private transient Intent action5;
	private transient PendingIntent action5Pending;
	private String action1Label;
	private String action2Label;
	private String action3Label;
	private String action4Label;
	private String action5Label;
	private transient NotificationInfo publicVersion;
	private Intent replyAction;
	private PendingIntent replyActionPending;
	private String replyLabel;
	private String replyIcon;
	private String[] replyChoices;
	private transient Uri sound;
	private int iconResource;

	private String people;

	private String channelId;
	private String channelName;
	private String channelDescription;
	private String channelGroup;
	/**
	 * Transient, so a parsed instance only gets the Service default again through init.
	 */
	private transient NotificationInfoActionType actionIntentType = NotificationInfoActionType.Service;
	private transient NotificationInfoActionType deleteIntentType = NotificationInfoActionType.Service;
	private transient NotificationInfoActionType action1IntentType = NotificationInfoActionType.Service;
	private transient NotificationInfoActionType action2IntentType = NotificationInfoActionType.Service;
	private transient NotificationInfoActionType action3IntentType = NotificationInfoActionType.Service;
	private transient NotificationInfoActionType action4IntentType = NotificationInfoActionType.Service;
	private transient NotificationInfoActionType action5IntentType = NotificationInfoActionType.Service;

    private transient boolean actionUnlockScreen = false;
    private transient boolean deleteUnlockScreen = false;

    private transient boolean action1UnlockScreen = false;
    private transient boolean action2UnlockScreen = false;
    private transient boolean action3UnlockScreen = false;
    private transient boolean action4UnlockScreen = false;
    private transient boolean action5UnlockScreen = false;
	private Boolean showBadge;
	/**
	 * File name of the cached picture; used for the cache lookup, sharing, and the delete-picture
	 * service.
	 */
	private String pictureFileName;

	private String iconUrl;
	private String pictureUrl;
	private String touchUrl;
	private boolean hasShare;
	private transient Bitmap largeIconBitmap;

	public void setPeople(String people) {
		this.people = people;
	}

	public String getPeople() {
		return this.people;
	}

	public String getId() {
		return id;
	}

	public Integer getIdInt() {
		return getIdInt(id);
	}

	public Intent getAction() {
		return action;
	}

	public PendingIntent getActionPending() {
		return actionPending;
	}

	public Intent getActionDelete() {
		return actionDelete;
	}

	public PendingIntent getActionDeletePending() {
		return actionDeletePending;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * An unset or empty ticker falls back to the first text line. getText yields "" rather than
	 * null when texts is unset.
	 */
	public String getTicker() {
		String text = null;
		if ((this.ticker == null) || ("".equals(this.ticker))) {
			text = getText();
			if (text == null) {
				text = getTitle();
			}
		} else if ((this.ticker != null) && (!this.ticker.equals(""))) {
			text = this.ticker;
		}
		return text;
	}

	public String getSubText() {
		return subText;
	}

	public int getPriority() {
		return priority;
	}

	public Intent getAction1() {
		return action1;
	}

	public PendingIntent getAction1Pending() {
		return action1Pending;
	}

	public Intent getAction2() {
		return action2;
	}

	public PendingIntent getAction2Pending() {
		return action2Pending;
	}

	public Intent getAction3() {
		return action3;
	}

	public PendingIntent getAction3Pending() {
		return action3Pending;
	}

	public Intent getAction4() {
		return action4;
	}

	public PendingIntent getAction4Pending() {
		return action4Pending;
	}

	public Intent getAction5() {
		return action5;
	}

	public PendingIntent getAction5Pending() {
		return action5Pending;
	}

	public String getAction1Label() {
		return action1Label;
	}

	public String getAction2Label() {
		return action2Label;
	}

	public String getAction3Label() {
		return action3Label;
	}

	public String getAction4Label() {
		return action4Label;
	}

	public String getAction5Label() {
		return action5Label;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public Bitmap getPictureBitmap() {
		return pictureBitmap;
	}

	public String getTouchUrl() {
		return touchUrl;
	}

	public boolean isHasShare() {
		return hasShare;
	}

	/**
	 * An unset resource, 0, means the launcher icon.
	 */
	public int getIconResource() {
		return iconResource == 0 ? ConfigResources.drawable.ic_launcher : iconResource;
	}

	/**
	 * Loads and caches a drawable only for a non-launcher resource. With the launcher icon it
	 * returns null, so the launcher icon is never used as the large icon.
	 */
	public Drawable getIconDrawable() {
		if (iconDrawable == null) {
			int iconResource = getIconResource();
			if ((iconResource != 0) && (iconResource != ConfigResources.drawable.ic_launcher)) {
				iconDrawable = context.getResources().getDrawable(iconResource);
			}
		}
		return iconDrawable;
	}

	public boolean isSourceIcon(String iconSource) {
		return (!Util.isEmpty(iconSource)) && ((iconSource.contains(":")) || (iconSource.contains("/")));
	}

	public long[] getVibrationPattern() {
		return vibrationPattern;
	}

	public boolean isPersistent() {
		return persistent;
	}

	/**
	 * Stores the launcher icon the first time it is read unset, so later reads return the same
	 * object.
	 */
	public AppIcon getStatusBarIcon() {
		if (statusBarIcon == null) {
			statusBarIcon = new AppIcon(ConfigResources.drawable.ic_launcher, "Launcher Icon");
		}
		return statusBarIcon;
	}

	public AppIcon getAction1Icon() {
		return getIconOrDefault(action1Icon);
	}

	public AppIcon getAction2Icon() {
		return getIconOrDefault(action2Icon);
	}

	public AppIcon getAction3Icon() {
		return getIconOrDefault(action3Icon);
	}

	public AppIcon getAction4Icon() {
		return getIconOrDefault(action4Icon);
	}

	public AppIcon getAction5Icon() {
		return getIconOrDefault(action5Icon);
	}

	/**
	 * The default is built for each call and not stored, unlike the status bar icon.
	 */
	private AppIcon getIconOrDefault(AppIcon appIcon) {
		return appIcon == null ? new AppIcon(ConfigResources.drawable.ic_launcher, "default") : appIcon;
	}

	/**
	 * No texts gives "". A null first entry is replaced with "" in the array before it is
	 * returned.
	 */
	public String getText() {
		return texts != null ? texts[0] == null ? (texts[0] = "") : texts[0] : "";
	}

	public String[] getTexts() {
		return texts;
	}

	public Uri getSound() {
		return sound;
	}

	public Context getContext() {
		return context;
	}

	public NotificationInfoActionType getActionIntentType() {
		return actionIntentType;
	}

	public NotificationInfoActionType getDeleteIntentType() {
		return deleteIntentType;
	}

	public NotificationInfoActionType getAction1IntentType() {
		return action1IntentType;
	}

	public NotificationInfoActionType getAction2IntentType() {
		return action2IntentType;
	}

	public NotificationInfoActionType getAction3IntentType() {
		return action3IntentType;
	}

	public NotificationInfoActionType getAction4IntentType() {
		return action4IntentType;
	}

	public NotificationInfoActionType getAction5IntentType() {
		return action5IntentType;
	}

	public String getTextExpanded() {
		return textExpanded;
	}

	public boolean isUseHtml() {
		return useHtml;
	}

	private CharSequence html(String text) {
		return html(isUseHtml(), text);
	}

	/**
	 * Parses markup only when the text itself contains closing-tag markers, ignoring any
	 * per-instance HTML flag.
	 */
	protected static CharSequence htmlDetect(String text) {
		return html(false, text);
	}

	/**
	 * Null stays null and text starting with "%" becomes empty. Otherwise markup is parsed when
	 * HTML is forced or the text contains "</" or "/>". For example "a<br/>b" is parsed, while
	 * "<b>x" stays plain.
	 */
	protected static CharSequence html(boolean useHtml, String text) {
		if (text == null) {
			return null;
		}
		if (text.startsWith("%")) {
			return "";
		}
		if (useHtml || text.contains("</") || text.contains("/>")) {
			return Html.fromHtml(text);
		}
		return text;
	};

	public String getTitleExpanded() {
		return titleExpanded;
	}

	public String getIconUrlExpanded() {
		return iconUrlExpanded;
	}

	public int getCountActions() {
		return countActions;
	}

	public NotificationInfo setCountActions(int countActions) {
		this.countActions = countActions;
		return this;
	}

	public String getContentInfo() {
		return contentInfo;
	}

	public String getNumber() {
		return number;
	}

	public String getProgress() {
		return progress;
	}

	public Integer getBadgeType() {
		return badgeType;
	}

    /**
     * Raw value without the default, so callers can tell whether a channel id was set.
     */
    public String getChannelIdRaw() {
        return channelId;
    }

	/**
	 * For example, with no channel id both getChannelId and getChannelName return "Default
	 * Notifications".
	 */
	public String getChannelId() {
		return Util.isEmpty(channelId) ? DEFAULT_NOTIFICATION_CHANNEL_ID : channelId;
	}

	public String getChannelName() {
		return Util.isEmpty(channelName) ? getChannelId() : channelName;
	}

	public NotificationInfo setChannelId(String channelId) {
		this.channelId = channelId;
		return this;
	}

	public NotificationInfo setChannelName(String channelName) {
		this.channelName = channelName;
		return this;
	}

	public NotificationInfo setChannelGroup(String channelGroup) {
		this.channelGroup = channelGroup;
		return this;
	}

	public String getChannelGroup() {
		return channelGroup;
	}

	public NotificationInfo setChannelDescription(String channelDescription) {
		this.channelDescription = channelDescription;
		return this;
	}

	/**
	 * Fallback description for channels created without one.
	 */
	public String getChannelDescription() {
		return Util.isEmpty(channelDescription) ? "Default Notification Channel" : channelDescription;
	}

	private transient Drawable iconDrawable;
	private transient RemoteViews collapsedView;
	private transient RemoteViews expandedView;
	private transient ArrayList<Intent> displayIntents;
	private boolean startScrollBottom;
	private boolean hideHintIcon;
	private boolean dismissOnTouch;
	private boolean persistent;
	private String category;
	private Boolean bypassDnd;
	private Long timeout;

	public String getGroup() {
		return group;
	}

	public boolean isGroupSummary() {
		return isGroupSummary;
	}

	public String getTag() {
		return tag;
	}

	public String getColor() {
		return color;
	}

	public Integer getColorResId() {
		return colorResId;
	}

	public String getLedColor() {
		return ledColor;
	}

	public Integer getVisibility() {
		return visibility;
	}

	public NotificationInfo getPublicVersion() {
		return publicVersion;
	}

	public boolean isLocalOnly() {
		return localOnly;
	}

	public Intent getReplyAction() {
		return replyAction;
	}

	public PendingIntent getReplyActionPending() {
		return replyActionPending;
	}

	public String getReplyLabel() {
		return replyLabel;
	}

	public String getReplyIcon() {
		return replyIcon;
	}

	public String[] getReplyChoices() {
		return replyChoices;
	}

	public String getCategory() {
		return category;
	}

	public boolean isIndeterminateProgress() {
		return indeterminateProgress;
	}

	public boolean isUsesChronometer() {
		return usesChronometer;
	}

	public Long getTimeout() {
		return timeout;
	}

	public Bundle getExtras() {
		return extras;
	}

	/**
	 * A non-null, non-zero badge type sets showBadge to true and keeps it. Without an explicit
	 * value, badges show from IMPORTANCE_DEFAULT upward. For example priority DEFAULT with no
	 * sound and no vibration maps to LOW, which gives false.
	 */
	public boolean getShowBadge() {
		boolean badgeTypeShowBadge = true;
		Integer badgeType = getBadgeType();
		if ((badgeType != null) && (badgeType != 0)) {
			showBadge = true;
		}
		if (showBadge == null) {
			badgeTypeShowBadge = getImportance() >= NotificationManager.IMPORTANCE_DEFAULT;
		} else {
			badgeTypeShowBadge = showBadge;
		}
		return badgeTypeShowBadge;
	}

	/**
	 * Computed once per instance from the context's display density.
	 */
	private int getNotificationIconSize() {
		if (notificationIconSize == null) {
			notificationIconSize = Util.dpToPx(context, 64);
		}
		return notificationIconSize;
	}

	/**
	 * Builds the full notification except for the style. Text and icons come from me, the content
	 * intent falls back to the touch URL, and custom buttons replace action1 to action5.
	 * bitmapIcon is used as both the large icon and the watch background. On O and later with an O
	 * target, it also creates or updates the channel.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected Notification.Builder getNotificationBuilderAction(Bitmap bitmapIcon) {
		int iconResource = me.getStatusBarIcon().getResId();
		String text = me.getText();
		String ticker = null;
		if (me.getTicker() == null) {
			if (text != null) {
				ticker = text;
			}
		} else {
			ticker = me.getTicker();
		}
		Notification.Builder notificationBuilder = new Notification.Builder(context);
		CharSequence textWithHtml = html(text);
		String fontFile = getFontFile();
		// The font applies to the plain text only; formattedText, when set, is used without it.
		textWithHtml = Util.applyFont(textWithHtml, fontFile);

		if (me.getTitle() != null) {
			notificationBuilder.setContentTitle(Util.applyFont(html(me.getTitle()), fontFile));
		}
		if (ticker != null) {
			notificationBuilder.setTicker(html(ticker));
		}
		if (iconResource == 0) {
			iconResource = ConfigResources.drawable.ic_launcher;
		}
		// formattedText, when set through setFormattedText, takes precedence over the HTML and
		// font version of the text.
		CharSequence formattedText = getFormattedText();
		if (formattedText != null) {
			notificationBuilder.setContentText(formattedText);
		} else {
			notificationBuilder.setContentText(textWithHtml);
		}
		notificationBuilder.setSmallIcon(iconResource).setAutoCancel(dismissOnTouch);
		// Precedence for the bitmap small icon: an explicit bitmap, then an image source, then a
		// text icon rendered from the source. If none of them gives a bitmap, the resource icon
		// set above stays.
		if (canUseIconsInStatusBar()) {
			Bitmap statusBarBitmapIcon = getStatusBarIconBitmap();
			if (statusBarBitmapIcon == null) {
				String statusBarIconSource = getStatusBarIconSource();
                if (statusBarIconSource != null) {
                    if (isSourceIcon(statusBarIconSource)) {
                        statusBarBitmapIcon = ImageManager.getImage(context, statusBarIconSource);
                    } else {
                        statusBarBitmapIcon = getTextIconBitmap(statusBarIconSource);

                    }
                }
			}
			if (statusBarBitmapIcon != null) {
				notificationBuilder.setSmallIcon(Icon.createWithBitmap(statusBarBitmapIcon));
			}
		}
		if (AndroidVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
			notificationBuilder.setPriority(priority);
		}

		if (isNotNull(contentInfo)) {
			notificationBuilder.setContentInfo(contentInfo);
		}

		if (isNotNull(subText)) {
			notificationBuilder.setSubText(subText);
		}

		// Non-numeric input becomes 0, so "abc" shows a count of 0.
		if (isNotNull(number)) {
			notificationBuilder.setNumber(Util.parseInt(number, 0));
		}

		// For example progress "40" with no max shows 40 of 100. An indeterminate bar alone still
		// shows, with 0 of 100.
		if (isNotNull(progress) || indeterminateProgress) {
			notificationBuilder.setProgress(Util.parseInt(maxProgress, 100), Util.parseInt(progress, 0), indeterminateProgress);
		}

        // An http(s) sound is downloaded synchronously into a local file named "notificationsound"
        // plus the id, so different ids keep separate files. On success the sound field is
        // replaced with the local path, so later builds skip the download. On failure the remote
        // URI is kept and the error is logged.
        if (Util.areNotNull(sound)) {
            String urlString = sound.toString();
            if (urlString.startsWith("http")){
                String notificationSoundBaseFileName = "notificationsound";
                String notificationID = getId();
                String localFileName = Util.isNotEmpty(notificationID)?notificationSoundBaseFileName + notificationID:notificationSoundBaseFileName;
                try {
                    File cachedAudioFile = BitmapLoader.downloadFile(urlString, localFileName);
                    if (cachedAudioFile != null){
                        sound = Uri.parse(cachedAudioFile.getAbsolutePath());
                    }

                } catch (IOException ex) {
                    ex.printStackTrace();
                    ActivityLogTabs.addLog(App.getInstance(), "Couldn't download sound file: " + ex.toString(), "Notification");
                }
            }
            notificationBuilder.setSound(sound);
        }

		if (AndroidVersion.isAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
			if (bitmapIcon != null) {
				notificationBuilder.setLargeIcon(bitmapIcon);
			}
		}

		// Lights are set only when the LED color string parses; the timing defaults to 500 ms on
		// and 500 ms off.
		Integer ledColor = getLedColorInt();

		if (ledColor != null) {
			notificationBuilder.setLights(ledColor, getLedOn(), getLedOff());
		}
		if ((actionDelete != null) || (actionDeletePending != null)) {
			notificationBuilder.setDeleteIntent(getActionPendingIntent(actionDelete, getDeleteIntentType(), getActionDeletePending(),
                    getActionDeleteUnlockScreen()));
		}
		if (AndroidVersion.isAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
			addReplyAction(notificationBuilder, this, getReplyChoices());
		}

		// With no content Intent or PendingIntent, a touch opens touchUrl. Without a touchUrl the
		// content intent is null and a touch does nothing.
		if ((action == null) && (actionPending == null)) {
			notificationBuilder.setContentIntent(getOpenTouchUrlPendingIntent());
		} else {
			notificationBuilder.setContentIntent(getActionPendingIntent(action, getActionIntentType(), getActionPending(),getActionUnlockScreen()));
		}
		ActionButtonList notificationInfoButtons = getActionButtonList();
		// A single custom button is enough to skip all five legacy actions and the share button.
		if (isThereButtonNumber(1)) {
			for (ActionButton notificationButton : notificationInfoButtons) {
				addAction(notificationBuilder, notificationButton.getIconId(), notificationButton.getTitle(), notificationButton.getPendingIntent(), null);
			}
		} else {
			if (action1 != null || action1Pending != null) {
                // Label candidates in order: a non-empty ACTIONNAME extra, then the ACTIONTITLE
                // extra, then action1Label. With only a PendingIntent the configured label is used
                // directly.
                String action1LabelFinal = action1==null?getAction1Label():(String) Util.firstNonNull(null, getNullIfEmpty(action1.getStringExtra(ACTIONNAME)), action1.getStringExtra(ACTIONTITLE), getAction1Label());
				addAction(notificationBuilder, getAction1Icon().getResId(), action1LabelFinal, action1, getAction1IntentType(), getAction1Pending(),
						getAction1IconSource(), getAction1UnlockScreen());
			}
			if (action2 != null || action2Pending != null) {
                String action2LabelFinal = action2==null?getAction2Label():(String) Util.firstNonNull(null, getNullIfEmpty(action2.getStringExtra(ACTIONNAME)), action2.getStringExtra(ACTIONTITLE), getAction2Label());
				addAction(notificationBuilder, getAction2Icon().getResId(), action2LabelFinal, action2, getAction2IntentType(), getAction2Pending(),
						getAction2IconSource(), getAction2UnlockScreen());
			}
			if (action3 != null || action3Pending != null) {
                String action3LabelFinal = action3==null?getAction3Label():(String) Util.firstNonNull(null, getNullIfEmpty(action3.getStringExtra(ACTIONNAME)), action3.getStringExtra(ACTIONTITLE), getAction3Label());
				addAction(notificationBuilder, getAction3Icon().getResId(), action3LabelFinal, action3, getAction3IntentType(), getAction3Pending(),
						getAction3IconSource(), getAction3UnlockScreen());
			}
			if (action4 != null || action4Pending != null) {
                String action4LabelFinal = action4==null?getAction4Label():(String) Util.firstNonNull(null, getNullIfEmpty(action4.getStringExtra(ACTIONNAME)), action4.getStringExtra(ACTIONTITLE), getAction4Label());
				addAction(notificationBuilder, getAction4Icon().getResId(), action4LabelFinal, action4, getAction4IntentType(), getAction4Pending(),
						getAction4IconSource(), getAction4UnlockScreen());
			}
			if (action5 != null || action5Pending != null) {
                String action5LabelFinal = action5==null?getAction5Label():(String) Util.firstNonNull(null, getNullIfEmpty(action5.getStringExtra(ACTIONNAME)), action5.getStringExtra(ACTIONTITLE), getAction5Label());
				addAction(notificationBuilder, getAction5Icon().getResId(), action5LabelFinal, action5, getAction5IntentType(), getAction5Pending(),
						getAction5IconSource(), getAction5UnlockScreen());
			}
			// Shares the first text line, plus the touch URL when one is set, as plain text.
			if (hasShare) {
				addAction(notificationBuilder, android.R.drawable.ic_menu_share, "Share", getSharePendingIntent(), null);
			}
		}

		// Without an id the notification cannot be replaced or cancelled by id, so it is not made
		// ongoing.
		if (persistent && (this.id != null)) {
			notificationBuilder.setOngoing(true);
		}

		// Vibration is attached only for non-negative priority; lower priorities vibrate through
		// Vibrator in notifyAutomaticType instead.
		if ((priority >= 0) && (vibrationPattern != null) && (vibrationPattern.length > 0)) {
			notificationBuilder.setVibrate(vibrationPattern);
		}

		Long when = getWhen();
		// Without a when value none of the time or chronometer settings apply.
		if ((AndroidVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN)) && (when != null)) {
            notificationBuilder.setWhen(when).setUsesChronometer(isUsesChronometer());
			if (AndroidVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
				notificationBuilder.setShowWhen(true);
			}
            if (AndroidVersion.isAtLeast(Build.VERSION_CODES.N)){
                notificationBuilder.setChronometerCountDown(isChronometerCountDown());
            }
		}

		if (AndroidVersion.isAtLeast(Build.VERSION_CODES.LOLLIPOP)) {

			String group = getGroup();
			if (Util.isNotEmpty(group)) {
				notificationBuilder.setGroup(group);
				if (isGroupSummary()) {
					notificationBuilder.setGroupSummary(true);
				}
			}
			String category = getCategory();
			if (category != null) {
				notificationBuilder.setCategory(category);
			}
		}

		if (AndroidVersion.isAtLeast(Build.VERSION_CODES.KITKAT)) {
			Bundle extras = getExtras();
			if (extras != null) {
				notificationBuilder.setExtras(extras);
			}
		}

		if (AndroidVersion.isAtLeast(Build.VERSION_CODES.KITKAT_WATCH)) {
			Notification.WearableExtender wearableExtender = new Notification.WearableExtender();
			wearableExtender.setContentIntentAvailableOffline(false);
			wearableExtender.setHintHideIcon(isHideHintIcon());
			wearableExtender.setStartScrollBottom(isStartScrollBottom());
			if (getWearableContentIcon() != null) {
				// Index 0 makes the first action the one triggered by tapping the content on the
				// watch.
				wearableExtender.setContentAction(0);
				wearableExtender.setContentIcon(getWearableContentIcon().getResId());
			}
			if (displayIntents != null) {
				for (Intent displayIntent : displayIntents) {
					Notification.WearableExtender wearableExtenderPage = new Notification.WearableExtender();
					displayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Each page gets a fresh request code, so several pages do not replace each
					// other's PendingIntent.
					PendingIntent pendingIntent = PendingIntent.getActivity(context, getAutoId(), displayIntent, 0);
					wearableExtenderPage.setCustomSizePreset(Notification.WearableExtender.SIZE_FULL_SCREEN);
					wearableExtenderPage.setDisplayIntent(pendingIntent);
					Notification.Builder builder = new Notification.Builder(context);
					builder.extend(wearableExtenderPage);
					wearableExtender.addPage(builder.build());
				}
			}
			if (bitmapIcon != null) {
				wearableExtender.setBackground(bitmapIcon);
			}
			notificationBuilder.extend(wearableExtender);
		}

		if (AndroidVersion.isAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
			notificationBuilder.setLocalOnly(isLocalOnly());
			if (getColor() != null) {
				// An invalid color string is ignored; the colorResId below is applied afterwards
				// and wins when both are set.
				try {
					notificationBuilder.setColor(Color.parseColor(getColor()));
				} catch (Exception ex) {
				}
			}
			Integer colorResId = getColorResId();
			if (colorResId != null) {
				notificationBuilder.setColor(context.getColor(colorResId));
			}
			if (getVisibility() != null) {
				notificationBuilder.setVisibility(getVisibility());
			}
			if (getPublicVersion() != null) {
				// notifyAutomaticType(true) builds the public version without posting it.
				Notification notification = getPublicVersion().notifyAutomaticType(true);
				notificationBuilder.setPublicVersion(notification);
			}
		}

		if (AndroidVersion.isAtLeast(Build.VERSION_CODES.N)){
			notificationBuilder.setShowWhen(true);
		}

		if (AndroidVersion.isAtLeast(Build.VERSION_CODES.O)){
            if (ServiceStarter.getTargetSdkVersion() >= Build.VERSION_CODES.O) {
                // The channel is created or updated every time a notification is built for an O
                // target.
                notificationBuilder.setChannelId(createNotificationChannel().getId());
            }
			Integer badgeType = getBadgeType();
			if (badgeType != null) {
				notificationBuilder.setBadgeIconType(badgeType);
			}
			Integer groupAlertBehaviour = getGroupAlertBehaviour();
			if (groupAlertBehaviour != null) {
				notificationBuilder.setGroupAlertBehavior(groupAlertBehaviour);
			}
			Long timeout = getTimeout();
			if (timeout != null){
				notificationBuilder.setTimeoutAfter(timeout);
			}
			notificationBuilder.setColorized(getColorize());
		}
		return notificationBuilder;
	}

	/**
	 * Creates the channel from this instance's settings: importance, LED color, vibration, DnD
	 * bypass, lock-screen visibility, badge and sound. For an existing id the platform keeps most
	 * settings from the first creation, so a changed sound or vibration needs a different channel
	 * id.
	 */
	public NotificationChannel createNotificationChannel() {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String channelId = getChannelId();
		int importance = getImportance();
		NotificationChannel channel = new NotificationChannel(channelId, getChannelName(), importance);
		channel.setDescription(getChannelDescription());
		// Lights are enabled only when a parsable LED color is set.
		boolean enableLights = getLedColorInt() != null;
		channel.enableLights(enableLights);
		// The led color enables the channel lights and sets their color.
		if (enableLights) {
			channel.setLightColor(getLedColorInt());
		}
		long[] vibrationPattern = getVibrationPattern();
		if (vibrationPattern != null && vibrationPattern.length > 0) {
			channel.enableVibration(true);
			channel.setVibrationPattern(getVibrationPattern());
		}
		channel.setBypassDnd(getBypassDnd());
		Integer visibility = getVisibility();
		if (visibility != null) {
			channel.setLockscreenVisibility(visibility);
		}
		channel.setShowBadge(getShowBadge());
		// A null sound makes the channel silent.
		channel.setSound(getSound(), getDefaultAudioAttributes());
		notificationManager.createNotificationChannel(channel);
		return channel;
	}

	public static AudioAttributes getDefaultAudioAttributes() {
		return new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
				.setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
	}

	private Notification notify(int notificationId, Notification notification) {
		return notify(notificationId, notification, false);
	}

	/**
	 * Custom remote views are applied before posting, and also when the notification is only
	 * built. Posting uses the tag when one is set. Below O a non-empty id and a timeout schedule a
	 * job that removes the notification later; on O and later the builder's setTimeoutAfter
	 * handles it.
	 */
	private Notification notify(int notificationId, Notification notification, boolean doNotPostRightNow) {
		setRemoteViewsIfNeeded(notification);
		if (!doNotPostRightNow) {
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			String tag = getTag();
			if (tag == null) {
				notificationManager.notify(notificationId, notification);
			} else {
				notificationManager.notify(tag, notificationId, notification);
			}
			Long timeout = getTimeout();
			// Before Android 8 the timeout is handled by a background job
			if (AndroidVersion.isBelow(Build.VERSION_CODES.O)) {
				String id = getId();
				if ((timeout != null) && Util.isNotEmpty(id)) {
					com.fenvolia.common.JobManagerHolder.getJobManager().addJobInBackground(new TimeoutJob(timeout.longValue(), id));
				}
			}
		}
		return notification;
	}

	/**
	 * The id comes from the string id when set, otherwise from the in-memory counter.
	 */
	private Notification notify(Notification notification, boolean doNotPostRightNow) {
		return notify(getNewOrGivenId(), notification, doNotPostRightNow);
	}

	private void notify(Notification notification) {
		notify(notification, false);
	}

    /**
     * Wraps a raw Intent according to its type with a fresh request code from the preference
     * counter, so PendingIntents for different buttons do not replace each other. A ready
     * PendingIntent is used as is. With unlockScreen the result is handed as an extra to
     * ActivityRunIntentWithUnlockedScreen, and a PendingIntent for that activity is returned
     * instead.
     */
    public static PendingIntent getActionPendingIntent(Intent action, NotificationInfoActionType actionType, PendingIntent actionPending, boolean unlockScreen) {
        PendingIntent actionPendingFinal;
        App app = App.getInstance();
        if (actionPending == null) {
            if (actionType == NotificationInfoActionType.Service) {
                actionPendingFinal = PendingIntent.getService(app, getAutoId(app), action, 0);
            } else if (actionType == NotificationInfoActionType.Activity) {
                actionPendingFinal = PendingIntent.getActivity(app, getAutoId(app), action, 0);
            }else{
                actionPendingFinal = PendingIntent.getBroadcast(app, getAutoId(app), action, 0);
            }
        } else {
            actionPendingFinal = actionPending;
        }
        if (unlockScreen){
            Intent intent = new Intent(app, ActivityRunIntentWithUnlockedScreen.class);
            intent.putExtra("com.fenvolia.EXTRA_INTENT_TO_RUN", actionPendingFinal);
            actionPendingFinal = PendingIntent.getActivity(app, getAutoId(app), intent, 0);
        }
        return actionPendingFinal;
    }

	public RemoteViews getCollapsedView() {
		return collapsedView;
	}

	public RemoteViews getExpandedView() {
		return expandedView;
	}

	/**
	 * Parses comma-separated milliseconds. For example "0, 200, 100" gives [0, 200, 100], and ",,"
	 * gives an empty array because StringTokenizer skips empty tokens. Null, empty or any
	 * non-numeric token gives null.
	 */
	public static long[] parseVibrationPattern(String pattern) {
		try {
            if (pattern == null || pattern.equals("")){
                return null;
            }
			StringTokenizer stringTokenizer = new StringTokenizer(pattern, ",");
			ArrayList<Long> longs = new ArrayList<Long>();
			while (stringTokenizer.hasMoreElements()) {
				longs.add(Long.parseLong(stringTokenizer.nextToken().trim()));
			}
			long[] vibration = new long[longs.size()];
			int i = 0;
			for (Long longValue : longs) {
				vibration[i++] = longValue;
			}
			return vibration;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * True only for a non-empty string.
	 */
	private boolean isNotNull(String text) {
		return (text != null) && (!text.equals(""));
	}

	/**
	 * Last path segment of the picture URL, which doubles as the cache file name.
	 */
	private String getUrlFileName() {
		return pictureUrl == null ? null : Uri.parse(pictureUrl).getLastPathSegment();
	}

	public boolean isChronometerCountDown() {
		return chronometerCountDown;
	}

	/**
	 * When the notification is dismissed, the service deletes the cached picture file by name.
	 */
	private PendingIntent getDeletePicturePendingIntent() {
		Intent intent = new Intent(context, DeletePictureService.class);
		intent.putExtra(DeletePictureService.EXTRA_FILE_NAME, pictureFileName);
		return PendingIntent.getService(context, getAutoId(), intent, 0);
	}

	/**
	 * Returns null without a touch URL, which leaves the notification without a content intent.
	 */
	private PendingIntent getOpenTouchUrlPendingIntent() {
		if (touchUrl == null) {
			return null;
		}
		int autoId = getAutoId();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse(touchUrl));
		return PendingIntent.getActivity(context, autoId, intent, 0);
	}

	/**
	 * For example the text "Hi" with touchUrl "u" is shared as "Hi u", with the title as subject.
	 */
	private PendingIntent getSharePendingIntent() {
		if (!hasShare) {
			return null;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String text = getText();
		intent.putExtra(Intent.EXTRA_TEXT, touchUrl != null ? text + " " + touchUrl : text);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.setType("text/plain");
		int autoId = getAutoId();
		return PendingIntent.getActivity(context, autoId, intent, 0);
	}

	/**
	 * Offered only when sharing is on and the picture is in the cache, which yields a content URI.
	 */
	private PendingIntent getSharePicturePendingIntent() {
		if (hasShare) {
			Uri cacheImageContent = ImageManager.getCacheImageContent(context, pictureUrl, pictureFileName);
			if (cacheImageContent != null) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_STREAM, cacheImageContent);
				intent.putExtra(Intent.EXTRA_TITLE, getTitle());
				intent.putExtra(Intent.EXTRA_SUBJECT, getTitle());
				intent.putExtra(Intent.EXTRA_TEXT, getTitle() + ": " + getText());
				return PendingIntent.getActivity(context, getAutoId(), intent, 0);
			}
		}
		return null;
	}

	/**
	 * Any value other than the four named priorities, including PRIORITY_DEFAULT, reads as
	 * "Normal".
	 */
	public static String getPriorityText(int priority) {
		String priorityText = "Normal";
		switch (priority) {
			case Notification.PRIORITY_MIN:
				priorityText = "Min";
				break;
			case Notification.PRIORITY_LOW:
				priorityText = "Low";
				break;
			case Notification.PRIORITY_HIGH:
				priorityText = "High";
				break;
			case Notification.PRIORITY_MAX:
				priorityText = "Max";
				break;
			default:
				break;
		}
		return priorityText;
	}

	/**
	 * On Jelly Bean and later this is the full builder without a style. Older versions get a
	 * minimal notification whose content action is the Intent, then the touch URL, then an empty
	 * Intent. Only the Service type uses getService; any other type opens an activity.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification notifyBasic(boolean doNotPostRightNow) {
		if (AndroidVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
			Notification notification = getNotifificationBuilder().build();
			return me.notify(notification, doNotPostRightNow);
		}
		Intent contentAction = new Intent();
		boolean isService = getActionIntentType() == NotificationInfoActionType.Service;
		if (action != null) {
			contentAction = action;
		} else if (touchUrl != null) {
			try {
				contentAction = new Intent(Intent.ACTION_VIEW, Uri.parse(touchUrl));
			} catch (Exception ex) {
			}
		}
		Notification.Builder notificationBuilder = new Notification.Builder(context);
		PendingIntent actionPending = null;
		if (isService) {
			actionPending = getActionPendingIntent(contentAction, NotificationInfoActionType.Service, null, false);
		} else {
			actionPending = getActionPendingIntent(contentAction, NotificationInfoActionType.Activity, null, false);
		}
		notificationBuilder.setContentText(getText()).setContentTitle(getTitle()).setSmallIcon(getStatusBarIcon().getResId())
				.setOngoing(persistent).setContentIntent(actionPending);
		Bitmap iconBitmap = ImageManager.getImage(context, getIconUrl(), getNotificationIconSize(), getNotificationIconSize());
		notificationBuilder.setLargeIcon(iconBitmap);
		// Without an id a fresh preference counter value is used; otherwise the id's hash code.
		Notification notification = this.id == null ? me.notify(getAutoId(), notificationBuilder.getNotification(),
				doNotPostRightNow) : me.notify(getIdInt().intValue(), notificationBuilder.getNotification(), doNotPostRightNow);
		return notification;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification notifyBasic() {
		return notifyBasic(false);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification notifyList() {
		return notifyList(false);
	}

	/**
	 * Inbox style showing at most seven lines, while the summary counts them all. For example ten
	 * texts show seven lines and "10 lines". No large icon is passed, the big title is a fixed
	 * string, and auto-cancel is forced on.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification notifyList(boolean doNotPostRightNow) {
		if ((getTexts() == null) || (getTexts().length <= 0)) {
			return null;
		}
		if (AndroidVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
			Notification.Builder notificationBuilder = getNotificationBuilderAction(null);
			Notification.InboxStyle style = new Notification.InboxStyle(notificationBuilder);
			style.setBigContentTitle("Bem expandido!");
			for (int i = 0; (i < 7) && (i < me.getTexts().length); i++) {
				style = style.addLine(me.getTexts()[i]);
			}
			Notification notification = style.setSummaryText(me.getTexts().length + " lines").build();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			return me.notify(getNewOrGivenId(), notification, doNotPostRightNow);
		} else {
			return notifyBasic();
		}

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification notifyMediaButtons() {
		return notifyMediaButtons(false);
	}

	/**
	 * One session is created lazily and shared by every media-style notification in the process.
	 */
	private static MediaSession mediaSession;

	/**
	 * Compact-view indices must be contiguous from the first action. For example action1 and
	 * action3 without action2 give only [0]. At most three indices are added.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification notifyMediaButtons(boolean doNotPostRightNow) {
		if (AndroidVersion.isAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
			Notification.Builder notificationBuilder = getNotifificationBuilder();

			ArrayList<Integer> actions = new ArrayList<>();
			if (hasAction1()) {
				actions.add(0);
				if (hasAction2()) {
					actions.add(1);
					if (hasAction3()) {
						actions.add(2);
					}
				}
			}
			int[] actionsArray = new int[actions.size()];
			for (int i = 0; i < actions.size(); i++) {
				actionsArray[i] = actions.get(i);
			}
			// One media session serves every media notification, so posting does not add sessions.
			if (mediaSession == null) {
				mediaSession = new MediaSession(App.getInstance(), "AutoNotificationMedia");
			}
			notificationBuilder.setStyle(new Notification.MediaStyle().setShowActionsInCompactView(actionsArray)
					.setMediaSession(mediaSession.getSessionToken()));
			Notification notification = notificationBuilder.build();
			return me.notify(notification, doNotPostRightNow);
		}

		return notifyBasic();
	}

	private boolean hasAction1() {
		return (getAction1() != null) || (getAction1Pending() != null) || isThereButtonNumber(1);
	}

	private boolean hasAction2() {
		return (getAction2() != null) || (getAction2Pending() != null) || isThereButtonNumber(2);
	}

	private boolean hasAction3() {
		return (getAction3() != null) || (getAction3Pending() != null) || isThereButtonNumber(3);
	}

	private boolean hasAction4() {
		return (getAction4() != null) || (getAction4Pending() != null) || isThereButtonNumber(4);
	}

	/**
	 * True when the custom list holds at least that many buttons, so button N counts as present
	 * for the media-style checks.
	 */
	private boolean isThereButtonNumber(int buttonNumber) {
		return (notificationInfoButtons != null) && (notificationInfoButtons.size() >= buttonNumber);
	}

	private boolean hasAction5() {
		return (getAction5() != null) || (getAction5Pending() != null) || isThereButtonNumber(5);
	}

	/**
	 * Style choice: media when a fourth or fifth action exists on Lollipop or later, or when
	 * forced; then big picture; then a list for several texts; then big text for a first line
	 * longer than 30 characters, a newline, or expanded text or title; otherwise basic. For
	 * example "Hello" gives basic and a 31-character line gives big text. Negative priority
	 * vibrates once here, since the builder skips vibration.
	 */
	public Notification notifyAutomaticType(boolean doNotPostRightNow) {
		Notification notification = null;
		if ((AndroidVersion.isAtLeast(Build.VERSION_CODES.LOLLIPOP) && (hasAction4() || hasAction5())) || getForceMediaNotification()) {
			notification = notifyMediaButtons(doNotPostRightNow);
		} else {
			if ((getPictureUrl() != null) || (getPictureBitmap() != null)) {
				notification = notifyBigPicture(doNotPostRightNow);
			} else {
				String[] texts = getTexts();
				if ((texts != null) && (texts.length > 1)) {
					notification = notifyList(doNotPostRightNow);
				} else if ((texts != null)
						&& ((getText().length() > 30) || (getText().contains("\n")) || (getTextExpanded() != null)
								|| (getTitleExpanded() != null))) {
					notification = notifyBigText(doNotPostRightNow);
				} else {
					notification = notifyBasic(doNotPostRightNow);
				}
			}
		}
		if (notification == null) {
			return notification;
		}
		if (priority < 0) {
			if ((vibrationPattern != null) && (vibrationPattern.length > 0)) {
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(vibrationPattern, -1);
			}
		}
		return notification;
	}

	/**
	 * Posts on a background thread, so the image and sound downloads do not block the caller.
	 */
	public void notifyAutomaticType() {
		RxSchedulers.runInBackground(new Runnable() {
			@Override
			public void run() {
				notifyAutomaticType(false);

			}
		});
	}

	/**
	 * The callback runs on the background thread with the built notification, which is null when
	 * the list style had no texts.
	 */
	public void notifyAutomaticType(final ResultCallback<Notification> callback) {
		RxSchedulers.runInBackground(new Runnable() {
			@Override
			public void run() {
				Notification notification = notifyAutomaticType(false);
				callback.run(notification);
			}
		});
	}

	/**
	 * Builds and posts on the calling thread, including any network downloads.
	 */
	public Notification notifyAutomaticTypeSync() {

		return notifyAutomaticType(false);

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void notifyBigText() {
		notifyBigText(false);
	}

	/**
	 * Big text precedence: formatted expanded text, then expanded text, then the first line. The
	 * expanded title replaces the title when the notification is expanded.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification notifyBigText(boolean doNotPostRightNow) {
		if (AndroidVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
			Notification.Builder notificationBuilder = getNotifificationBuilder();

			Notification.BigTextStyle bigText = new Notification.BigTextStyle(notificationBuilder);
			if (getTitleExpanded() != null) {
				bigText.setBigContentTitle(html(getTitleExpanded()));
			}
			CharSequence formattedTextExpanded = getFormattedTextExpanded();
			if (formattedTextExpanded != null) {
				bigText.bigText(formattedTextExpanded);
			} else if (getTextExpanded() != null) {
				bigText.bigText(html(getTextExpanded()));
			} else {
				bigText.bigText(html(getText()));
			}

			Notification notification = bigText.build();
			return me.notify(notification, doNotPostRightNow);
		} else {
			return notifyBasic();
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification notifyBigPicture() {
		return notifyBigPicture(false);
	}

	/**
	 * Adds a delete intent for URL pictures without their own delete action, a share-picture
	 * button when available, a summary from the expanded text or the sub text, and an expanded
	 * large icon taken from iconUrlExpanded.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification notifyBigPicture(Bitmap picture, boolean doNotPostRightNow) {
		Notification.Builder notificationBuilder = getNotifificationBuilder();
		PendingIntent sharePicturePendingIntent = getSharePicturePendingIntent();
		// The delete intent that removes the cached picture file is added only for pictures loaded
		// from a URL and only when no delete Intent or PendingIntent was set.
		if (actionDelete == null && actionDeletePending == null && getPictureBitmap() == null) {
			notificationBuilder.setDeleteIntent(getDeletePicturePendingIntent());
		}
		Notification.BigPictureStyle bigPicture = new Notification.BigPictureStyle(notificationBuilder);
		if (sharePicturePendingIntent != null) {
			addAction(notificationBuilder, android.R.drawable.ic_menu_share, "Share picture", sharePicturePendingIntent, null);
		}
		if (getTextExpanded() != null) {
			bigPicture.setSummaryText(html(getTextExpanded()));
		} else if (getSubText() != null) {
			bigPicture.setSummaryText(html(getSubText()));
		}
		if (getTitleExpanded() != null) {
			bigPicture.setBigContentTitle(html(getTitleExpanded()));
		}
		Bitmap image = ImageManager.getImage(context, getIconUrlExpanded(), getNotificationIconSize(),
				getNotificationIconSize());
		if (image != null) {
			bigPicture.bigLargeIcon(image);
		}
		notificationBuilder.setStyle(bigPicture);
		Notification notification = bigPicture.bigPicture(picture).build();
		return me.notify(notification, doNotPostRightNow);
	}

	/**
	 * A picture URL wins over a picture bitmap. The URL image comes from the cache unless
	 * skipBigImageCache is set.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification notifyBigPicture(boolean doNotPostRightNow) {
		Notification notification = null;
		if (AndroidVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
			if (getPictureUrl() != null) {
				notification = notifyBigPicture(ImageManager.getCacheImageBitmap(context, getPictureUrl(), pictureFileName,
						getSkipBigImageCache().booleanValue(), null, null), doNotPostRightNow);
			} else if (getPictureBitmap() != null) {
				notification = notifyBigPicture(getPictureBitmap(), doNotPostRightNow);
			}
		} else {
			notification = notifyBasic();
		}
		return notification;
	}

	/**
	 * Large icon precedence: the explicit bitmap, then iconUrl scaled to 64dp, then the icon
	 * drawable.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification.Builder getNotifificationBuilder() {
		String iconUrl = getIconUrl();
		Drawable iconDrawable = getIconDrawable();
		Bitmap iconBitmap = getLargeIconBitmap();
		if (iconBitmap == null) {
			if (iconUrl != null) {
				int notificationIconSize = getNotificationIconSize();
				iconBitmap = ImageManager.getImage(context, iconUrl, notificationIconSize, notificationIconSize);
			} else if (iconDrawable != null) {
				iconBitmap = ImageManager.drawableToBitmap(iconDrawable);
			}
		}

		return getNotificationBuilderAction(iconBitmap);
	}

	private int getAutoId() {
		return getAutoId(context);
	}

	/**
	 * Counter kept in preferences under "autoid", starting so the first value is 2. It survives
	 * restarts and supplies unique PendingIntent request codes and ids.
	 */
	public static int getAutoId(Context context) {
		int autoIndex = Prefs.getInt(context, "autoid", 1) + 1;
		Prefs.putInt(context, "autoid", autoIndex);
		return autoIndex;
	}

	/**
	 * Current default notification ringtone, resolved through RingtoneManager.
	 */
	public static Uri getDefaultSound() {
		return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	}
	public static Uri getDefaultNotificationSound(){
		return Uri.parse("content://settings/system/notification_sound");
	}
	/**
	 * Builds without posting: custom remote views are applied, but no id, tag or timeout. It is
	 * used for foreground services.
	 */
	public Notification getNotification() {
		Notification.Builder notificationBuilder = getNotifificationBuilder();
		Notification notification;
		if (AndroidVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
			notification = notificationBuilder.build();
		} else {
			notification = notificationBuilder.getNotification();
		}
		setRemoteViewsIfNeeded(notification);
		return notification;
	}

	/**
	 * A collapsed view replaces the content view. The expanded view is only set from Jelly Bean
	 * on, when bigContentView exists.
	 */
	private void setRemoteViewsIfNeeded(Notification notification) {
		RemoteViews collapsedView = getCollapsedView();
		RemoteViews expandedView = getExpandedView();
		if (collapsedView != null) {
			notification.contentView = collapsedView;
		}
		if ((expandedView != null) && (AndroidVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN))) {
			notification.bigContentView = expandedView;
		}

	}

	public NotificationInfo setCollapsedView(RemoteViews collapsedView) {
		this.collapsedView = collapsedView;
		return this;
	}

	public NotificationInfo setExpandedView(RemoteViews expandedView) {
		this.expandedView = expandedView;
		return this;
	}

	/**
	 * Without an id there is no stable key to cancel by, so nothing happens.
	 */
	public void cancel() {
		String id = getId();
		if (id != null) {
			cancelNotification(context, id);
		}
	}

	/**
	 * Key of the RemoteInput result; the reply receiver reads the typed text under this key.
	 */
	public static final String KEY_TEXT_REPLY = "key_text_reply";

	/**
	 * A null value counts as false; it is passed to setColorized on O and later.
	 */
	public Boolean getColorize() {
		return colorize==null?false:colorize;
	}

	/**
	 * A null value counts as false; true selects the media style regardless of how many actions
	 * exist.
	 */
	public Boolean getForceMediaNotification() {
		return forceMediaNotification == null ? Boolean.valueOf(false) : forceMediaNotification;
	}

	public void setForceMediaNotification(Boolean forceMediaNotification) {
		this.forceMediaNotification = forceMediaNotification;
	}

	/**
	 * An empty or null LED color gives null, which turns off lights in both the builder and the
	 * channel.
	 */
	private Integer getLedColorInt() {
		String ledColor = getLedColor();
		return Util.isEmpty(ledColor) ? null : Util.parseColor(ledColor);
	}

	public NotificationInfo getMe() {
		return me;
	}

	public NotificationInfo setMe(NotificationInfo me) {
		this.me = me;
		return this;
	}

	/**
	 * Also stores the plain string as the single text line, so the length and newline checks in
	 * notifyAutomaticType and the ticker see it.
	 */
	public NotificationInfo setFormattedText(CharSequence text) {
		this.formattedText = text;
		if (text != null) {
			setText(text.toString());
		}
		return this;
	}

	/**
	 * Also stores the plain string as textExpanded, which alone is enough to select the big-text
	 * style.
	 */
	public NotificationInfo setFormattedTextExpanded(CharSequence text) {
		this.formattedTextExpanded = text;
		if (text != null) {
			setTextExpanded(text.toString());
		}
		return this;
	}

	public CharSequence getFormattedText() {
		return formattedText;
	}

	public CharSequence getFormattedTextExpanded() {
		return formattedTextExpanded;
	}

	public Integer getGroupAlertBehaviour() {
		return groupAlertBehaviour;
	}

	public NotificationInfo setGroupAlertBehaviour(Integer groupAlertBehaviour) {
		this.groupAlertBehaviour = groupAlertBehaviour;
		return this;
	}

	/**
	 * Without an explicit importance: MIN gives MIN, LOW gives LOW, HIGH and MAX give HIGH.
	 * DEFAULT gives DEFAULT only with a sound or a non-empty vibration pattern, otherwise LOW. For
	 * example priority 0 with no sound and no vibration yields IMPORTANCE_LOW.
	 */
	public int getImportance() {
		if (importance == null){
			int priority = getPriority();
			switch (priority){
				case Notification.PRIORITY_MIN:
					return NotificationManager.IMPORTANCE_MIN;
				case Notification.PRIORITY_LOW:
					return NotificationManager.IMPORTANCE_LOW;
				case Notification.PRIORITY_DEFAULT:
					Uri sound = getSound();
					long[] vibrationPattern = getVibrationPattern();

					if (sound == null && (vibrationPattern == null || vibrationPattern.length <= 0)) {
						return NotificationManager.IMPORTANCE_LOW;
					}
					return NotificationManager.IMPORTANCE_DEFAULT;
				case Notification.PRIORITY_HIGH:
				case Notification.PRIORITY_MAX:
					return NotificationManager.IMPORTANCE_HIGH;
				default:
					// Out of range: above MAX counts as HIGH, below MIN as MIN.
					return priority > Notification.PRIORITY_MAX ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_MIN;
			}
		}
		return importance;
	}

	public NotificationInfo setImportance(Integer importance){
		this.importance = importance;
		return this;
	}

	public String getFontFile() {
		return fontFile;
	}

	/**
	 * These flags choose whether each intent is routed through the unlock activity in
	 * getActionPendingIntent.
	 */
	public boolean getActionUnlockScreen() {
		return actionUnlockScreen;
	}
    public boolean getActionDeleteUnlockScreen() {
        return deleteUnlockScreen;
    }
	public boolean getAction1UnlockScreen() {
		return action1UnlockScreen;
	}
	public boolean getAction2UnlockScreen() {
		return action2UnlockScreen;
	}
	public boolean getAction3UnlockScreen() {
		return action3UnlockScreen;
	}
	public boolean getAction4UnlockScreen() {
		return action4UnlockScreen;
	}
	public boolean getAction5UnlockScreen() {
		return action5UnlockScreen;
	}
}
