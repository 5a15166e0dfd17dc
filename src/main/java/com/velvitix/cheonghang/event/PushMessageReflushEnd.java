/*
 * Immutable event carrying one boolean flag fixed at construction.
 */
package com.velvitix.cheonghang.event;

public class PushMessageReflushEnd {
    public PushMessageReflushEnd(boolean isShow) {
        this.isShow = isShow;
    }
    public boolean isShow() {
        return isShow;
    }
    private boolean isShow;
}
