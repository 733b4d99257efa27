/*
 * Checks the house ad that the launch puts on top of MainActivity: a tap on its layout starts a
 * view intent for a store listing, and its x finishes the screen. When a browser is registered for
 * http and only known activities may start, the same tap leads to the web listing instead. Each
 * test launches through Host, takes the Ad intent off the started-activity queue and builds it
 * with Host.follow.
 */
package com.fenvorio.mandalamusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/** The house ad that Splash opens when no ad loaded. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {

    @Before
    public void setUp() {
        // Runs before every launch so that media sources report a length and the frame clock stays
        // paused.
        Host.prepare();
    }

    @Test
    public void aTapOpensTheStoreListingAndTheXClosesTheAdScreen() {
        Host.launch();
        // The first intent the launch queues is the Ad screen, so following it yields Ad.
        Ad ad = Host.follow(Host.next());

        ad.layout.performClick();
        Intent store = Host.next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.app.solfeggiomedi", store.getDataString());
        ad.x.performClick();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void withNoStoreAppTheListingOpensOnTheWeb() {
        ShadowPackageManager packages = shadowOf(Host.app().getPackageManager());
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        packages.addIntentFilterForActivity(browser, web);
        Host.launch();
        Ad ad = Host.follow(Host.next());
        // This is switched on only after the screens are built. From here only activities the
        // package manager knows can start, and here the package manager knows only the http
        // browser, so the tap has to reach it.
        shadowOf(Host.app()).checkActivities(true);

        ad.layout.performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.app.solfeggiomedi", Host.next().getDataString());
    }
}
