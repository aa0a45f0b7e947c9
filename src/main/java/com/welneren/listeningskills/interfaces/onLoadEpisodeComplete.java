package com.welneren.listeningskills.interfaces;

import com.welneren.listeningskills.model.Episode;

/**
 * Callback for loading one episode, with its place in the playlist (-1 keeps the current audio)
 * and whether an ad may be shown before it plays.
 */
public interface onLoadEpisodeComplete {
    void onLoadEpisodeComplete(Episode episode, int position,Boolean showAd);
}
