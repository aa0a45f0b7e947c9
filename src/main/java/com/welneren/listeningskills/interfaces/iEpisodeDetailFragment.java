/*
 * Lets an episode detail screen take an episode and refresh once loading ends.
 */
package com.welneren.listeningskills.interfaces;

import com.welneren.listeningskills.model.Episode;

public interface iEpisodeDetailFragment {
    void setContent(Episode episode);
    void updateUIAfterLoaded();
}
