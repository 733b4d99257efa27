package com.fenvorio.mandalamusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part in the tests, what Android itself gives the app: media the player knows, a
 * paused frame clock (the screens' animations restart each other forever), the launcher intent and
 * the activities that the app's own intents name.
 */
final class Host {

    private Host() {
    }

    /**
     * Robolectric's player rejects a data source that has no media info, so every sound gets a
     * 60000 ms length and no preparation delay.
     */
    static void prepare() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowChoreographer.setPaused(true);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app as the launcher does and returns its first screen. */
    static Splash launch() {
        // Null when the manifest has no launcher activity, and follow then fails on it.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return follow(intent);
    }

    /** Launches the app and goes on to the chakra pages, as Splash does with no ad loaded. */
    static MainActivity main() {
        launch();
        next(); // the Ad screen, on top
        // next() gives the newest intent first, so MainActivity comes after Ad.
        return follow(next());
    }

    /** The newest intent that the app started, or null. */
    static Intent next() {
        // Each call consumes the intent, so a null means nothing more was started.
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Builds, starts and shows the activity that the intent names, and lets its first frame draw.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Intent intent) {
        try {
            // Only an intent that names a component works here; an implicit link has none.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            // With the paused clock nothing posted runs until idled; 100 ms lets the first frame
            // and short delays run.
            idleFor(100);
            if (controller.get().isFinishing()) {
                // Android pauses and destroys an activity that finished itself.
                controller.pause().stop().destroy();
            }
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The data source that MediaPlayer.create gives a player of the raw sound. */
    static DataSource sound(int rawId) {
        return DataSource.toDataSource("android.resource://" + app().getPackageName() + "/" + rawId);
    }

    /** The text of a dialog whose layout is a single TextView, as the info dialogs are. */
    static String text(Dialog dialog) {
        return ((TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
