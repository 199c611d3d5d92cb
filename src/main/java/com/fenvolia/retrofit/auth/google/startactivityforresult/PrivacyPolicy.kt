/*
 * Looks the URL up by resource name at run time, in the app's own package, rather than through a
 * generated R field.
 */
package com.fenvolia.retrofit.auth.google.startactivityforresult

import android.content.Context

/**
 * The app's privacy policy link: its string resource "privacy_policy_url", or null when it has none.
 */
fun Context.getPrivacyPolicyUrl(): String? {
    val id = resources.getIdentifier("privacy_policy_url", "string", packageName)
    // getIdentifier returns 0 when no such resource exists.
    return if (id == 0) null else getString(id)
}
