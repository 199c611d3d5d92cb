/*
 * Singleton factory for the MediaRouteSelector that CastSession creates lazily and passes when
 * registering the discovery callback. The selector accepts routes in either of two control
 * categories: the Cast category built from the given app id string, or the general Cast category.
 */
package com.fenvolia.autocast.cast.route;

import android.support.v7.media.MediaRouteSelector;

import com.google.android.gms.cast.CastMediaControlIntent;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RouteSelectorFactory extends Lambda<MediaRouteSelector> implements Function0<MediaRouteSelector> {
    public static final RouteSelectorFactory INSTANCE;

    @Override
    public MediaRouteSelector invoke() {
        return createRouteSelector();
    }

    public final MediaRouteSelector createRouteSelector() {
        return new MediaRouteSelector.Builder().addControlCategory(CastMediaControlIntent.categoryForCast("YOUR_CAST_APP_ID"))
                .addControlCategory("com.google.android.gms.cast.CATEGORY_CAST").build();
    }

    RouteSelectorFactory() {
        super(0);
    }

    static {
        INSTANCE = new RouteSelectorFactory();
    }
}
