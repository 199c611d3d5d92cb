/*
 * Checks that CastSessionManager can connect to a route after an earlier attempt failed, provided
 * reset() is called between the attempts. The MediaRouter devices property makes the router expose
 * one route whose extras carry a CastDevice the test can take offline and bring back online. The
 * property is cleared after each test so later tests do not see that route.
 */
package com.fenvolia.autocast.cast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The connection to a discovered Cast route.
 */
@RunWith(RobolectricTestRunner.class)
public class CastSessionManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        System.clearProperty(MediaRouter.DEVICES_PROPERTY);
    }

    @Test
    public void routeConnectsAgainAfterAFailedConnectionIsReset() {
        System.setProperty(MediaRouter.DEVICES_PROPERTY, "Test TV@127.0.0.1");
        MediaRouter router = MediaRouter.getInstance(context);
        MediaRouter.RouteInfo route = router.getRoutes().get(0);
        CastDevice device = CastDevice.getFromBundle(route.getExtras());
        // The device is reset before it is taken offline, so that state left on it from earlier
        // use cannot affect the first attempt.
        device.reset();
        device.setOnline(false);
        CastSessionManager manager = new CastSessionManager(context, new CastConfig().setAppId("YOUR_CAST_APP_ID").setJoinExisting(true), () -> {
        });
        manager.onRouteAdded(router, route);
        ShadowLooper.idleMainLooper();
        assertFalse(manager.isConnected());

        // The test relies on reset() clearing the failed attempt, so that the same route added
        // again connects once the device is online.
        manager.reset();
        device.setOnline(true);
        manager.onRouteAdded(router, route);
        ShadowLooper.idleMainLooper();
        assertTrue(manager.isConnected());
        // The closing reset releases the connection so nothing stays connected into later tests.
        manager.reset();
    }
}
