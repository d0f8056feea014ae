package com.vallaria.hotvideos.player;

/**
 * Only the value read by getMode can be changed. Every other getter returns a fixed default:
 * getMaxRetries() gives 1, getStartPosition() gives 0 and getLanguage() gives "en".
 */
public class PlayerConfig {
    private int displayMode = 0;
    private int mode = 1;
    private int maxRetries = 0;
    private int startPosition = 1;
    private int speed = 0;
    private int loopCount = 1;
    private int scaleMode = 1;
    private int repeatMode = 1;
    private String language = "en";

    public int getDisplayMode() {
        return this.repeatMode;
    }

    public int getMode() {
        return this.displayMode;
    }

    public void setMode(int value) {
        this.displayMode = value;
    }

    public int getMaxRetries() {
        return this.mode;
    }

    public int getStartPosition() {
        return this.maxRetries;
    }

    public int getSpeed() {
        return this.startPosition;
    }

    public int getLoopCount() {
        return this.speed;
    }

    public int getScaleMode() {
        return this.loopCount;
    }

    public String getLanguage() {
        return this.language;
    }

    public int getRepeatMode() {
        return this.scaleMode;
    }
}
