package com.allavia.radioapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerServiceTest implements IMediaPlayerServiceClient {

    private final List<String> told = new ArrayList<String>();
    private MediaPlayerService service;
    private StatefulMediaPlayer player;

    public void onInitializePlayerStart(String message) { told.add("start"); }
    public void onInitializePlayerSuccess() { told.add("success"); }
    public void onError() { told.add("error"); }
    public void onPlayerStop() { told.add("stop"); }

    @Before
    public void bind() {
        Device.playEveryStream();
        service = Robolectric.setupService(MediaPlayerService.class);
        service.setClient(this);
        player = service.getMediaPlayer();
    }

    @Test
    public void initializePlaysOnceReadyAndStopLeavesThePlayerEmpty() {
        assertTrue(player.isEmpty());
        service.initializePlayer("http://streams.radio-service.example/north");
        assertEquals(List.of("start"), told);
        assertFalse(player.isPlaying());

        ShadowLooper.idleMainLooper();
        assertTrue(player.isPlaying());
        assertEquals(List.of("start", "success"), told);

        player.pause();
        service.startMediaPlayer();
        assertTrue(player.isPlaying());

        service.stopMediaPlayer();
        assertTrue(player.isEmpty());
        assertEquals(List.of("start", "success", "stop"), told);
    }

    @Test
    public void aPlayerErrorResetsThePlayerAndTellsTheClient() {
        service.initializePlayer("http://streams.radio-service.example/north");
        ShadowLooper.idleMainLooper();

        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        assertTrue(player.isEmpty());
        assertEquals(List.of("start", "success", "error"), told);
    }
}
