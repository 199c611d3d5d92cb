package com.fenvolia.autocast.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;

import java.util.Collections;

/**
 * The accessibility service picks the device row once the "Media output" button was clicked.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceAccessibilityTest {

    private static AccessibilityNodeInfo node(String className, String text, AccessibilityNodeInfo... children) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setClassName(className);
        node.setText(text);
        for (AccessibilityNodeInfo child : children)
            shadowOf(node).addChild(child);
        return node;
    }

    private static AccessibilityEvent event(int type, AccessibilityNodeInfo source) {
        AccessibilityEvent event = AccessibilityEvent.obtain(type);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(source);
        return event;
    }

    @Test
    public void clickOnMediaOutputPicksTheDeviceRow() {
        ServiceAccessibility service = Robolectric.buildService(ServiceAccessibility.class).create().get();
        AccessibilityNodeInfo button = node("android.widget.ImageButton", null);
        button.setContentDescription("Media output");
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_VIEW_CLICKED, button));

        AccessibilityNodeInfo device = node("android.widget.TextView", "Living Room");
        AccessibilityNodeInfo row = node("android.widget.LinearLayout", null, device);
        node("android.widget.LinearLayout", null, node("android.widget.TextView", "Connect to device"),
                node("android.widget.ListView", null, row));
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, device));
        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(row).getPerformedActions());
    }
}
