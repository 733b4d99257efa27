/*
 * Runs the session timer and the seven MediChak screens on the paused main-looper clock;
 * Host.prepare makes every media source 60 s long. timer() and session() walk through
 * MainActivity, TimerSelect and the first step in the order a user does, and each later step is
 * built by following the intent the previous one queues. Tests read state through the steps' MP,
 * volume and dialog fields and the static TimerSelect.minutesTimer. The fade test also collects
 * exceptions thrown on other threads.
 */
package com.fenvorio.mandalamusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.MediaPlayer;
import android.widget.ImageView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The session timer and the guided seven-step session it starts. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    /** Opens the timer from the chakra pages, as the timer image does. */
    private static TimerSelect timer() {
        MainActivity main = Host.main();
        // The timer image finishes MainActivity and queues TimerSelect, which is then built from
        // the next intent.
        main.findViewById(R.id.imageViewTimer).performClick();
        return Host.follow(Host.next());
    }

    /** Chooses the minutes with the image of that name and starts the session with OK. */
    private static MediChak1 session(TimerSelect timer, ImageView minutes) {
        // The minutes have to be chosen before OK, because OK starts the first step.
        minutes.performClick();
        timer.btnOK.performClick();
        return Host.follow(Host.next());
    }

    private static MediaPlayer player(Activity step) throws ReflectiveOperationException {
        // The step screens share no type that declares MP, so the field is read by name. getField
        // finds only public fields, so MP must be public on every step.
        return (MediaPlayer) step.getClass().getField("MP").get(step);
    }

    @Test
    public void theTimerImageStopsTheMusicAndOpensTheTimerWhichTintsTheChosenMinutesRed() {
        MainActivity main = Host.main();
        MainActivityTest.tapSign(main, R.id.frame1);
        main.findViewById(R.id.imageViewTimer).performClick();
        // Opening the timer releases the static player.
        assertNull(MainActivity.mPlayer);
        assertTrue(main.isFinishing());

        TimerSelect timer = Host.follow(Host.next());
        timer.btn5.performClick();
        assertEquals(5, TimerSelect.minutesTimer);
        // MULTIPLY with red tints the chosen image, and the other images carry a white filter.
        // These checks rely on PorterDuffColorFilter comparing equal by colour and mode.
        PorterDuffColorFilter red = new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        PorterDuffColorFilter white = new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        assertEquals(red, timer.btn5.getColorFilter());
        for (ImageView other : new ImageView[] {timer.btn1, timer.btn3, timer.btn7, timer.btn10}) {
            assertEquals(white, other.getColorFilter());
        }

        timer.btnOK.performClick();
        assertEquals(MediChak1.class.getName(), Host.next().getComponent().getClassName());
        // Back from the timer queues MainActivity and finishes TimerSelect.
        timer.onBackPressed();
        assertEquals(MainActivity.class.getName(), Host.next().getComponent().getClassName());
        assertTrue(timer.isFinishing());
    }

    @Test
    public void eachStepPlaysItsTrackForTheChosenMinutesThenOpensTheNextAndTheSeventhCloses()
            throws ReflectiveOperationException {
        TimerSelect timer = timer();
        // btn1 chooses one minute, so each step should last 60 s of looper time.
        Activity step = session(timer, timer.btn1);
        int[] tracks = {R.raw.chakra_num_1, R.raw.chakra_num_2, R.raw.chakra_num_3, R.raw.chakra_num_4,
                R.raw.chakra_num_5, R.raw.chakra_num_6, R.raw.chakra_num_7};
        for (int n = 1; n <= 7; n++) {
            assertEquals("MediChak" + n, step.getClass().getSimpleName());
            MediaPlayer player = player(step);
            assertTrue(player.isPlaying());
            assertTrue(player.isLooping());
            assertEquals(Host.sound(tracks[n - 1]), shadowOf(player).getDataSource());

            // At 59 of the 60 s nothing has been queued and the step is still running; the last
            // second ends it.
            Host.idleFor(59000);
            assertNull(Host.next());
            assertFalse(step.isFinishing());
            Host.idleFor(1000);
            assertTrue(step.isFinishing());
            Intent next = Host.next();
            // Steps 1 to 6 each queue the next step, while the seventh finishes with nothing
            // queued.
            if (n < 7) {
                step = Host.follow(next);
            } else {
                assertNull(next);
            }
        }
    }

    @Test
    public void theFadeOutBeginsFifteenSecondsBeforeTheEndAndExitDuringItEndsItWithoutACrash()
            throws InterruptedException {
        // The test waits for volume changes with real sleeps, so the fade moves outside the main
        // looper. Any exception it throws reaches the default handler and is collected here, and
        // the previous handler is restored in finally.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            TimerSelect timer = timer();
            MediChak1 step = session(timer, timer.btn1);
            // With a 60 s step the fade begins at 45 s, so at 44 s, even after 300 ms of real
            // time, the volume is still 1.
            Host.idleFor(44000);
            Thread.sleep(300);
            assertEquals(1f, step.volume, 0f);

            // Crossing 45 s starts the fade. The loop then waits up to 50 × 100 ms, or 5 s of real
            // time, for the first drop.
            Host.idleFor(1000);
            for (int wait = 0; wait < 50 && step.volume == 1f; wait++) {
                Thread.sleep(100);
            }
            assertTrue(step.volume < 1f);

            // Exit during the fade: after 200 ms for the fade to stop, the volume must not change
            // over the next 500 ms, and no thread may have thrown.
            step.onBackPressed();
            step.dialog.findViewById(R.id.button_Exit).performClick();
            Thread.sleep(200);
            float left = step.volume;
            Thread.sleep(500);
            assertEquals(left, step.volume, 0f);
            assertTrue(crashes.toString(), crashes.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void aStepThatTheSystemRebuildsStopsTheOldMusicAndTimersAndGoesOnOnce() {
        TimerSelect timer = timer();
        timer.btn1.performClick();
        timer.btnOK.performClick();
        Intent intent = Host.next();
        // The controller is kept instead of using Host.follow, so the test can destroy this screen
        // later without finishing it.
        ActivityController<MediChak1> old = Robolectric.buildActivity(MediChak1.class, intent).setup();

        // A rotation: Android destroys the screen without finishing it and builds it anew.
        Host.idleFor(30000);
        old.pause().stop().destroy();
        // The rebuilt step starts its own 60 s at the 30 s point of the old one.
        MediChak1 step = Host.follow(intent);
        assertNull(old.get().MP);
        assertTrue(step.MP.isPlaying());
        // The old step's minute would have ended here, and an empty queue shows that its timer was
        // stopped.
        Host.idleFor(30000);
        assertNull(Host.next());
        // Sixty seconds after the rebuild, MediChak2 is queued, and the second null shows it was
        // queued only once.
        Host.idleFor(30000);
        assertEquals(MediChak2.class.getName(), Host.next().getComponent().getClassName());
        assertNull(Host.next());
        assertTrue(step.isFinishing());
    }

    @Test
    public void backOpensTheExitDialogWhoseCancelClosesItAndWhoseExitStopsTheMusicAndTheTimers() {
        TimerSelect timer = timer();
        MediChak1 step = session(timer, timer.btn1);

        step.onBackPressed();
        assertTrue(step.dialog.isShowing());
        step.dialog.findViewById(R.id.button_Cancek).performClick();
        assertFalse(step.dialog.isShowing());
        assertTrue(step.MP.isPlaying());

        step.onBackPressed();
        step.dialog.findViewById(R.id.button_Exit).performClick();
        assertNull(step.MP);
        assertTrue(step.isFinishing());
        // A full minute more queues nothing, and the volume stays 1 because no fade began.
        Host.idleFor(60000);
        assertNull(Host.next());
        assertEquals(1f, step.volume, 0f);
    }
}
