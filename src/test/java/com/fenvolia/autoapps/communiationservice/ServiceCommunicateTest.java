/*
 * Robolectric test of ServiceCommunicate. It builds an intent with a class name and a JSON
 * payload, hands it to the service, and uses a static field to check whether the named
 * Communication ran.
 */
package com.fenvolia.autoapps.communiationservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceCommunicateTest {
    /**
     * Static so that execute() can report back from whatever instance the service creates. The
     * test resets it before the cases that must not run.
     */
    static String said;

    public static class Say extends Communication {
        /**
         * Named like the JSON key text in the payloads below.
         */
        String text;

        @Override
        public void execute() {
            said = text;
        }
    }

    private static void receive(String type, String json) {
        Intent intent = new Intent().putExtra("com.fenvolia.autoapps.EXTRA_DATA_TYPE", type).putExtra("com.fenvolia.autoapps.EXTRA_DATA", json);
        // Calls onHandleIntent directly after create, so the work runs on the test thread before
        // the assertions.
        Robolectric.buildService(ServiceCommunicate.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void executesACommunicationOfAKnownTypeAndDropsOthers() {
        receive(Say.class.getName(), "{\"text\":\"hi\"}");
        assertEquals("hi", said);

        said = null;
        // Both an unknown type name and unparseable JSON must be dropped without running anything
        // or throwing.
        receive("com.fenvolia.NoSuchCommunication", "{\"text\":\"hi\"}");
        receive(Say.class.getName(), "{not json");
        assertNull(said);
    }
}
