/*
 * Decides whether the app runs in lite mode and caches that answer in preferences. checkLite asks
 * an AutoApps unlock first, then, if requested, an in-app purchase query and an unlock key, and
 * stores the result under "liteCached". It then restarts the "liteCheckingBaby" interval, so later
 * calls return the cache until that interval lapses. The in-app path goes through IabHelper
 * listeners, which write the fullKey flag that isLiteStored reads and report to an optional
 * callback. The remaining methods derive a trial window from the stored first-run time.
 */
package com.fenvolia.common.billing;

import android.content.Context;
import android.text.format.Time;

import com.fenvolia.autoapps.BroadcastReceiverAutoApps;
import com.fenvolia.common.Prefs;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.license.ServiceCheckLicense;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.log.ActivityLogTabs;

public class LiteCheck {
	public static String fullKey = "isfull";
	private static String transRestoredKey = "transrestored";

	public static synchronized boolean isLite(Context context) {
		return checkLite(context, false, null, null, null);
	}

	public static synchronized boolean checkLite(Context context, boolean isLiteNonAutoApps, String inAppKey, String unlockKey, String unlockExtra) {
		boolean lite = Prefs.getBoolean(context, "liteCached", true);
		// A cached lite answer is rechecked after 10 interval units but a full one only after
		// 24*60*60, so an unlock is noticed soon while a full state is rarely rechecked.
		boolean dueForCheck = Prefs.isIntervalElapsed(context, "liteCheckingBaby", lite ? 10 : 24*60*60, false, false);
		if (!dueForCheck) return lite;
		boolean liteReturn = !BroadcastReceiverAutoApps.isAutoAppsUnlocked(context);
		ActivityLogTabs.log(context, "Lite from AutoApps: " + lite );
		// Each later source is asked only while the answer is still lite, so the first source that
		// reports full settles it.
		if (liteReturn &&isLiteNonAutoApps) {
			// refreshLite reads the stored fullKey flag right after calling checkInApp, whose
			// outcome is written from IabHelper listeners.
			liteReturn = refreshLite(context, inAppKey);
			ActivityLogTabs.log(context, "Lite from In-App: " + lite);
		}
		if (liteReturn && unlockKey != null) {
			liteReturn = !Util.isUnlockedByKey(context, unlockKey, false, unlockExtra);
			ActivityLogTabs.log(context, "Lite from Unlock Key: " + lite);
		}
		// A forced lite answer is returned without caching it or restarting the interval, so the
		// next call runs every check again.
		if (!liteReturn && Util.shouldForceLite(context)) return true;
		Prefs.setBoolean(context, "liteCached", liteReturn);
		Prefs.startInterval(context, "liteCheckingBaby");
		return liteReturn;
	}

	static boolean isLiteStored(Context context) {
		return !Prefs.isTrue(context, fullKey);
	}

	public static boolean refreshLite(Context context, String inAppKey) {
		checkInApp(context, inAppKey, null);
		return isLiteStored(context);
	}

	public static boolean refreshLiteWithCallback(
			Context context, String inAppKey, final Action<Boolean> with) {
		checkInApp(context, inAppKey, with);
		return isLiteStored(context);
	}

	/**
	 * With a null inAppKey nothing happens and the callback never runs; otherwise the fullKey flag
	 * is updated and the helper disposed before the callback receives the lite answer.
	 */
	public static void checkInApp(Context context, final String inAppKey,
			final Action<Boolean> with) {
		if (inAppKey != null) {
			final IabHelper helper = new IabHelper(context, inAppKey);
			helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

				@Override
				public void onIabSetupFinished(IabResult result) {
					if (result.isSuccess())
						helper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {

							void finishCheck(boolean isLite) {
								try {
									helper.dispose();
								} catch (Exception e) {
									ActivityLogTabs.logWithCategory(context, "Error disposing IabHelper: " + e.toString(),
											"IAP");
								}
								if (with != null)
									with.run(isLite);
							}

							@Override
							public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
								if (result.isFailure()) {
									if (result != null) {
										ActivityLogTabs.log(context, "In-app licence failed: " + result.getMessage());
									}
									boolean isLite = isLiteStored(context);
									finishCheck(isLite);
								} else {
									// Owning either the "full" or the "fullsub" product counts as
									// full.
									boolean isFull = inventory.hasPurchase("full") || inventory.hasPurchase("fullsub");
									if (isFull) {
										// The license service starts only on the switch from a
										// stored lite flag to full.
										if (isLiteStored(context))
											ServiceCheckLicense.startCheck(context);
									}
									// Written both ways, so an inventory with neither product
									// turns a stored full back to lite.
									setFull(context, isFull);
									finishCheck(!isFull);
								}
							}
						});
					else {
						// When setup fails, the callback gets the previously stored answer
						// unchanged.
						boolean isLite=isLiteStored(context);
						try {
							helper.dispose();
						} catch (Exception e) {
							ActivityLogTabs.logWithCategory(context, "Error disposing IabHelper: " + e.toString(),
									"IAP");
						}
						if (with != null)
							with.run(isLite);
					}
				}
			});
		}
	}
	public static void setFull(Context context, boolean isFull) {
		Prefs.setBoolean(context, fullKey, isFull);
	}

	public static long getLocalFirstTime(Context context) {
		return Prefs.getLong(context, "localfirsttime", 0l);
	}

	public static void cancelLiteNotification(Context context) {
		new NotificationInfo(context).setId("liteonaction").cancel();
	}

	public static boolean isWithinDaysOfFirstRun(Context context, int days) {
		Time whenFinishLite = getFirstRunPlusDays(context, days);
		if (whenFinishLite != null) {
			Time now = new Time();
			now.setToNow();
			return now.before(whenFinishLite);
		}
		return false;
	}

	public static Time getFirstRunPlusDays(Context context, int days) {
		long localFirstTime = getLocalFirstTime(context);
		if (localFirstTime == 0) return null;
		Time timeFirstTime = new Time();
		timeFirstTime.set(localFirstTime);
		// Adding to the day of month and normalizing rolls into later months: the 30th plus 5 days
		// becomes the 4th of the next month after a 31-day month, or the 5th after a 30-day one.
		timeFirstTime.monthDay += days;
		timeFirstTime.normalize(false);
		return timeFirstTime;
	}

	public static String formatTime(Time time) {
		if (time != null)
			return time.format("%Y-%m-%d %H:%M:%S");
		else
			return null;
	}
}
