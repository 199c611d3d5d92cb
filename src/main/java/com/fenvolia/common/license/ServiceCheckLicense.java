/*
 * Runs a license handshake between two installed apps through this same service class. The
 * requesting app starts the service inside the other package, passing its own package name and the
 * BROADCAST_BLSI script. That side runs LicenseResponder and starts the service back in the caller
 * with an islicensed or isnotlicensed extra. The answer is stored in Prefs under keys built from
 * the checked package name, and results reach waiting code as LicenseCheckResult events on the
 * default EventBus. checkLicenseAndNotify reuses a stored licensed flag for up to 7 days and
 * otherwise calls requestLicenseCheck.
 */
package com.fenvolia.common.license;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import com.fenvolia.common.Prefs;
import com.fenvolia.common.Util;
import com.fenvolia.log.ActivityLogTabs;
import com.fenvolia.reactive.rx.events.OneShotEvent;

import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceCheckLicense extends Service {
	/**
	 * The flag key is the extra name followed by the package, e.g. package p.q gives the key
	 * islicensedp.q.
	 */
	private static String getLicensedKey(String packageName) {
		return BROADCAST_ISLICENSED+packageName;
	}

	/**
	 * Sends two broadcasts: a local one inside this process with no extras, and a system-wide one
	 * that carries this app's package name under the same action string.
	 */
	public static void broadcastLicensed(Context context) {
		android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BROADCAST_ISLICENSED));
		Intent intent = new Intent(BROADCAST_ISLICENSED);
		intent.putExtra(BROADCAST_ISLICENSED, context.getPackageName());
		context.sendBroadcast(intent);
	}

	public static void startCheck(Context context) {
		context.startService(new Intent(context, ServiceCheckLicense.class));
	}

    public static void checkLicenseAndNotify(final Context c, String packageName, String licenseScript)
    {
        boolean licensed = isLicensed(c, packageName);
        // A stored licensed flag counts only while its timestamp is at most 7 days old; that
        // timestamp is written only by a licensed result.
        boolean licenseExpired = Prefs.isOlderThanDays(c, getLicenseTimeKey(packageName), 7, false);
        // Otherwise a fresh check runs and its result is posted; errors, including the 20 second
        // timeout, are only printed, so no event is posted in that case.
        if(licensed && !licenseExpired)
            postToEventBus(new LicenseCheckResult(UnlockStatusResult.Licensed, null));
        else
            requestLicenseCheck(c,packageName,licenseScript).subscribe(ServiceCheckLicense::postToEventBus, Throwable::printStackTrace);
    }

	public static boolean isLicensed(Context c, String packageName) {
		return Prefs.getBoolean(c, getLicensedKey(packageName), false);
	}
	public static boolean isLicensedWithDefault(Context c, String packageName, boolean defaultValue) {
		return Prefs.getBoolean(c, getLicensedKey(packageName), defaultValue);
	}

	/**
	 * The not-installed and no-connection cases return an already completed Single. Only the
	 * remote path returns a Single that waits for the other app's answer to arrive as an event.
	 */
	public static Single<LicenseCheckResult> requestLicenseCheck(Context c, String packageName, String licenseScript) {
		Single<LicenseCheckResult> result;
		if (!isPackageInstalled(c, packageName)) {
			String errorMessage =  packageName + " not present to check license";
			ActivityLogTabs.logLicensing(c, errorMessage);
			// The package cannot answer, so unlicensed is stored right away and nothing is
			// started.
			saveLicenseState(c, packageName, false);
			result = Single.just(new LicenseCheckResult(UnlockStatusResult.Unlicensed, errorMessage));
		} else {
			if (Util.hasInternetConnection(c)) {
				Intent i = new Intent();
				// Targets this same class name inside the other package; the callbackservice extra
				// tells that side which package to start back.
				i.setClassName(packageName, "com.fenvolia.common.license.ServiceCheckLicense");
				i.putExtra("callbackservice", c.getPackageName());
				i.putExtra(BROADCAST_BLSI, licenseScript);
				try {
                    OneShotEvent<LicenseCheckResult> callback = new OneShotEvent<LicenseCheckResult>() {
                        @Subscribe(threadMode = ThreadMode.BACKGROUND)
                        @Override
                        public void onReceiveEvent(LicenseCheckResult licenseCheckResult) {
                            super.onReceiveEvent(licenseCheckResult);
                        }
                    };
					// The Single is created before the service is started; it wraps the
					// BACKGROUND-thread callback and fails with a timeout if no result arrives
					// within 20 seconds.
					result = OneShotEvent.takeFirst(callback).timeout(20L, TimeUnit.SECONDS);
					c.startService(i);
					ActivityLogTabs.logLicensing(c, "Started License Checking service");
				} catch (SecurityException e) {
					String licensingErrorMessage = "Cant' verify license: " + e.toString();
                    ActivityLogTabs.addLog(c, licensingErrorMessage, "License");
                    Log.v("License", licensingErrorMessage);
					result = Single.just(new LicenseCheckResult(UnlockStatusResult.CantCheck, licensingErrorMessage));
				}
			} else {
				String errorMessage = "Can't check license for " + packageName + ": no internet connection.";
                ActivityLogTabs.logLicensing(c, errorMessage);
				result = Single.just(new LicenseCheckResult(UnlockStatusResult.CantCheck, errorMessage));
			}
		}
		return result;
	}

    private static String getLicenseTimeKey(String packageName){
        return "licenseTime"+packageName;
    }

	/**
	 * Only a licensed result refreshes the timestamp, so the 7 day window counts from the last
	 * successful check; saving false leaves the old time in place.
	 */
	private static void saveLicenseState(Context c, String packageName, boolean licensed) {
        Prefs.setBoolean(c, getLicensedKey(packageName), licensed);
        if(licensed)
            Prefs.saveCurrentTime(c, getLicenseTimeKey(packageName));
    }


    private static void postToEventBus(LicenseCheckResult result)
    {
        EventBus.getDefault().post(result);
    }

	/**
	 * A lookup that throws NameNotFoundException counts as not installed; any successful lookup
	 * counts as installed.
	 */
	public static boolean isPackageInstalled(Context c, String packageName) {
		PackageManager pm = c.getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
			installed = true;
		} catch (PackageManager.NameNotFoundException ex) {
		}
		return installed;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Handles both roles: an incoming request (callbackservice plus BROADCAST_BLSI extras) and an
	 * incoming answer (islicensed or isnotlicensed). The three checks are independent of each
	 * other.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent.hasExtra("callbackservice") && intent.hasExtra(BROADCAST_BLSI)) {
            Log.v("License", "Received request from lite app");
			String blsi = intent.getStringExtra(BROADCAST_BLSI);
			LicenseResponder lr = new LicenseResponder(this, blsi);
			final String callbackPackage = intent.getStringExtra("callbackservice");
			// Both callbacks start this class in the requesting package, each with this app's
			// package name under the matching extra; the 3 is passed to LicenseResponder as given.
			lr.checkLicense(new Runnable() {
				
				@Override
				public void run() {
                    Intent i = new Intent();
					i.setClassName(callbackPackage, "com.fenvolia.common.license.ServiceCheckLicense");
					i.putExtra(BROADCAST_ISLICENSED, getPackageName());
					startService(i);
				}
			}, new Runnable() {
				
				@Override
				public void run() {
                    Intent i = new Intent();
					i.setClassName(callbackPackage, "com.fenvolia.common.license.ServiceCheckLicense");
					i.putExtra(BROADCAST_ISNOTLICENSED, getPackageName());
					startService(i);
				}
			}, 3);
		}
		if (intent.hasExtra(BROADCAST_ISLICENSED)) {
            ActivityLogTabs.logLicensing(this,  "Received response from full version app: licensed");
			// Broadcasts, the licensed event and cancelling notification globalNotificationId
			// happen only while this app's own flag is not set yet; in the already-licensed case
			// only the save below runs.
			if (!isLicensed(this, getPackageName())) {
				broadcastLicensed(this);
                postToEventBus(LicenseCheckResult.Companion.licensed());
                Util.cancelNotification(this, globalNotificationId);
			}
			// Saving true also records the current time, which restarts the 7 day validity window.
			saveLicenseState(this, intent.getStringExtra(BROADCAST_ISLICENSED), true);
		}
		if (intent.hasExtra(BROADCAST_ISNOTLICENSED)) {
            ActivityLogTabs.logLicensing(this, "Received response from full version app: not licensed");
			saveLicenseState(this, intent.getStringExtra(BROADCAST_ISNOTLICENSED), false);
			postToEventBus(new LicenseCheckResult(UnlockStatusResult.Unlicensed, "Received response from full version app: not licensed"));
		}
		// Each start is handled in a single pass, and the service stops itself afterwards.
		this.stopSelf();
	}
	private final static int globalNotificationId = 12321;
    /**
     * islicensed is used as the intent extra name, the broadcast action and the Prefs key prefix.
     */
    private final static String BROADCAST_ISLICENSED = "islicensed";
	private final static String BROADCAST_ISNOTLICENSED = "isnotlicensed";
	private final static String BROADCAST_BLSI = "blaslsi";
}
