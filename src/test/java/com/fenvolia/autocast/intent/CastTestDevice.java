/*
 * Test helper that makes MediaRouter expose one route through the devices property, takes the
 * CastDevice from that route's extras, resets it and saves it in CastDeviceManager under the
 * route's id and name, so that actions can find it and cast to it. sent() filters the messages the
 * device received on the app's message namespace by request type. waitFor() polls a condition
 * while running the main looper.
 */
package com.fenvolia.autocast.intent;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.media.MediaRouter;

import com.fenvolia.autocast.cast.MessageChannel;
import com.fenvolia.autocast.devices.CastDevice2;
import com.fenvolia.autocast.devices.CastDeviceManager;
import com.google.android.gms.cast.CastDevice;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A stand-in device on loopback, saved in the app, and what the app sent to it.
 */
class CastTestDevice {
    final CastDevice device;

    CastTestDevice(Context context) {
        // The property is set before the router is queried, so the route list read next contains
        // this device at index 0.
        System.setProperty(MediaRouter.DEVICES_PROPERTY, "Test TV@127.0.0.1");
        MediaRouter.RouteInfo route = MediaRouter.getInstance(context).getRoutes().get(0);
        device = CastDevice.getFromBundle(route.getExtras());
        device.reset();
        CastDeviceManager.getInstance(context).insertOrUpdate(new CastDevice2(route.getId(), route.getName()));
    }

    /** The requests of one type the app sent on AutoCast's namespace. */
    List<String> sent(String type) {
        List<String> result = new ArrayList<>();
        // Matching is a plain substring test for "type":"<type>" with no spaces, so it depends on
        // compact JSON, and any message containing that text is counted whatever its other fields.
        for (String message : device.getReceivedMessages(MessageChannel.getNamespace()))
            if (message.contains("\"type\":\"" + type + "\""))
                result.add(message);
        return result;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 tries at 20 ms each give the 10 s bound; the final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }
}
