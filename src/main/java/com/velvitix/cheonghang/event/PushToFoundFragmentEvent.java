/*
 * Immutable event carrying one int type, fixed when it is built.
 */
package com.velvitix.cheonghang.event;

public class PushToFoundFragmentEvent {

    public PushToFoundFragmentEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    private int type;
}
