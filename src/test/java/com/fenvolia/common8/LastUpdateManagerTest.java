/*
 * Tests LastUpdateManager with one stale update and fifty recent ones. A second thread stores
 * another update while a query is reading the stale one's last-queried time, and an older recent
 * update must still be found afterwards.
 */
package com.fenvolia.common8;

import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Updates kept for condition queries while other updates are stored.
 */
@RunWith(RobolectricTestRunner.class)
public class LastUpdateManagerTest {
    /**
     * Built already marked as queried, so only an update whose time is set back later looks stale.
     * onExpiryCheck fires once and is cleared before it runs, so a nested read cannot fire it
     * again.
     */
    static class Update extends TimedUpdate<String> {
        Runnable onExpiryCheck;

        Update(Context context, String update) {
            super(context, update, false, false);
            setLastQueriedNow();
        }

        @Override
        protected Class<?> getActivityConfigClass() {
            return null;
        }

        @Override
        protected void insertLog(String log) {
        }

        @Override
        public long getLastQueriedTime() {
            Runnable hook = onExpiryCheck;
            onExpiryCheck = null;
            if (hook != null) hook.run();
            return super.getLastQueriedTime();
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private Update created;
    /**
     * Keeps each instance it makes in created, so the test can reach the update it just stored.
     */
    private final LastUpdateManager<String, Update> updates = new LastUpdateManager<String, Update>() {
        @Override
        public Update instantiateLastUpdate(Context context, String update) {
            return created = new Update(context, update);
        }
    };

    @Test
    public void updateStoredWhileAQueryPrunesLosesNoOther() {
        updates.setLastUpdate(context, "expired");
        Update expired = created;
        expired.setLastQueriedTime(0);
        for (int i = 1; i <= 50; i++) updates.setLastUpdate(context, "fresh" + i);
        // Another update is stored while the query checks the expired one.
        expired.onExpiryCheck = () -> {
            Thread store = new Thread(() -> updates.setLastUpdate(context, "newest"));
            store.start();
            try {
                // The wait is bounded at 300 ms. If the store blocks on something the query holds,
                // the hook still returns instead of hanging the test.
                store.join(300);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        };
        updates.getLastUpdate(null);
        assertNotNull(updates.getLastUpdate(null, update -> update.getUpdate().equals("fresh1")));
    }
}
