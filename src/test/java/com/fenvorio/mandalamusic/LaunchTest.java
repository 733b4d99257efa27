/*
 * Follows a plain launch with no network country set. Splash stores the agreement, finishes, and
 * queues Ad and then MainActivity, and the pager container is shown once MainActivity is built.
 */
package com.fenvorio.mandalamusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher opens Splash, which goes on to the chakra pages. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    @Test
    public void launcherOpensSplashWhichAgreesAndOpensMainActivityWithTheAdScreenOnTop() {
        Splash splash = Host.launch();

        // A stored 1 shows that the launch recorded agreement by itself; the default of 0 would
        // mean it did not.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(splash).getInt("Agreement", 0));
        assertTrue(splash.isFinishing());
        // Started intents come off the queue in start order, so Ad is read before MainActivity.
        Intent ad = Host.next();
        assertEquals(Ad.class.getName(), ad.getComponent().getClassName());
        Intent main = Host.next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Host.follow(main);
        assertTrue(activity.findViewById(R.id.container).isShown());
    }
}
