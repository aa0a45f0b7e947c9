/*
 * Callback that receives the list of episodes once loading has finished.
 */
package com.welneren.listeningskills.interfaces;

import com.welneren.listeningskills.model.Episode;

import java.util.ArrayList;

public interface onLoadEpisodesComplete {
    void onLoadEpisodesComplete(ArrayList<Episode> episodes);
}
