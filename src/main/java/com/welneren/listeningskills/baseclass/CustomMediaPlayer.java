/*
 * Extends the platform media player to keep the path it was given and a second, fallback URL, and
 * to track whether it is playing, paused or idle. The overridden start, pause and release set that
 * state only after the platform call returns, so a call that throws IllegalStateException leaves
 * the state unchanged.
 */
package com.welneren.listeningskills.baseclass;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Overriding of MediaPlayer with extra data
 */
public class CustomMediaPlayer extends MediaPlayer {

    String dataSource;
    private String preventiveUrl;
    private MediaState mediaState = MediaState.None;
    public MediaState getMediaState() {
        return mediaState;
    }
    public void setMediaState(MediaState mediaState) {
        this.mediaState = mediaState;
    }
    public enum MediaState {
        None,
        Play,
        Pause
    }

    public String getPreventiveUrl() {
        return preventiveUrl;
    }
    public void setPreventiveUrl(String preventiveUrl) {
        this.preventiveUrl = preventiveUrl;
    }
    @Override
    public void setDataSource(String path) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException {
        super.setDataSource(path);
        this.dataSource = path;
    }

    /**
     * Stores the fallback URL before setting the source, so it is kept even when setDataSource
     * fails. An IOException is only printed, not rethrown, and in that case dataSource keeps its
     * previous value.
     */
    public void setDataSources(String dataSource,String preventiveUrl){
        try {
            this.setPreventiveUrl(preventiveUrl);
            this.setDataSource(dataSource);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    public String getDataSource(){
        return this.dataSource;
    }
    @Override
    public void start() throws IllegalStateException {
        super.start();
        this.setMediaState(MediaState.Play);
    }
    @Override
    public void pause() throws IllegalStateException {
        super.pause();
        this.setMediaState(MediaState.Pause);
    }
    @Override
    public void release() {
        super.release();
        this.setMediaState(MediaState.None);
    }
}
