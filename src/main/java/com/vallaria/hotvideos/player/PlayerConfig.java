/*
 * Holds player settings as plain int and String fields with fixed defaults, read through getters;
 * nothing here checks ranges or gives the numbers a meaning.
 */
package com.vallaria.hotvideos.player;

public class PlayerConfig {
    private int mode = 0;
    private int maxRetries = 1;
    private int startPosition = 0;
    private int speed = 1;
    private int loopCount = 0;
    private int scaleMode = 1;
    private int repeatMode = 1;
    private int displayMode = 1;
    private String language = "en";

    public int getDisplayMode() {
        return this.displayMode;
    }

    public int getMode() {
        return this.mode;
    }

    /**
     * This is the only setter, so every other field keeps its declared default for the life of the
     * object, and any int is stored unchecked.
     */
    public void setMode(int value) {
        this.mode = value;
    }

    public int getMaxRetries() {
        return this.maxRetries;
    }

    public int getStartPosition() {
        return this.startPosition;
    }

    public int getSpeed() {
        return this.speed;
    }

    public int getLoopCount() {
        return this.loopCount;
    }

    public int getScaleMode() {
        return this.scaleMode;
    }

    public String getLanguage() {
        return this.language;
    }

    public int getRepeatMode() {
        return this.repeatMode;
    }
}
