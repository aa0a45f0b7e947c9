/*
 * Stand-in for the listener of the JcPlayer audio library, which no registry here serves: the
 * callbacks that JcPlayerView (the stand-in in view/) reports as playback goes.
 */
package com.example.jean.jcplayer;

import com.example.jean.jcplayer.general.JcStatus;

public interface JcPlayerManagerListener {
    void onPreparing();

    void onPreparedAudio(JcStatus status);

    void onPlaying(JcStatus status);

    void onPaused(JcStatus status);

    void onContinueAudio(JcStatus status);

    void onTimeChanged(JcStatus status);

    void onCompletedAudio();

    void onStopped(JcStatus status);

    void onJcpError(Throwable throwable);
}
