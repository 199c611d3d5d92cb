/*
 * Activity with no UI that forwards its launching intent to ServiceGenericActions.startAction,
 * then finishes at once without showing anything.
 */
package com.fenvolia.common.genericactions;

import android.os.Bundle;
import android.app.Activity;

public final class ActivityGenericActions extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceGenericActions.startAction(this.getIntent());
        this.finish();
    }
}
