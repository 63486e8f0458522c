package com.allavia.radioapps;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * A MediaPlayer that knows which state it is in. It is empty until it gets a data source, and
 * again after a reset.
 */
public class StatefulMediaPlayer extends MediaPlayer {

    public enum MPStates {
        EMPTY, CREATED, PREPARED, STARTED, PAUSED, STOPPED
    }

    private MPStates mState = MPStates.EMPTY;

    public void setState(MPStates state) {
        mState = state;
    }

    @Override
    public void setDataSource(String path) throws IOException {
        super.setDataSource(path);
        mState = MPStates.CREATED;
    }

    @Override
    public void start() {
        super.start();
        mState = MPStates.STARTED;
    }

    @Override
    public void pause() {
        super.pause();
        mState = MPStates.PAUSED;
    }

    @Override
    public void stop() {
        super.stop();
        mState = MPStates.STOPPED;
    }

    @Override
    public void reset() {
        super.reset();
        mState = MPStates.EMPTY;
    }

    public boolean isEmpty() {
        return mState == MPStates.EMPTY;
    }

    public boolean isPrepared() {
        return mState == MPStates.PREPARED;
    }

    public boolean isPaused() {
        return mState == MPStates.PAUSED;
    }

    @Override
    public boolean isPlaying() {
        return mState == MPStates.STARTED;
    }
}
