package com.allavia.radioapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensOnListenNowAndTheMenusReachEachScreenWhichReportsItsView() throws Exception {
        Device.savePreferences("Sam", "0123", 1);
        MainActivity main = Device.launch();
        assertScreen(main, ListenNowActivity.class, "Listen Now Screen");

        open(main, R.id.menu_other_preferences, PreferencesActivity.class, "Preferences Screen");
        open(main, R.id.menu_request, RequestActivity.class, "Request Screen");
        open(main, R.id.menu_competition, CompetitionActivity.class, "Competition Screen");
        open(main, R.id.menu_news, NewsActivity.class, "NewsList Screen");
        Device.waitFor(() -> ((ListView) main.findViewById(R.id.newsfeed)).getAdapter() != null);
        open(main, R.id.menu_listen_now, ListenNowActivity.class, "Listen Now Screen");
        assertEquals(1, shadowOf(main.getApplication()).getBoundServiceConnections().size());
    }

    private static void open(MainActivity main, int item, Class<?> screen, String view) {
        Device.choose(main, item);
        assertScreen(main, screen, view);
    }

    private static void assertScreen(MainActivity main, Class<?> screen, String view) {
        assertEquals(screen, main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("GAv4");
        assertTrue(hits.get(hits.size() - 1).msg.endsWith("screenview: " + view));
    }

    @Test
    public void aTrackPickedWithSelectFillsTrackAndArtist() throws Exception {
        MainActivity main = Device.launch();
        Device.choose(main, R.id.menu_request);

        main.findViewById(R.id.select).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());

        ContentValues song = new ContentValues();
        song.put(MediaStore.Audio.Media.TITLE, "Blue Monday");
        song.put(MediaStore.Audio.Media.ARTIST, "New Order");
        Uri picked = main.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));

        assertEquals("Blue Monday", ((EditText) main.findViewById(R.id.txtTrack)).getText().toString());
        assertEquals("New Order", ((EditText) main.findViewById(R.id.txtArtist)).getText().toString());
    }
}
