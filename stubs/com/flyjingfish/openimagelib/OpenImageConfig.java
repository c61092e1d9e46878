// Stand-in for OpenImage's OpenImageConfig: switches that hold for every viewer opened afterwards.
package com.flyjingfish.openimagelib;

public final class OpenImageConfig {

    private static final OpenImageConfig INSTANCE = new OpenImageConfig();

    private boolean touchClose = true;

    public static OpenImageConfig getInstance() {
        return INSTANCE;
    }

    /** Whether a tap on an image closes the viewer; the back key always does. */
    public OpenImageConfig setTouchClose(boolean touchClose) {
        this.touchClose = touchClose;
        return this;
    }

    boolean isTouchClose() {
        return touchClose;
    }
}
