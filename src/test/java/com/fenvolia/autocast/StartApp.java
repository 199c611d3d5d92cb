package com.fenvolia.autocast;

import static org.junit.Assert.assertNotNull;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the AutoCast application in Robolectric, its host.
 * Not a test (surefire leaves it out by name): run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        AutoCast app = (AutoCast) RuntimeEnvironment.getApplication();
        assertNotNull(app);
        System.out.println("AutoCast started: " + app.getPackageName());
    }
}
