/*
 * Callback told, as a Boolean flag, whether an episode download succeeded.
 */
package com.welneren.listeningskills.interfaces;

public interface onDownloadEpisodeComplete {
    void onDownloadEpisodeComplete(Boolean isDownloaded);
}
