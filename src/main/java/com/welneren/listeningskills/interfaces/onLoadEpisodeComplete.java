package com.welneren.listeningskills.interfaces;

import com.welneren.listeningskills.model.Episode;

/**
 * Callback for loading one episode, with result id and no-data flag.
 */
public interface onLoadEpisodeComplete {
    void onLoadEpisodeComplete(Episode episodes, int resultId,Boolean noData);
}
