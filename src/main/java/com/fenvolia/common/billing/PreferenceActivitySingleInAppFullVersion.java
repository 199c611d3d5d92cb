/*
 * Adds lite/full-version handling and Doze whitelisting to the plugin configuration screen. On
 * creation it may ask to ignore battery optimizations and may show the help dialog once per
 * concrete class. It then saves the public key and checks licensing asynchronously; a full version
 * dismisses any ad dialog and may finish with the Tasker intent. After ads close, the lite check
 * runs again and may offer an unlock dialog whose branch depends on offerTrial() and
 * getSeparateFullVersionPackageName(). The static helpers classify the battery-optimization state
 * and build the matching settings intent.
 */
package com.fenvolia.common.billing;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;

import com.fenvolia.common.ConfigResources;
import com.fenvolia.common.Prefs;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.ResultCallback;
import com.fenvolia.common.action.Callback;
import com.fenvolia.common.dialogs.AutoDialog;
import com.fenvolia.common.dialogs.SimpleAlertDialog;
import com.fenvolia.common.dialogs.InfoDialog;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.PreferenceActivitySingle;
import com.fenvolia.reactive.rx.util.DialogRx;

public abstract class PreferenceActivitySingleInAppFullVersion<TIntent extends IntentTaskerPlugin> extends PreferenceActivitySingle<TIntent> {
	private static final String PUBLIC_KEY = "YOUR_PLAY_LICENSE_PUBLIC_KEY";

    private final static String HELP_PREFERENCE_DEFAULT_KEY = "helpfirsttimee";

	ProgressDialog progressPurchase = null;


    /**
     * A non-null package name sends unlocking to showBuyOptions for that separate app instead of
     * the in-app purchase prompt.
     */
    protected String getSeparateFullVersionPackageName() {
        return null;
    }


    @Override
	protected void doAfterOnCreated() {
		super.doAfterOnCreated();
        requestDozeIgnoreIfNeeded();
		if (showHelpScreenOnTheFirstTime()) {
			// The class name is appended to the key, so each concrete configuration screen shows
			// its help once.
			String key = HELP_PREFERENCE_DEFAULT_KEY + this.getClass().getName();
			if (!Prefs.getBoolean(context, key)) {
				showDialogInfo(true);
				Prefs.putBoolean(context, key, true);
			}
		}
		Prefs.putString(this, "publickeysetting", getPublicKey());
		isLiteWithCheck(new ResultCallback<Boolean>() {

			@Override
			public void run(Boolean isLite) {
				// A lite result leaves everything as is. Only a full version dismisses the ad
				// dialog and may close the screen.
				if (isLite)
					return;

				if (dialogAds != null)
					Util.dismissDialog(dialogAds);

				finishIfIsNoPreferenceActivity();
			}
		});
	}

    protected boolean showHelpScreenOnTheFirstTime() {
        return false;
    }

    protected boolean shouldPurchaseThroughAutoApps() {
		return true;
	}

	/**
	 * The default is 7 days, matching the fixed wording of getTrialVersionSentence().
	 */
	protected Integer getNumberOfTrialDays() {
		return 7;
	}

	public boolean finishIfIsNoPreferenceActivity() {
		// The screen finishes with the Tasker intent only when
		// shouldFinishWithTaskerIntentAfterAds() allows it; otherwise this returns false and
		// nothing happens.
		return shouldFinishWithTaskerIntentAfterAds() ? super.finishWithTaskerIntent() : false;
	}

	protected boolean offerTrial() {
		return false;
	}

	protected int getMenuResId() {
		return ConfigResources.MenuRes.menu_info_tasker;
	}

	@Override
	protected void notifyException(Throwable e) {
		Util.notifyException(context, e);

	}

	@Override
	protected void doAfterClosingAds() {
		// The license is checked again after the ads close. showUnlockDialog does nothing when the
		// result is not lite.
		isLiteWithCheck(this::showUnlockDialog);
	}

