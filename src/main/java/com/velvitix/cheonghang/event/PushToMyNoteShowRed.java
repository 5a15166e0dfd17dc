/*
 * Immutable event wrapping a single boolean given to its constructor.
 */
package com.velvitix.cheonghang.event;

public class PushToMyNoteShowRed {
    public PushToMyNoteShowRed(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean isShow() {
        return isShow;
    }

    private boolean isShow;
}
