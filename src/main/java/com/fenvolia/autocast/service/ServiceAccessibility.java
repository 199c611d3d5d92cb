/*
 * Watches accessibility events to remember the "Media output" button and, while state is
 * CastButtonClicked, to click a device row in the "Connect to device" dialog. Each event's source
 * node is checked on its own. The state, the remembered button node and the target name are
 * static, so every instance in the process shares them. One click on a matching row sets state
 * back to None, so later rows are ignored.
 */
package com.fenvolia.autocast.service;

import android.accessibilityservice.AccessibilityService;
import android.annotation.TargetApi;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

@TargetApi(16)
public class ServiceAccessibility extends AccessibilityService {
    private enum State {
        None,
        CastButtonClicked
    }

    private static State state = State.None;
    private static AccessibilityNodeInfo castButtonNode;
    /**
     * When null, the first device row that passes the title check is clicked; otherwise only a row
     * whose text equals this name exactly.
     */
    private static String targetDeviceName = null;

    /**
     * Walks up levelsUp parents and returns null if the chain ends early; zero levels returns the
     * node itself.
     */
    private AccessibilityNodeInfo getAncestor(AccessibilityNodeInfo node, int levelsUp) {
        AccessibilityNodeInfo result = node;
        for (int i = 0; i < levelsUp; i++) {
            if (result != null && result.getParent() != null) {
                result = result.getParent();
            } else {
                result = null;
                break;
            }
        }
        return result;
    }

    @TargetApi(16)
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityNodeInfo source = event.getSource();
        if (source == null)
            return;
        String className = source.getClassName().toString();
        CharSequence contentDescription = source.getContentDescription();
        if (contentDescription != null && "Media output".equals(contentDescription.toString())) {
            castButtonNode = source;
            logMessage("Found cast button");
        }

        if (state == State.CastButtonClicked && className.equals("android.widget.TextView")) {
            // A TextView counts as a device row only when its ancestor three levels up has a first
            // child whose text is "Connect to device".
            AccessibilityNodeInfo parent = getAncestor(source, 3);
            if (parent != null && parent.getChildCount() > 0) {
                AccessibilityNodeInfo parentTitle = parent.getChild(0);
                if (parentTitle != null && parentTitle.getText() != null && "Connect to device".equals(parentTitle.getText().toString())) {
                    if (source.getText() != null && (targetDeviceName == null || targetDeviceName.equals(source.getText().toString()))) {
                        // The click goes to the row's parent, not the text. That parent exists
                        // because the three-level walk above succeeded.
                        source.getParent().performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        state = State.None;
                    }
                }
            }
        }
    }

    private static void logMessage(String message) {
        Log.v("ACCESSIBILITY", message);
    }

    @Override
    public void onInterrupt() {

    }

}
