/*
 * A serializable holder for one transcript line, set and read field by field with no logic of its
 * own.
 */
package com.welneren.listeningskills.model;

import java.io.Serializable;

/**
 * One row of a transcript: its text, its place in the list and the playback span it covers, in
 * milliseconds.
 */
public class EpisodeRow implements Serializable {
    private int index;
    private String content = "";
    /**
     * Set-only here; there is no getter.
     */
    private boolean active = false;
    /**
     * Start and end of the row's span, in milliseconds of playback; both stay 0 until set.
     */
    private long startTime = 0;
    private long endTime = 0;
    private String imageTag = "";

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setImageTag(String imageTag) {
        this.imageTag = imageTag;
    }
}
