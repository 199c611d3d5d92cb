/*
 * Cast.Listener with no overrides, created anew for each API client's Cast options.
 */
package com.fenvolia.autocast.cast.route;

import com.google.android.gms.cast.Cast;

public final class CastListener extends Cast.Listener {
    CastListener() {
    }
}
