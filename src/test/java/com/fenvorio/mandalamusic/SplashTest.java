/*
 * Covers Splash: the consent dialog it shows when the network country reported by TelephonyManager
 * is in its list, the dialog's links and Back, and the timer that moves on from Splash.
 * Host.launch builds Splash from the launcher intent. Tests that need to hold the lifecycle at a
 * set point build their own ActivityController.
 */
package com.fenvorio.mandalamusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Launch and consent: the dialog in the listed countries, the links, Back, and the timer. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    private static void country(String iso) {
        // The country is set on the shadow TelephonyManager and stays for the later launches in
        // the same test, so the launch after the loop still sees "de".
        TelephonyManager tm = (TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkCountryIso(iso);
    }

    @Test
    public void listedCountriesShowTheConsentDialogUntilYes() {
        // "lt" stands in the list as every other member does.
        for (String iso : new String[] {"lt", "de"}) {
            country(iso);
            Splash splash = Host.launch();
            assertTrue(iso, splash.consentDialog.isShowing());
            // While consent is pending, nothing is started.
            assertNull(iso, Host.next());
            // Back does not close Splash while the dialog is open.
            splash.onBackPressed();
            assertFalse(iso, splash.isFinishing());
        }
        Splash splash = Host.launch();
        splash.consentDialog.findViewById(R.id.buttonYes).performClick();
        // The idle lets the work posted by Yes run on the main looper before the checks.
        Host.idleFor(100);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(splash);
        assertEquals(1, prefs.getInt("Agreement", 0));
        assertEquals(1, prefs.getInt("Personalized", 0));
        assertFalse(splash.consentDialog.isShowing());
        assertEquals(Ad.class.getName(), Host.next().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), Host.next().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void premiumButtonAndLearnTextOpenTheirLinks() {
        country("de");
        Splash splash = Host.launch();

        splash.consentDialog.findViewById(R.id.buttonPay).performClick();
        Intent premium = Host.next();
        assertEquals(Intent.ACTION_VIEW, premium.getAction());
        assertEquals("market://details?id=com.fenvorio.chakrasnumber1pro", premium.getDataString());
        splash.consentDialog.findViewById(R.id.textViewLearn).performClick();
        assertEquals("https://support.google.com/admob/answer/6128543?hl=en", Host.next().getDataString());
        // Neither link closes the dialog.
        assertTrue(splash.consentDialog.isShowing());
    }

    @Test
    public void theTimerOpensMainActivityWhenTheAdAnsweredWhileTheSplashWasInTheBackground() {
        // The lifecycle is held by hand. The load's answer is posted to the main looper, so
        // idleFor(0) runs it while Splash is paused, and nothing may start at that point.
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).create().start().resume().pause();
        assertNull(Host.next());
        Host.idleFor(0);
        assertNull(Host.next());

        controller.resume();
        // The timer ends at 11 000 ms on the paused clock: nothing has started at 10 999 ms, and
        // both screens are queued 1 ms later.
        Host.idleFor(10999);
        assertNull(Host.next());
        Host.idleFor(1);
        assertEquals(Ad.class.getName(), Host.next().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), Host.next().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aClosedSplashOpensNothingMoreWhenItsTimerEnds() {
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        // setup runs the whole launch, and these two calls drain Ad and MainActivity so that only
        // later starts would remain on the queue.
        Host.next();
        Host.next();
        controller.pause().stop().destroy();
        // Passing the 11 s timer after the screen is destroyed must start nothing.
        Host.idleFor(11000);

        assertNull(Host.next());
    }
}
