/*
 * Drives GenericAdapter through a real ListView to check that deleteItem keeps the adapter's count
 * and the list's count in step, both at once and after the removal has played out. Row is a
 * minimal Target.Control that inflates a stock platform layout and fills in nothing, so only the
 * adapter's bookkeeping is under test. Row::new is the factory the adapter uses to build one
 * control per item.
 */
package com.fenvolia.common.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.fenvolia.common.tasker.Target;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A deleted row slides out, and the list view learns of the removal when its data changes.
 */
@RunWith(RobolectricTestRunner.class)
public class GenericAdapterTest {
    static class Row extends Target.Control {
        Row(Activity context, Target item, AdapterListener<Target.Targets, Target> list) {
            super(context, item, list);
        }

        @Override
        protected int getLayoutResId() {
            // A platform layout keeps the test free of the app's own resources.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void populateControl(Target item) {
        }
    }

    @Test
    public void deletedItemLeavesTheDataTogetherWithTheNotification() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView listView = new ListView(activity);
        activity.setContentView(listView);
        Target.Targets targets = new Target.Targets();
        for (String id : new String[]{"a", "b", "c"}) {
            Target target = new Target();
            target.setId(id);
            targets.add(target);
        }
        GenericAdapter<Target.Targets, Target, Target.Control> adapter = new GenericAdapter<>(activity, targets, Row::new, listView);
        listView.setAdapter(adapter);
        // Lets the list lay out its three rows first, so the delete starts from a drawn list.
        ShadowLooper.idleMainLooper();

        adapter.deleteItem(0);
        // This is checked straight after deleteItem, before the looper runs. Whatever count the
        // adapter reports now must already be what the ListView was told, or the list would hold a
        // stale count during the slide-out.
        assertEquals(listView.getCount(), adapter.getCount());
        // The test expects 500 ms of main-looper time to cover the slide-out. After it, "a" is
        // gone from both the adapter and the list, and "b" is first.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(2, adapter.getCount());
        assertEquals(2, listView.getCount());
        assertEquals("b", ((Target) adapter.getItem(0)).getId());
    }
}
