/*
 * Checks that an action plugin whose fire callback arrives after the receiver has returned still
 * delivers its result. This holds both for an ordered broadcast and for the long-running service
 * that answers through a completion intent. LaterAction posts its result to the main looper, and
 * factory builds a LaterAction for any intent. Receiver and LongRunningService supply that factory
 * to BroadcastReceiverFire and ServiceLongRunningTaskerAction. The variable filled in as "acdone"
 * is read back as "%acdone", so the prefix is added on the way out.
 */
package com.fenvolia.common.tasker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fenvolia.common.action.ResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BroadcastReceiverFireTest {
    /**
     * The fire action that both tests send.
     */
    static final String FIRE = "com.twofortyfouram.locale.intent.action.FIRE_SETTING";

    /** An action whose result comes after the receiver's onReceive has returned. */
    public static class LaterAction extends IntentTaskerActionPlugin {
        public LaterAction(Context context, Intent intent) {
            super(context, intent);
        }

        @Override
        protected Class<?> getConfigActivity() {
            return null;
        }

        @Override
        public void fire(final ResultCallback<ActionFireResult> callback) {
            // Posting holds the callback back until the looper next runs, which is after onReceive
            // or startCommand has returned.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // An ActionFireResult left at its defaults, which both tests expect to come
                    // back as RESULT_OK.
                    callback.run(new ActionFireResult());
                }
            });
        }

        @Override
        public void fillLocalVarsAndValues(HashMap<String, String> vars) {
            vars.put("acdone", "yes");
        }
    }

    /**
     * The receiver and the service share this factory, so both build the same LaterAction for the
     * incoming intent.
     */
    static IntentTaskerPluginFactory<IntentTaskerActionPlugin> factory(Context context) {
        return new IntentTaskerPluginFactory<IntentTaskerActionPlugin>(context) {
            @Override
            protected IntentTaskerPlugin create(Intent intent) {
                return new LaterAction(this.context, intent);
            }
        };
    }

    public static class Receiver extends BroadcastReceiverFire {
        @Override
        protected IntentTaskerPluginFactory<IntentTaskerActionPlugin> getIntentFactory(Context context) {
            return factory(context);
        }
    }

    public static class LongRunningService extends ServiceLongRunningTaskerAction {
        @Override
        protected IntentTaskerPluginFactory<IntentTaskerActionPlugin> getIntentFactory(Context c) {
            return factory(c);
        }

        @Override
        protected void notifyException(Exception e) {
        }
    }

    @Test
    public void actionAnsweringLaterStillReturnsItsResultAndVariables() {
        Context context = RuntimeEnvironment.getApplication();
        // RECEIVER_EXPORTED states the receiver's visibility, as runtime registration on recent
        // API levels requires. Without this receiver the ordered broadcast would reach only the
        // final receiver.
        context.registerReceiver(new Receiver(), new IntentFilter(FIRE), Context.RECEIVER_EXPORTED);
        final Bundle result = new Bundle();
        // The final receiver of an ordered broadcast runs last, so it sees the result code and
        // extras Receiver left behind.
        context.sendOrderedBroadcast(new Intent(FIRE), null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                result.putInt("code", getResultCode());
                // The variables arrive as a bundle nested in the result extras.
                result.putBundle("vars", getResultExtras(true).getBundle("net.dinglisch.android.tasker.extras.VARIABLES"));
            }
        }, null, 0, null, null);
        // Delivers the broadcast, the callback LaterAction posted and the final receiver before
        // the assertions.
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, result.getInt("code"));
        assertEquals("yes", result.getBundle("vars").getString("%acdone"));
    }

    @Test
    public void longRunningActionSendsItsResultToTheCompletionIntent() {
        // The completion intent travels as a URI string made with URI_INTENT_SCHEME, which the
        // service turns back into the broadcast it sends.
        Intent fire = new Intent(FIRE).putExtra("net.dinglisch.android.tasker.extras.COMPLETION_INTENT",
                new Intent("test.COMPLETED").toUri(Intent.URI_INTENT_SCHEME));
        Robolectric.buildService(LongRunningService.class, fire).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, since the completion is expected to be the final one
        // sent.
        Intent completed = sent.get(sent.size() - 1);
        assertEquals("test.COMPLETED", completed.getAction());
        assertEquals(Activity.RESULT_OK, completed.getIntExtra("net.dinglisch.android.tasker.extras.RESULT_CODE", 0));
        assertEquals("yes", completed.getBundleExtra("net.dinglisch.android.tasker.extras.VARIABLES").getString("%acdone"));
    }
}
