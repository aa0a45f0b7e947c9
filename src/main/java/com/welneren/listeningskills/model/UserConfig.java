/*
 * Holds three reader settings (an auto-scroll flag, a text size and a sync source) as plain fields
 * with getters and setters. Because the fields are primitives, unset values read as false and 0.
 */
package com.welneren.listeningskills.model;

public class UserConfig {
    private boolean isAutoScroll;
    private int textSize;
    private int syncSource;

    public boolean isAutoScroll() {
        return isAutoScroll;
    }

    public void setAutoScroll(boolean autoScroll) {
        isAutoScroll = autoScroll;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getSyncSource() {
        return syncSource;
    }

    public void setSyncSource(int syncSource) {
        this.syncSource = syncSource;
    }
}
