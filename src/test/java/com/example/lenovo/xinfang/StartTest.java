/*
 * Checks that launching the app runs under MobileApplication with its client task ready and opens
 * LoginActivity first. It also prints that screen's texts to the test output.
 */
package com.example.lenovo.xinfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import volley.MobileApplication;

public class StartTest extends AppTest {
    @Test
    public void launcherComesUpUnderMobileApplication() throws Exception {
        Activity activity = start();
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ": "
                + screen(activity.getWindow().getDecorView()));
        assertEquals(MobileApplication.class, RuntimeEnvironment.getApplication().getClass());
        assertNotNull(MobileApplication.getClientTask());
        assertEquals(LoginActivity.class, activity.getClass());
    }
}
