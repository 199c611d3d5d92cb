/*
 * Data carrier pairing remote inputs and extras with the pending intent to fire, as a BaseAction.
 */
package com.fenvolia.common8;

import android.app.PendingIntent;
import android.app.RemoteInput;
import android.os.Bundle;

public class RemoteInputAction extends BaseAction{
    public RemoteInputAction(RemoteInput[] remoteInputs, Bundle extras, PendingIntent pendingIntent) {
        this.remoteInputs = remoteInputs;
        this.extras = extras;
        this.pendingIntent = pendingIntent;
    }

    public RemoteInput[] remoteInputs;
    public Bundle extras;
    public PendingIntent pendingIntent;
}
