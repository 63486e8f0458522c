package com.allavia.radioapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import com.allavia.radioapps.data.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.StandIns;

/** The jobs that use the radio web service, against its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RadioServiceJobsTest {

    @Test
    public void listenNowPlaysTheSavedStationsStreamAndTheNextPressStopsIt() throws Exception {
        Device.savePreferences("Sam", "0123", 2);
        MainActivity main = Device.launch();
        StatefulMediaPlayer player = Device.mediaPlayerService.getMediaPlayer();

        View listen = main.findViewById(R.id.listen);
        listen.performClick();
        Device.waitFor(player::isPlaying);
        assertEquals(DataSource.toDataSource("http://streams.radio-service.example/south"),
                shadowOf(player).getDataSource());
        assertEquals(R.drawable.stopbutton, shadowOf(listen.getBackground()).getCreatedFromResId());

        listen.performClick();
        assertTrue(player.isEmpty());
        assertEquals(R.drawable.play, shadowOf(listen.getBackground()).getCreatedFromResId());
    }

    @Test
    public void listenNowWithoutPreferencesAsksForThemAndFetchesNothing() throws Exception {
        MainActivity main = Device.launch();

        main.findViewById(R.id.listen).performClick();
        assertEquals("Please set your preferences in order to listen to the radio.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(Device.mediaPlayerService.getMediaPlayer().isEmpty());
    }

    @Test
    public void preferencesListTheServedSubStationsAndOnlySaveStoresThem() throws Exception {
        Device.savePreferences("Sam", "0123", 2);
        MainActivity main = Device.launch();
        Device.choose(main, R.id.menu_other_preferences);

        Spinner stations = main.findViewById(R.id.spGarrison);
        assertEquals(2, stations.getCount());
        assertEquals("South", stations.getSelectedItem().toString());
        ((EditText) main.findViewById(R.id.txtName)).setText("Alex");
        main.findViewById(R.id.btnCancel).performClick();
        ShadowLooper.idleMainLooper();
        SharedPreferences saved = main.getSharedPreferences(PreferencesService.PREFS_NAME, Context.MODE_PRIVATE);
        assertEquals("Sam", saved.getString(PreferencesService.NAME_PROPERTY, ""));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ListenNowActivity);

        Device.choose(main, R.id.menu_other_preferences);
        ((EditText) main.findViewById(R.id.txtName)).setText("Alex");
        ((EditText) main.findViewById(R.id.txtPhone)).setText("0456");
        ((Spinner) main.findViewById(R.id.spGarrison)).setSelection(0);
        main.findViewById(R.id.btnSave).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("Alex", saved.getString(PreferencesService.NAME_PROPERTY, ""));
        assertEquals("0456", saved.getString(PreferencesService.PHONENO_PROPERTY, ""));
        assertEquals(1, saved.getInt(PreferencesService.GARRISON_PROPERTY, 0));
        assertEquals(1, Constants.StationID);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ListenNowActivity);
    }

    @Test
    public void requestSendsTheTrackWithTheSavedDetailsAndClearsTheFields() throws Exception {
        Device.savePreferences("Sam", "0123", 1);
        MainActivity main = Device.launch();
        Device.choose(main, R.id.menu_request);
        int sent = StandIns.received.size();

        ((EditText) main.findViewById(R.id.txtTrack)).setText("Blue Monday");
        ((EditText) main.findViewById(R.id.txtMessage)).setText("For Jo");
        main.findViewById(R.id.send).performClick();
        assertEquals("You must enter an artist and a track to make a request.", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, StandIns.received.size());

        ((EditText) main.findViewById(R.id.txtArtist)).setText("New Order");
        main.findViewById(R.id.send).performClick();
        Device.waitFor(() -> "Request Submitted".equals(ShadowToast.getTextOfLatestToast()));
        String request = StandIns.received.get(sent);
        for (String field : new String[] {"Requests {", "\"Track\":\"Blue Monday\"", "\"Artist\":\"New Order\"",
                "\"Message\":\"For Jo\"", "\"SentByUser\":\"Sam\"", "\"SentByPhone\":\"0123\"", "\"SubStationID\":1"})
            assertTrue(request, request.contains(field));
        assertEquals("", ((EditText) main.findViewById(R.id.txtTrack)).getText().toString());
        assertEquals("", ((EditText) main.findViewById(R.id.txtArtist)).getText().toString());
        assertEquals("", ((EditText) main.findViewById(R.id.txtMessage)).getText().toString());

        ((EditText) main.findViewById(R.id.txtTrack)).setText("Ceremony");
        ((EditText) main.findViewById(R.id.txtArtist)).setText("New Order");
        assertSentAfterLeaving(main, "Request Submitted");
    }

    /** Sends, leaves the screen before the send is done, and the send still ends as it should. */
    private static void assertSentAfterLeaving(MainActivity main, String toast) {
        int sent = StandIns.received.size();
        int toasts = ShadowToast.shownToastCount();
        List<Runnable> tasks = Device.holdTasks();
        main.findViewById(R.id.send).performClick();
        Device.choose(main, R.id.menu_listen_now);

        tasks.get(0).run();
        ShadowLooper.idleMainLooper();
        assertEquals(sent + 1, StandIns.received.size());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void competitionSendsTheAnswer() throws Exception {
        Device.savePreferences("Sam", "0123", 1);
        MainActivity main = Device.launch();
        Device.choose(main, R.id.menu_competition);
        int sent = StandIns.received.size();

        main.findViewById(R.id.send).performClick();
        assertEquals("You must enter a message.", ShadowToast.getTextOfLatestToast());

        ((EditText) main.findViewById(R.id.answer)).setText("Paris");
        main.findViewById(R.id.send).performClick();
        Device.waitFor(() -> "Your message has been submitted.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(sent + 1, StandIns.received.size());
        String answer = StandIns.received.get(sent);
        assertTrue(answer, answer.startsWith("Competitions {") && answer.contains("\"Answer\":\"Paris\""));
        assertEquals("", ((EditText) main.findViewById(R.id.answer)).getText().toString());

        ((EditText) main.findViewById(R.id.answer)).setText("Rome");
        assertSentAfterLeaving(main, "Your message has been submitted.");
    }

    @Test
    public void theBannerShowsTheServedAdvertsInTurnAndATapOpensTheLink() throws Exception {
        MainActivity main = Device.launch();
        AdvertView banner = main.findViewById(R.id.advert);
        ViewFlipper flipper = (ViewFlipper) banner.getChildAt(0);

        Device.waitFor(() -> shownColour(flipper) == 0xFFFFF59D);
        assertEquals("Corner Cafe", shadowOf(tap(banner)).getTitle());

        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Device.waitFor(() -> shownColour(flipper) == 0xFFCE93D8);
        AlertDialog dialog = tap(banner);
        assertEquals("Town Garage", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://towngarage.example/", opened.getDataString());

        Device.launched.destroy();
        List<Runnable> loads = Device.holdTasks();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(loads.isEmpty());
    }

    private static int shownColour(ViewFlipper flipper) {
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) flipper.getCurrentView()).getDrawable();
        return shown == null ? 0 : shown.getBitmap().getPixel(0, 0);
    }

    private static AlertDialog tap(AdvertView banner) {
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
