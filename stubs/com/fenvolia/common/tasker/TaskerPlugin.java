// Stand-in for Tasker's helper class TaskerPlugin (the public Locale/Tasker plug-in protocol helper, not
// served here), written from its callers: the protocol's extras for timeouts, relevant variables, JSON
// key encoding and REQUEST_QUERY pass-through data.
package com.fenvolia.common.tasker;

import android.content.Intent;
import android.os.Bundle;

import java.util.Random;

public class TaskerPlugin {
    private static final String BASE_KEY = "net.dinglisch.android.tasker";
    private static final String EXTRAS_PREFIX = BASE_KEY + ".extras.";
    private static final String EXTRA_HOST_CAPABILITIES = EXTRAS_PREFIX + "HOST_CAPABILITIES";
    private static final int EXTRA_HOST_CAPABILITY_ENCODING_JSON = 128;
    private static final String BUNDLE_KEY_RELEVANT_VARIABLES = BASE_KEY + ".RELEVANT_VARIABLES";
    private static final String BUNDLE_KEY_ENCODING_JSON_KEYS = BASE_KEY + ".JSON_ENCODED_KEYS";

    public enum Encoding {
        JSON
    }

    /** The variable names the host says are relevant (empty when it gives none). */
    public static String[] getRelevantVariableList(Bundle fromHostIntentExtras) {
        String[] relevantVars = fromHostIntentExtras == null ? null : fromHostIntentExtras.getStringArray(BUNDLE_KEY_RELEVANT_VARIABLES);
        return relevantVars == null ? new String[0] : relevantVars;
    }

    /** Tells the host which variables the plug-in sets ("%name\nLabel\nDescription" entries). */
    public static void addRelevantVariableList(Intent resultIntent, String[] variableNames) {
        resultIntent.putExtra(BUNDLE_KEY_RELEVANT_VARIABLES, variableNames);
    }

    public static boolean hostSupportsKeyEncoding(Bundle extrasFromHost, Encoding encoding) {
        if (encoding != Encoding.JSON || extrasFromHost == null)
            return false;
        return (extrasFromHost.getInt(EXTRA_HOST_CAPABILITIES, 0) & EXTRA_HOST_CAPABILITY_ENCODING_JSON) > 0;
    }

    /** Asks the host to JSON-encode the values of these keys when it replaces variables in them. */
    public static void setKeyEncoding(Bundle resultBundleToHost, String[] keys, Encoding encoding) {
        if (encoding == Encoding.JSON)
            resultBundleToHost.putString(BUNDLE_KEY_ENCODING_JSON_KEYS, android.text.TextUtils.join(" ", keys));
    }

    public static class Setting {
        private static final String EXTRA_REQUESTED_TIMEOUT = EXTRAS_PREFIX + "REQUESTED_TIMEOUT";
        private static final String EXTRA_HINTS_BUNDLE = EXTRAS_PREFIX + "HINTS";
        private static final String BUNDLE_KEY_HINT_TIMEOUT_MS = BASE_KEY + ".hints.TIMEOUT";
        private static final String EXTRA_PLUGIN_COMPLETION_INTENT = EXTRAS_PREFIX + "COMPLETION_INTENT";

        /** Asks the host to wait up to timeoutMS for the plug-in to finish (0: don't wait). */
        public static void requestTimeoutMS(Intent intentToHost, int timeoutMS) {
            // A negative timeout is stored as given, where Tasker's helper ignores it with a
            // warning.
            intentToHost.putExtra(EXTRA_REQUESTED_TIMEOUT, timeoutMS);
        }

        /** The timeout the host hints at for this fire, or -1 when it gives none. */
        public static int getHintTimeoutMS(Bundle extrasFromHost) {
            Bundle hints = extrasFromHost == null ? null : extrasFromHost.getBundle(EXTRA_HINTS_BUNDLE);
            return hints == null ? -1 : hints.getInt(BUNDLE_KEY_HINT_TIMEOUT_MS, -1);
        }

        /** The completion intent (as a URI string) the host passed with a fire, or null. */
        public static String getExtraCompletionIntent(Intent fireIntent) {
            return fireIntent.getStringExtra(EXTRA_PLUGIN_COMPLETION_INTENT);
        }

        /**
         * Tells the host a long-running fire is done: broadcasts its completion intent with the
         * result code and variables. False when the fire came without a completion intent.
         */
        public static boolean signalFinish(android.content.Context context, Intent originalFireIntent, int resultCode, Bundle vars) {
            String completionIntentString = getExtraCompletionIntent(originalFireIntent);
            if (completionIntentString == null) return false;
            try {
                Intent completionIntent = Intent.parseUri(completionIntentString, Intent.URI_INTENT_SCHEME);
                completionIntent.putExtra(EXTRAS_PREFIX + "RESULT_CODE", resultCode);
                if (vars != null) completionIntent.putExtra(EXTRAS_PREFIX + "VARIABLES", vars);
                context.sendBroadcast(completionIntent);
                return true;
            } catch (java.net.URISyntaxException e) {
                return false;
            }
        }
    }

    public static class Event {
        private static final String EXTRA_PASS_THROUGH_DATA = EXTRAS_PREFIX + "PASS_THROUGH_DATA";
        private static final String PASS_THROUGH_BUNDLE_MESSAGE_ID_KEY = BASE_KEY + ".MESSAGE_ID";
        private static final Random random = new Random();
        private static int lastRandom = -1;

        private static Bundle retrieveOrCreatePassThroughBundle(Intent requestQueryIntent) {
            Bundle passThroughBundle = requestQueryIntent.getBundleExtra(EXTRA_PASS_THROUGH_DATA);
            if (passThroughBundle == null) {
                passThroughBundle = new Bundle();
                requestQueryIntent.putExtra(EXTRA_PASS_THROUGH_DATA, passThroughBundle);
            }
            return passThroughBundle;
        }

        /** Attaches data the host hands back in the QUERY_CONDITION that answers this request. */
        public static void addPassThroughData(Intent requestQueryIntent, Bundle data) {
            retrieveOrCreatePassThroughBundle(requestQueryIntent).putAll(data);
        }

        /** Attaches a new positive message id (never the same twice in a row) and returns it. */
        public static synchronized int addPassThroughMessageID(Intent requestQueryIntent) {
            int id;
            do {
                id = random.nextInt(Integer.MAX_VALUE);
            } while (id == lastRandom);
            lastRandom = id;
            retrieveOrCreatePassThroughBundle(requestQueryIntent).putInt(PASS_THROUGH_BUNDLE_MESSAGE_ID_KEY, id);
            return id;
        }

        /** The message id passed through to this query, or -1 when there is none. */
        public static int retrievePassThroughMessageID(Intent queryConditionIntent) {
            Bundle passThroughBundle = queryConditionIntent.getBundleExtra(EXTRA_PASS_THROUGH_DATA);
            return passThroughBundle == null ? -1 : passThroughBundle.getInt(PASS_THROUGH_BUNDLE_MESSAGE_ID_KEY, -1);
        }
    }
}
