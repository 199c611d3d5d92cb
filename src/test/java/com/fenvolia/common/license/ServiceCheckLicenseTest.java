/*
 * Checks both ends of the license check when no key app is present. requestLicenseCheck, awaited
 * with blockingGet, must end Unlicensed and leave isLicensed false. ServiceCheckLicense, started
 * with a request intent, must answer by starting a service whose intent carries only the
 * not-licensed extra.
 */
package com.fenvolia.common.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceCheckLicenseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void absentKeyAppIsUnlicensed() {
        // blockingGet waits for the check to finish, so isLicensed is read only after a result
        // exists.
        LicenseCheckResult result = ServiceCheckLicense.requestLicenseCheck(context, "com.fenvolia.autocast.unlock", "script").blockingGet();
        assertEquals(UnlockStatusResult.Unlicensed, result.getStatus());
        assertFalse(ServiceCheckLicense.isLicensed(context, "com.fenvolia.autocast.unlock"));
    }

    @Test
    public void keyAppAnswersNotLicensed() {
        // The service reads callbackservice and blaslsi from the request. blaslsi holds the same
        // "script" value the first test passes.
        Intent request = new Intent().putExtra("callbackservice", "com.fenvolia.autocast").putExtra("blaslsi", "script");
        Robolectric.buildService(ServiceCheckLicense.class, request).create().startCommand(0, 1);
        // The answer goes out as a started service, so it is taken from the application's queue of
        // started services.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertTrue(answer.hasExtra("isnotlicensed"));
        assertFalse(answer.hasExtra("islicensed"));
    }
}
