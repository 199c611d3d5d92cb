/*
 * Exercises LiteCheck's lite or full decision along the in-app purchase query, the stored flag,
 * the buy screen and the unlock dialog of a config screen. Purchases live in IabHelper's test
 * store, which recordPurchaseForTest fills and forgetPurchases empties after every test, so each
 * test starts unpaid. Results are delivered through the main looper, which is why each step is
 * followed by idleMainLooper.
 */
package com.fenvolia.common.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.fenvolia.autocast.activity.ActivityConfigCastBestGuess;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiteCheckTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void forgetPurchases() {
        // Without this, a purchase recorded in one test would make later tests see the full
        // version.
        IabHelper.clearPurchasesForTest();
    }

    /**
     * Returns null if the callback never ran, so the equality checks fail rather than the test
     * hanging.
     */
    private Boolean liteFromInApp() {
        // A one-element array lets the lambda store the answer, since a captured local must be
        // effectively final.
        final Boolean[] lite = {null};
        LiteCheck.refreshLiteWithCallback(context, "key", value -> lite[0] = value);
        ShadowLooper.idleMainLooper();
        return lite[0];
    }

    @Test
    public void unpaidAppIsLite() {
        assertEquals(Boolean.TRUE, liteFromInApp());
        // With no purchase recorded, checkLite agrees with the in-app query and answers lite.
        assertTrue(LiteCheck.checkLite(context, true, "key", "com.fenvolia.autocast.unlock", null));
    }

    @Test
    public void purchaseRecordedByTestMakesItFull() {
        // A purchase under "full" is enough for both the in-app query and checkLite to report the
        // full version.
        IabHelper.recordPurchaseForTest("full");
        assertEquals(Boolean.FALSE, liteFromInApp());
        assertFalse(LiteCheck.checkLite(context, true, "key", "com.fenvolia.autocast.unlock", null));
    }

    @Test
    public void buyScreenReportsPurchaseNotMade() {
        // The buy screen cannot complete a purchase here, so it must show the failure toast,
        // finish itself and leave lite stored.
        Intent intent = ActivityBuyFullVersion.createBuyIntent(context, "key", false, null, false);
        ActivityBuyFullVersion activity = Robolectric.buildActivity(ActivityBuyFullVersion.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Purchase not successful"));
        assertTrue(activity.isFinishing());
        assertTrue(LiteCheck.isLiteStored(context));
    }

    @Test
    public void configScreenOffersUnlockThatOpensBuyScreen() {
        // The edit-setting action with an explicit class opens the config screen the way a plugin
        // host would.
        Intent edit = new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING").setClass(context, ActivityConfigCastBestGuess.class);
        PreferenceActivitySingleInAppFullVersion<?> screen = Robolectric.buildActivity(ActivityConfigCastBestGuess.class, edit).setup().get();
        ShadowLooper.idleMainLooper();
        // The dialog only appears if isLiteWithCheck ran showUnlockDialog, and its positive button
        // must then start ActivityBuyFullVersion.
        screen.isLiteWithCheck(screen::showUnlockDialog);
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent buy = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityBuyFullVersion.class.getName(), buy.getComponent().getClassName());
    }
}
