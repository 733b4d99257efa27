/*
 * Drives MainActivity as Host.main reaches it, through its page views and dialogs, and checks
 * playback, stored counters and the intents it starts. State lasts beyond one screen in three
 * places: the static MainActivity.mPlayer, the SharedPreferences named MainActivity, and the
 * default preferences. ShadowDialog records every dialog shown, so each test reads the latest
 * dialog right after the action that opens it.
 */
package com.fenvorio.mandalamusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** The chakra pages, their info dialogs, the rating prompt, the exit dialog and the menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    /** Taps the sign of the page whose frame has the given id. */
    static void tapSign(MainActivity main, int frameId) {
        // Every page frame holds a sign view with the same id, so the search starts from the frame
        // to pick the page; a search from the activity would find only the first match.
        main.findViewById(frameId).findViewById(R.id.imageView_SignC7).performClick();
    }

    @Test
    public void tappingAPageSignPlaysItsTrackLoopingAndBuildingAFarPageStopsIt() {
        MainActivity main = Host.main();
        ViewPager pager = main.findViewById(R.id.container);
        assertEquals(7, pager.getAdapter().getCount());

        tapSign(main, R.id.frame1);
        // mPlayer is static, so the player is read from the class and stays reachable after the
        // activity changes it.
        MediaPlayer playing = MainActivity.mPlayer;
        assertTrue(playing.isPlaying());
        assertTrue(playing.isLooping());
        assertEquals(Host.sound(R.raw.chakra_num_1), shadowOf(playing).getDataSource());

        // Index 3 is the page holding frame4, three pages from the first. The page change has to
        // leave the first page's player stopped.
        pager.setCurrentItem(3);
        // The idle lets the page change run on the main looper before frame4 is looked up.
        Host.idleFor(100);
        assertNotNull(main.findViewById(R.id.frame4));
        assertFalse(playing.isPlaying());
    }

    @Test
    public void theFirstLaunchOpensInfo1ByItselfAndEachInfoImageOpensItsPagesInfo() {
        MainActivity main = Host.main();
        // No action has opened a dialog yet, so the latest one is the info dialog that the first
        // launch shows by itself.
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertEquals(main.getString(R.string.info_1), Host.text(first));
        first.dismiss();

        main.findViewById(R.id.frame2).findViewById(R.id.imageView_Info).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        assertEquals(main.getString(R.string.info_2), Host.text(second));
        second.dismiss();

        // The dialogs shown so far are counted. A second launch in the same test must add none,
        // which shows that info 1 opens by itself only once.
        int shown = ShadowDialog.getShownDialogs().size();
        Host.main();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theRatingPromptShowsOnTheListedLaunchesUntilRated() {
        // launchNumber and rated live in the preferences named MainActivity. Writing launchNumber
        // before each launch sets which launch MainActivity believes it is on.
        SharedPreferences prefs = Host.app().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
        MainActivity second = null;
        for (int launch = 1; launch <= 3; launch++) {
            prefs.edit().putInt("launchNumber", launch).commit();
            MainActivity main = Host.main();
            // Of launches 1 to 3, only the second shows the prompt. The message names the launch
            // whose check failed.
            assertEquals("launch " + launch, launch == 2, main.dialogRating.isShowing());
            if (launch == 2) {
                second = main;
            }
        }
        // No only dismisses the prompt and leaves rated at 0, so the prompt can still show on
        // launch 4.
        second.dialogRating.findViewById(R.id.button_No).performClick();
        assertFalse(second.dialogRating.isShowing());
        assertEquals(0, prefs.getInt("rated", 0));

        prefs.edit().putInt("launchNumber", 4).commit();
        MainActivity fourth = Host.main();
        // Rating stores rated as 1 and opens the app's own store listing.
        fourth.dialogRating.findViewById(R.id.button_Rating).performClick();
        assertEquals(1, prefs.getInt("rated", 0));
        assertEquals("market://details?id=com.fenvorio.mandalamusic", Host.next().getDataString());

        // With rated at 1, launch 7 must show no prompt.
        prefs.edit().putInt("launchNumber", 7).commit();
        assertFalse(Host.main().dialogRating.isShowing());
    }

    @Test
    public void backOpensTheExitDialogWhoseCancelClosesItAndWhoseExitStopsTheMusicAndFinishes() {
        MainActivity main = Host.main();
        tapSign(main, R.id.frame1);
        MediaPlayer playing = MainActivity.mPlayer;

        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // This button only dismisses the dialog: the activity keeps running and the track keeps
        // playing.
        exit.findViewById(R.id.button_Cancek).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        assertTrue(playing.isPlaying());

        main.onBackPressed();
        // Exit releases the static player, leaving mPlayer null, and finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_Exit).performClick();
        assertNull(MainActivity.mPlayer);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theExitDialogsLinksOpenTheirPages() {
        MainActivity main = Host.main();
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // Each row pairs a view in the exit dialog with the data that the view intent it starts
        // must carry.
        Object[][] links = {
                {R.id.button_Rate, "market://details?id=com.fenvorio.mandalamusic"},
                {R.id.button_Buy, "market://details?id=com.fenvorio.chakrasnumber1pro"},
                {R.id.textViewL, "https://www.enlightenedaudio.com/music-license"},
                {R.id.textView, "https://policy.example/"},
                {R.id.imageViewAd, "market://details?id=com.app.solfeggiomedi"},
        };
        for (Object[] link : links) {
            exit.findViewById((Integer) link[0]).performClick();
            Intent intent = Host.next();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(link[1], intent.getDataString());
        }
        // None of the five links closes the dialog.
        assertTrue(exit.isShowing());
    }

    @Test
    public void theDataTextClearsTheStoredConsentAndGoesBackToSplash() {
        MainActivity main = Host.main();
        SharedPreferences consent = PreferenceManager.getDefaultSharedPreferences(main);
        // NonPersonalized is set to 1 first so that the test can see the data text reset it to 0.
        consent.edit().putInt("NonPersonalized", 1).commit();
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewData).performClick();

        // A default of -1 tells a stored 0 apart from a missing key.
        assertEquals(0, consent.getInt("Agreement", -1));
        assertEquals(0, consent.getInt("Personalized", -1));
        assertEquals(0, consent.getInt("NonPersonalized", -1));
        assertEquals(Splash.class.getName(), Host.next().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void theOptionsMenuHoldsSettingsWhichIsHandled() {
        MainActivity main = Host.main();
        // RoboMenu gives the activity a menu to inflate into without an action bar.
        Menu menu = new RoboMenu(main);
        assertTrue(main.onCreateOptionsMenu(menu));
        assertNotNull(menu.findItem(R.id.action_settings));
        // clickMenuItem reports whether the activity handled the item, so true means settings was
        // handled.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_settings));
    }
}
