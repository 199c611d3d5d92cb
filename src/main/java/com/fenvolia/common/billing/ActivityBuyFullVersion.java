/*
 * Runs the full-version unlock flow as its own activity. The launching intent carries the billing
 * public key and options, and a progress dialog covers billing setup and the inventory query. The
 * user then either already owns a full sku, is sent to a purchase flow, or is passed to the
 * AutoApps app. Nearly every outcome ends in finish, and purchase results come back through
 * onActivityResult to the billing helper. The static helpers build the launching intent and can
 * first ask whether to buy in-app or open the store page.
 */
package com.fenvolia.common.billing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.fenvolia.analytics.Analytics;
import com.fenvolia.common.PlayStoreIntent;
import com.fenvolia.common.Util;
import com.fenvolia.common.dialogs.ChoiceDialog;
import com.fenvolia.common.dialogs.SimpleAlertDialog;
import com.fenvolia.log.ActivityLogTabs;
import com.fenvolia.reactive.rx.util.RxSchedulers;

public class ActivityBuyFullVersion extends Activity {
    /**
     * Created in onCreate and used by every later step, including onActivityResult.
     */
    IabHelper billingHelper;
    String publicKey;

    /**
     * Shown at start and dismissed once setup fails or the inventory query returns.
     */
    ProgressDialog progressDialog = null;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("Checking purchase...");
        progressDialog.show();
        publicKey = getIntent().getStringExtra("publickey");
        // These extras are written by createBuyIntent. Missing ones fall back to no trial, 7 days
        // and the Play billing path.
        final boolean trialOption = getIntent().getBooleanExtra("subscriptionoption", false);
        final int trialDays = getIntent().getIntExtra("subscriptionoptionnumberofdays", 7);
        final boolean buyThroughAutoApps = getIntent().getBooleanExtra("buythroughautoapps", false);
        billingHelper = new IabHelper(this, publicKey);
        logStep("Starting Purchase Activity");
        // Setup is asynchronous, and all later steps run from its callback, so nothing is queried
        // before billing is ready.
        billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // On failure, the dialog's dismiss action closes the activity, so nothing else
                // runs.
                if (!result.isSuccess()) {
                    String message = "Can't do in app purchases on this device... Sorry!\n\n" + result.getMessage();
                    logStep(message);
                    Util.dismissDialog(progressDialog);
                    SimpleAlertDialog.showDialog(activity, "Billing not supported", message, new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                } else {
                    try {
                        logStep("Checking purchases");
                        // An IllegalStateException from the query is reported below as another
                        // operation in progress, and in that case the activity stays open.
                        billingHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                            @Override
                            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                                Util.dismissDialog(progressDialog);
                                if (result.isFailure()) {
                                    final String message = "Purchase not successful... " + result.getMessage();
                                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                    logStep(message);
                                    // A failed query closes the activity without offering a
                                    // purchase.
                                    finish();
                                } else {
                                    // Either sku counts as owned: 'full' is the one-time item
                                    // bought in continuePurchase, and 'fullsub' is the
                                    // subscription bought by purchaseFullVersion. The flag is
                                    // stored even when false, so an inventory without either sku
                                    // marks the app as not full.
                                    boolean hasPurchases = inv.hasPurchase("full") || inv.hasPurchase("fullsub");
                                    LiteCheck.setFull(activity, hasPurchases);
                                    if (hasPurchases) {
                                        String message = "Full version already bought. Unlocking...";
                                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                                        logStep(message);
                                        finish();
                                    } else {
                                        final IabHelper.OnIabPurchaseFinishedListener listener = createPurchaseListener();
                                        // With the trial option, the first button starts the
                                        // 'fullsub' subscription flow through purchase. The second
                                        // button takes the same path as when there is no trial
                                        // option.
                                        if (trialOption) {
                                            ChoiceDialog.show(activity, "Trial", "Would you like to trial the app and unlock it for free for " + trialDays + " days?\n\nAfter the " + trialDays + " days are up you can either subscribe to the app for a monthly fee, or simply buy the unlock key to activate it permanently."
                                                    , "Trial", "Purchase", new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            purchase();
                                                        }
                                                    }, new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            continuePurchase(buyThroughAutoApps, listener);
                                                        }
                                                    }
                                            );
                                        } else {
                                            continuePurchase(buyThroughAutoApps, listener);
                                        }
                                    }
                                }
                            }

                            // AutoApps skips Play billing entirely. Otherwise the one-time 'full'
                            // sku is bought with request code 10001, which onActivityResult hands
                            // back to the helper.
                            public void continuePurchase(boolean buyThroughAutoApps, IabHelper.OnIabPurchaseFinishedListener listener) {
                                if (buyThroughAutoApps) {
                                    unlockWithAutoApps();
                                } else {
                                    billingHelper.launchPurchaseFlow(activity, "full", 10001, listener, "", false);
                                }
                            }
                        });
                    } catch (final IllegalStateException e) {
                        RxSchedulers.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                SimpleAlertDialog.showDialog(activity, "In Progress...", "Another operation is in progress.\n\nPlease try again and if it strill doesn't work please contact me.\n\nThank you.");
                            }
                        });
                    }
                }
            }
        });
    }

    private void logStep(String message) {
        // Every step is written to the shared log under the Purchase label, using this activity as
        // context.
        ActivityLogTabs.log(activity, message, "Purchase");
    }

    public void unlockWithAutoApps() {
        logStep("Going through AutoApps");
        // The install check decides between opening AutoApps directly and sending the user to its
        // store page. Both paths wait for the dialog's OK, then record an analytics event and
        // finish.
        if (Util.isAppInstalled(activity, "com.fenvolia.autoappshub")) {
            logStep("AutoApps is installed");
            SimpleAlertDialog.showDialog(activity, "Unlock", "AutoApps serves as an unlock key to get access to the full version of this app.\n\nNo subscription necessary.\n\nOpening 'AutoApps' app so you can unlock this app there.",
                    new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent();
                            i.setComponent(new ComponentName("com.fenvolia.autoappshub", "com.fenvolia.autoappshub.activity.ActivityMain"));
                            // The extra passes this app's package name to the AutoApps main
                            // activity.
                            i.putExtra("com.fenvolia.common.EXTRA_PACKAGE_NAME", activity.getPackageName());
                            startActivity(i);
                            Analytics.track(activity, "GetFullVersion", "AutoApps", "Installed");
                            finish();
                        }
                    }
            );
        } else {
            logStep("AutoApps is not installed");
            SimpleAlertDialog.showDialog(activity, "Unlock", "To unlock this app, get the AutoApps app.\n\nThere you can unlock every Tasker Plugin by this developer and access other cool AutoApps related features!\n\nNo subscription necessary.\n\nCick OK to get it now!",
                    new Runnable() {
                        @Override
                        public void run() {
                            startActivity(PlayStoreIntent.create("com.fenvolia.autoappshub"));
                            Analytics.track(activity, "GetFullVersion", "AutoApps", "Not Installed");
                            finish();
                        }
                    }
            );
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper returns false for results that are not from its purchase flow, so only those
        // reach the default handling.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void purchase() {
        // A null listener makes purchaseFullVersion build the standard one.
        purchaseFullVersion(null);
    }

    public void purchaseFullVersion(IabHelper.OnIabPurchaseFinishedListener listener) {
        if (listener == null) {
            listener = createPurchaseListener();
        }
        // Subscriptions go through a separate flow from the one-time 'full' purchase, but they
        // share request code 10001.
        billingHelper.launchSubscriptionPurchaseFlow(activity, "fullsub", 10001, listener, "", false);
    }

    public IabHelper.OnIabPurchaseFinishedListener createPurchaseListener() {
        return new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                // A failure only shows a toast. Success with either full sku stores the full flag,
                // while other skus change nothing, and the activity finishes in every case.
                if (result.isFailure()) {
                    Toast.makeText(activity, "Purchase not successful... " + result.getMessage(), Toast.LENGTH_SHORT).show();
                } else if (info.getSku().equals("full") || info.getSku().equals("fullsub")) {
                    SimpleAlertDialog.showDialog(activity, "Success!", "You are now running the full version!");
                    LiteCheck.setFull(activity, true);
                }
                finish();
            }
        };
    }

    public static void startBuy(Context context, String publicKey, boolean buyThroughAutoApps) {
        // With the trial option off, the null day count is never used.
        launch(context, publicKey, false, null, buyThroughAutoApps);
    }

    public static void launch(Context context, String publicKey, boolean trialOption, Integer trialDays, boolean buyThroughAutoApps) {
        context.startActivity(createBuyIntent(context, publicKey, trialOption, trialDays, buyThroughAutoApps));
    }

    public static Intent createBuyIntent(Context context, String publicKey, boolean trialOption, Integer trialDays, boolean buyThroughAutoApps) {
        Intent intent = new Intent(context, ActivityBuyFullVersion.class);
        intent.putExtra("publickey", publicKey);
        intent.putExtra("subscriptionoption", trialOption);
        // A null trialDays leaves onCreate on its default of 7 days.
        intent.putExtra("subscriptionoptionnumberofdays", trialDays);
        intent.putExtra("buythroughautoapps", buyThroughAutoApps);

        // NEW_TASK lets a non-activity context, such as a service or receiver, start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void showBuyOptions(final Context context, final String packageName, final String publicKey, final boolean trialOption, final Integer trialDaysInt, final boolean buyThroughAutoApps) {
        try {
            String title = trialOption ? "Unlock options" : "Full options";
            // A null day count is shown as 7, matching onCreate's default.
            String message = trialOption ? "Get free " + (trialDaysInt == null ? 7 : trialDaysInt) + " day trial to unlock the app or buy unlock key from Google Play?" : "Get full version in-app, or get a separate app from Google Play?";
            String inAppOption = trialOption ? "Trial" : "In-App";
            String separateAppOption = trialOption ? "Unlock Key" : "Separate";
            // When AutoApps is the route, the choice is skipped and the purchase activity opens
            // directly.
            if (!buyThroughAutoApps)
                ChoiceDialog.show(context, title, message
                        , inAppOption, separateAppOption
                        , new Runnable() {
                            @Override
                            public void run() {
                                launch(context, publicKey, trialOption, trialDaysInt, buyThroughAutoApps);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                context.startActivity(PlayStoreIntent.create(packageName));
                            }
                        }
                );
            else
                launch(context, publicKey, trialOption, trialDaysInt, buyThroughAutoApps);
        } catch (WindowManager.BadTokenException e) {
            Toast.makeText(context, "Buy full version cancelled", Toast.LENGTH_SHORT).show();
        }
    }
}
