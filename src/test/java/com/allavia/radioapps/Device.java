package com.allavia.radioapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import com.allavia.radioapps.data.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StandIns;

/**
 * Starts the app as a device would, with the stand-ins of its servers on loopback at the ports
 * that the settings name.
 */
final class Device {

    static MediaPlayerService mediaPlayerService;
    static ActivityController<? extends Activity> launched;

    static {
        try {
            StandIns.startRadioService(Integer.getInteger("radio.port"));
            StandIns.startTwitterApi(URI.create(System.getProperty("twitter4j.restBaseURL")).getPort());
        } catch (Exception e) {
            throw new IllegalStateException("The stand-ins did not start", e);
        }
    }

    /**
     * Opens the manifest's launcher activity in a fresh process. The device's part: bindService
     * reaches the one MediaPlayerService, and every stream URL plays.
     */
    static MainActivity launch() throws ClassNotFoundException {
        Constants.StationID = 0;
        Constants.Preferences_set = false;

        Application app = RuntimeEnvironment.getApplication();
        mediaPlayerService = Robolectric.setupService(MediaPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlayerService.class), mediaPlayerService.onBind(null));
        playEveryStream();

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> activity =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        launched = Robolectric.buildActivity(activity, launcher).setup();
        MainActivity main = (MainActivity) launched.get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The device's player takes any stream URL, ready at once and an hour long. */
    static void playEveryStream() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
    }

    /** Picks an item of the options menu and lets the screen it opens come up. */
    static void choose(MainActivity main, int item) {
        shadowOf(main).clickMenuItem(item);
        ShadowLooper.idleMainLooper();
    }

    /** Preferences as PreferencesActivity saves them. */
    static void savePreferences(String name, String phone, int station) {
        RuntimeEnvironment.getApplication().getSharedPreferences(PreferencesService.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(PreferencesService.NAME_PROPERTY, name)
                .putString(PreferencesService.PHONENO_PROPERTY, phone)
                .putInt(PreferencesService.GARRISON_PROPERTY, station)
                .commit();
    }

    /** Holds back the app's background tasks, to be run when the returned list's owner chooses. */
    static List<Runnable> holdTasks() {
        List<Runnable> held = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /** A finger put on the list and lifted the given distance below. */
    static void pull(RefreshableListView list, float distance) {
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10 + distance, 0));
    }

    /** Runs the main looper until the condition holds, while the app's tasks work in the background. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        if (!condition.getAsBoolean())
            throw new AssertionError("Timed out waiting for the app");
    }
}
