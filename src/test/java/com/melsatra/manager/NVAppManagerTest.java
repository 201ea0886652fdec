/*
 * Checks NVAppManager's first-look flag and its login mode, using an application Context from
 * Robolectric to store values. Before each test, the private static instance field is set to null
 * by reflection, so getInstance builds a new singleton.
 */
package com.melsatra.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NVAppManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshSingleton() throws Exception {
        // Without this reset, the singleton from an earlier test would carry over.
        Field instance = NVAppManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void onlyTheFirstLookIsFirst() {
        // The first call returns true and records the look, so a later call, even through
        // getInstance again, returns false.
        assertTrue(NVAppManager.getInstance().isFirstLook(context));
        assertFalse(NVAppManager.getInstance().isFirstLook(context));
    }

    @Test
    public void loginModeFollowsTheStoredMode() {
        NVAppManager manager = NVAppManager.getInstance();
        // With no mode stored, login mode is true. Only KEY_MODE_LOOK turns it off, and an
        // unrecognised mode string such as "other" counts as login mode.
        assertTrue(manager.isLoginMode(context));
        manager.setAppMode(NVAppManager.KEY_MODE_LOOK, context);
        assertFalse(manager.isLoginMode(context));
        manager.setAppMode(NVAppManager.KEY_MODE_USER, context);
        assertTrue(manager.isLoginMode(context));
        manager.setAppMode("other", context);
        assertTrue(manager.isLoginMode(context));
    }
}