	protected String getPublicKey() {
		return PUBLIC_KEY;
	}
	
	protected String getFullVersionBenefits() {
		return "disable these ads";
	}

	public String getTrialVersionSentence() {
		return "Get 7 day trial of full version now to " + getFullVersionBenefits() + "?";
	}

	public String getFullVersionSentence() {
		return "Get full version now to " + getFullVersionBenefits() + "?";
	}
	
	protected boolean isLite() {
		// This call is synchronous, unlike isLiteWithCheck, which reports through a callback.
		return LiteCheck.refreshLite(this, getPublicKey());
	}
	
	protected boolean isLiteNoTrial() {
		return isLite();
	}
	
	public void isLiteWithCheck(ResultCallback<Boolean> callback) {
		LiteCheck.refreshLiteWithCallback(this, getPublicKey(), callback);
	}
	@Override
	protected boolean shouldShowAds() {		
		// The default for shouldPurchaseThroughAutoApps() is true, so these ads stay off unless a
		// subclass returns false. AdMob ads depend only on the lite state.
		return isLiteNoTrial() && !shouldPurchaseThroughAutoApps();
	}
	@Override
	protected boolean shouldShowAdsAdmob() {
		return isLiteNoTrial();
	}

	final void showUnlockDialog(Boolean isLite) {
		if (!isLite)
			return;

		String separateFullVersionPackageName = getSeparateFullVersionPackageName();
		AutoDialog.showDialog(context, "Unlock", "Unlock app now?", new Runnable() {

			@Override
			public void run() {
				// There are three routes: buy options with a trial, an in-app "Full Version"
				// confirm when there is no separate package, or buy options without a trial for
				// the separate package.
				if (offerTrial())
					ActivityBuyFullVersion.showBuyOptions(PreferenceActivitySingleInAppFullVersion.this, separateFullVersionPackageName, getPublicKey(), true, getNumberOfTrialDays(), shouldPurchaseThroughAutoApps());
				else if (separateFullVersionPackageName == null)
					AutoDialog.showDialogWithCallbacks(PreferenceActivitySingleInAppFullVersion.this, "Full Version", getFullVersionSentence(), new Callback<DialogInterface>() {
                @Override
                public void run(DialogInterface dialogInterface) {
                    // Accepting dismisses the dialog before starting the purchase flow. The second
                    // callback finishes the screen if it is allowed to.
                    Util.dismissDialog(dialogInterface);
                    ActivityBuyFullVersion.startBuy(PreferenceActivitySingleInAppFullVersion.this, getPublicKey(), shouldPurchaseThroughAutoApps());
                }
            }, new Callback<DialogInterface>() {

                @Override
                public void run(DialogInterface result) {
                    finishIfIsNoPreferenceActivity();
                }
            });
				else
					ActivityBuyFullVersion.showBuyOptions(PreferenceActivitySingleInAppFullVersion.this, separateFullVersionPackageName, getPublicKey(), false, getNumberOfTrialDays(), shouldPurchaseThroughAutoApps());

			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(getMenuResId(), menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		// Accept returns the Tasker intent and cancel just finishes. Help opens the info dialog
		// without the reminder, because it was already found through the menu. Any other item goes
		// to the superclass.
		if (item.getItemId() == ConfigResources.IdRes.config_accept) {
			finishWithTaskerIntent();
		} else if (item.getItemId() == ConfigResources.IdRes.config_cancel) {
			finish();
		} else if (item.getItemId() == ConfigResources.IdRes.config_help) {
			showDialogInfo(false);
		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;

	}
	
	protected void showDialogInfo(boolean remindUser) {
		InfoDialog dialog = new InfoDialog(this);
		dialog.show();
		// The listener is attached after show(). Util.runOnce, keyed by the fixed string, limits
		// the reminder to its first run.
		if (remindUser)
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					Util.runOnce(context, "reminduserthathecancheckdialoginfo", new Runnable() {
						
						@Override
						public void run() {
							SimpleAlertDialog.showDialog(context, "Info Always Available", "You can always click the (i) icon on the top right over there " +
									"to find out more about the particular condition/action you're " +
									"configuring.\n\nJust FYI ;)");
							
						}
					});
					
				}
			});
	}

    protected boolean showDozeIgnoreRequest() {
        return false;
    }

    public static WhiteListedInBatteryOptimizations getIfAppIsWhiteListedFromBatteryOptimizations(Context context,
                                                                                                  String appPackage) {
        // API levels below 21 are reported as irrelevant, and levels 21–22 as unknown. From 23 on,
        // PowerManager answers, or the result is ERROR_GETTING_STATE if the service is missing.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            return WhiteListedInBatteryOptimizations.IRRELEVANT_OLD_ANDROID_API;
        }
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return WhiteListedInBatteryOptimizations.UNKNOWN_TOO_OLD_ANDROID_API_FOR_CHECKING;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return WhiteListedInBatteryOptimizations.ERROR_GETTING_STATE;
        }

        return pm.isIgnoringBatteryOptimizations(appPackage) ? WhiteListedInBatteryOptimizations.WHITE_LISTED : WhiteListedInBatteryOptimizations.NOT_WHITE_LISTED;

    }

