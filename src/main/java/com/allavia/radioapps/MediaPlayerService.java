package com.allavia.radioapps;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound service that owns the stream's player and tells its client, set through setClient, how
 * playback goes.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener {

    public class MediaPlayerBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    private final IBinder mBinder = new MediaPlayerBinder();
    private final StatefulMediaPlayer mMediaPlayer = new StatefulMediaPlayer();
    private IMediaPlayerServiceClient mClient;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setClient(IMediaPlayerServiceClient client) {
        mClient = client;
    }

    public StatefulMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * Prepares the stream without blocking; once prepared it starts playing.
     */
    public void initializePlayer(String streamURL) {
        mClient.onInitializePlayerStart("Connecting to the stream...");
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnErrorListener(this);
        try {
            mMediaPlayer.setDataSource(streamURL);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        mMediaPlayer.setState(StatefulMediaPlayer.MPStates.PREPARED);
        startMediaPlayer();
        mClient.onInitializePlayerSuccess();
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        mMediaPlayer.reset();
        mClient.onError();
        return true;
    }

    public void startMediaPlayer() {
        mMediaPlayer.start();
    }

    /**
     * Stops and empties the player, so the next start needs the stream's URL again.
     */
    public void stopMediaPlayer() {
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        mClient.onPlayerStop();
    }

    public void resetMediaPlayer() {
        mMediaPlayer.reset();
    }
}
