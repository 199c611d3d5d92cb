// Stand-in for Google Play services' com.google.android.gms.cast.framework.SessionProvider (not served
// here): only named as a type by the app's OptionsProvider.
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