    @TargetApi(23)
    public static Intent prepareIntentForWhiteListingOfBatteryOptimization(Context context, String packageName, boolean okIfAlreadyWhiteListed) {
        // Null is returned below API 21 or when the manifest permission is denied. The result is
        // also null for any state other than the two whitelist cases, including the unknown state
        // on API 21–22.
        if (Build.VERSION.SDK_INT < 21) {
            return null;
        }
        if (android.support.v4.content.ContextCompat.checkSelfPermission(context, "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS") == PackageManager.PERMISSION_DENIED) {
            return null;
        }

        Intent intent = null;

        switch (getIfAppIsWhiteListedFromBatteryOptimizations(context,packageName)) {
            case WHITE_LISTED:
                // An app that is already whitelisted gets the general optimization list only when
                // okIfAlreadyWhiteListed is set. Otherwise the result stays null.
                if (okIfAlreadyWhiteListed) {
                    intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                }
                break;
            case NOT_WHITE_LISTED:
                // The data URI names the app directly, for example "package:com.example.app", so
                // the system prompt targets that package.
                intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                        .setData(Uri.parse("package:" + packageName));
                break;
        }

        return intent;
    }


    public enum WhiteListedInBatteryOptimizations {
        WHITE_LISTED,
        NOT_WHITE_LISTED,
        ERROR_GETTING_STATE,
        UNKNOWN_TOO_OLD_ANDROID_API_FOR_CHECKING,
        IRRELEVANT_OLD_ANDROID_API
    }

    /**
     * Passing false means an app that is already whitelisted gets a null intent, and no dialog
     * appears. Subclasses enable this through showDozeIgnoreRequest().
     */
    private void requestDozeIgnoreIfNeeded() {
        if (!showDozeIgnoreRequest()) return;

        Intent intent = prepareIntentForWhiteListingOfBatteryOptimization(context, context.getPackageName(), false);
        if (intent == null) return;

        DialogRx.showConfirmDialog(context, "Run in the Background", "Since this action may be blocked by Doze while running, it may not work correctly if " + Util.getAppName() + " isn't allowed to override Doze.\n\nGive it access to ignore Doze?").subscribe(new io.reactivex.functions.BiConsumer<Boolean, Throwable>() {
            @Override
            public void accept(Boolean aBoolean, Throwable throwable) throws Exception {
                // Errors go to DialogRx.handleError and return before the settings screen is
                // started.
                if(throwable!=null) {
                    DialogRx.handleError(throwable);
                    return;
                }

                startActivity(intent);
            }
        });
    }
}
