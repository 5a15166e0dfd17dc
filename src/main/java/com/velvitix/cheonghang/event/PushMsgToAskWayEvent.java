/*
 * Event carrying a user photo url and an int sex, set only by the two-argument constructor, plus
 * two int visibility values that stay mutable through setters.
 */
package com.velvitix.cheonghang.event;

public class PushMsgToAskWayEvent {
    /**
     * Leaves the url null and every int 0 until the setters fill the visibility values.
     */
    public PushMsgToAskWayEvent() {

    }

    public PushMsgToAskWayEvent(String userphotourl, int sex) {
        this.userphotourl = userphotourl;
        this.sex = sex;
    }

    public String getUserphotourl() {
        return userphotourl;
    }

    public int getIsVisble() {
        return isVisble;
    }

    public int getSex() {
        return sex;
    }

    public void setIsVisble(int isVisble) {
        this.isVisble = isVisble;
    }

    public int getTopTabVisble() {
        return topTabVisble;
    }

    public void setTopTabVisble(int topTabVisble) {
        this.topTabVisble = topTabVisble;
    }

    private String userphotourl;
    private int isVisble;
    private int topTabVisble;
    private int sex;
}
