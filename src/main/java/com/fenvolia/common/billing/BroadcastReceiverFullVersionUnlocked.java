/*
 * Reacts to a broadcast announcing a license for a package. When the broadcast names this app, the
 * user is told once by toast and notification, a preference records that, and the
 * onFullVersionUnlocked hook runs.
 */
package com.fenvolia.common.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.fenvolia.common.Util;
import com.fenvolia.common.Prefs;
import com.fenvolia.common.CommonResources;

public class BroadcastReceiverFullVersionUnlocked extends BroadcastReceiver {
    private static String showFullNotKey = "showfullnot";

    @Override
    public void onReceive(Context context, Intent intent) {
        // hasExtra is checked before the value is compared, and once the stored flag is set, later
        // broadcasts do nothing.
        if (intent.hasExtra("islicensed") && intent.getStringExtra("islicensed").equals(context.getPackageName()) && !Prefs.isSet(context, showFullNotKey)) {
            Toast.makeText(context, "You are now running the full version!", Toast.LENGTH_LONG).show();
            Util.showNotification(context,
                    CommonResources.drawable.ic_launcher,
                    "Full version unlocked!",
                    "You are now running the full version. Enjoy!");

            Prefs.set(context, showFullNotKey, true);
            onFullVersionUnlocked(context);
        }
    }

    /**
     * Does nothing here. A subclass can override it to act once on unlock, after the flag has been
     * stored.
     */
    protected void onFullVersionUnlocked(Context context) {

    }

}
