/*
 * Checks that the application reads the login token back from its private preferences when it
 * starts, so a token saved before a restart is available again through the static getter.
 */
package com.school.mg;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MgApplicationTest {

    @Test
    public void savedTokenIsSentAfterRestart() {
        MgApplication app = (MgApplication) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("token", "saved-token").commit();
        // Clearing the static token first means only onCreate's read of the preferences can make
        // the assertion pass; commit() above writes synchronously, so the value is already stored
        // when onCreate runs.
        MgApplication.setToken(null);

        app.onCreate();

        assertEquals("saved-token", MgApplication.getToken());
    }
}
