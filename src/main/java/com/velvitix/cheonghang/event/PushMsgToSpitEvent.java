/*
 * Event carrying a user photo url and an int sex fixed by the two-argument constructor, plus two
 * int visibility values changeable through setters.
 */
package com.velvitix.cheonghang.event;

public class PushMsgToSpitEvent {
    /**
     * Builds an event with a null url and all ints 0.
     */
    public PushMsgToSpitEvent() {

    }

    public PushMsgToSpitEvent(String userphotourl, int sex) {
        this.userphotourl = userphotourl;
        this.sex = sex;
    }

    public String getUserphotourl() {
        return userphotourl;
    }

    public int getSex() {
        return sex;
    }

    public int getIsVisble() {
        return isVisble;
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
