/*
 * Checks that Robolectric starts the application as AutoCast, and that App's static instance and
 * context both refer to that same object.
 */
package com.fenvolia.autocast;

import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import com.fenvolia.common.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoCastStartTest {

    @Test
    public void applicationStartsAsAutoCast() {
        AutoCast app = (AutoCast) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());
        assertSame(app, App.getContext());
    }
}
