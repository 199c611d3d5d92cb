// Stand-in for Google Play in-app billing's helper IabHelper (the Play billing helper is not served
// here). There is no Play Store: setup succeeds, the inventory holds no purchase, and a purchase flow
// ends as not made. Only a test's own call to recordPurchaseForTest puts a purchase in the inventory.
// Listeners are called on the main looper.
package com.fenvolia.common.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final Set<String> purchasedSkus = new LinkedHashSet<>();

    private boolean setupDone;
    private boolean disposed;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * Context and key are ignored; the real helper keeps the key to verify purchase signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the user owns sku from now on (until clearPurchasesForTest). */
    public static synchronized void recordPurchaseForTest(String sku) {
        purchasedSkus.add(sku);
    }

    /** For tests only: forgets the purchases recordPurchaseForTest made. */
    public static synchronized void clearPurchasesForTest() {
        purchasedSkus.clear();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void checkNotDisposed() {
        if (disposed)
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        if (setupDone)
            throw new IllegalStateException("IAB helper is already set up.");
        setupDone = true;
        // Setup reports success without any billing check, where the real helper binds to the Play
        // billing service and can report it unavailable.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        checkNotDisposed();
        if (!setupDone)
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: queryInventory");
        final Inventory inventory = new Inventory();
        synchronized (IabHelper.class) {
            for (String sku : purchasedSkus)
                inventory.addPurchase(new Purchase(sku));
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData, boolean subscription) {
        purchaseNotMade(listener);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData, boolean subscription) {
        purchaseNotMade(listener);
    }

    /**
     * Neither flow checks setup or opens a purchase screen, and both report billing unavailable;
     * the real helper requires setup first and starts Play's purchase activity.
     */
    private void purchaseNotMade(final OnIabPurchaseFinishedListener listener) {
        checkNotDisposed();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing Unavailable (no Play Store)"), null);
            }
        });
    }

    /** No purchase flow starts an activity here, so no result is ever ours. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
    }
}
