// Stand-in for Google Play licensing's responder LicenseResponder (the Play licensing library is not
// served here): it always refuses, running the "don't allow" callback.
package com.fenvolia.common.license;

import android.content.Context;

public class LicenseResponder {
    public LicenseResponder(Context context, String base64PublicKey) {
    }

    public void checkLicense(Runnable allow, Runnable dontAllow, int retries) {
        dontAllow.run();
    }
}
