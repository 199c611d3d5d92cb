/*
 * Runs a PendingIntent passed in the extra com.fenvolia.EXTRA_INTENT_TO_RUN from an activity whose
 * window gets the unlocked-screen flags, then finishes. onCreate sets the flags and starts a
 * worker thread. If the screen is on and not locked, that thread shows a progress dialog, sleeps
 * 2000 ms and dismisses it before it calls runPendingIntent. Otherwise it runs the intent at once.
 */
package com.fenvolia.common8.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Bundle;

import com.fenvolia.common.ConfigResources;
import com.fenvolia.common.ScreenStatus;
import com.fenvolia.common.Util;
import com.fenvolia.common.dialogs.ProgressDialogHelper;

public class ActivityRunIntentWithUnlockedScreen  extends Activity{
    private void runPendingIntent() {
        Bundle extras = getIntent().getExtras();
        PendingIntent pendingIntent = extras.getParcelable("com.fenvolia.EXTRA_INTENT_TO_RUN");
        if (pendingIntent != null) {
            try {
                // A cancelled PendingIntent is reported through Util.reportError and not thrown. A
                // null extra value sends nothing, and the activity still finishes.
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                Util.reportError(this, "Error running action: " + e.toString());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setUnlockedScreenFlags(getWindow());
        final ActivityRunIntentWithUnlockedScreen activity = this;
        new Thread() {
            public void run() {
                ScreenStatus screenStatus = new ScreenStatus(activity);
                if (!screenStatus.isLocked() && screenStatus.isScreenOn()) {
                    final ProgressDialogHelper progressDialog = ProgressDialogHelper.showProgress(activity,getString(ConfigResources.StringRes.please_wait),getString(ConfigResources.StringRes.doing_action));
                    Util.sleep(2000L);
                    progressDialog.dismiss();
                }
                runPendingIntent();
                finish();
            }
        }.start();

    }
}
