/*
 * Immutable event carrying a city, a marks id and an int sex; the constructor always replaces all
 * three field defaults, so those defaults never show through.
 */
package com.velvitix.cheonghang.event;

public class SpitFilterReflushEvent {
    public SpitFilterReflushEvent(String city, String marksid , int sex) {
        this.city = city;
        this.marksid = marksid;
        this.sex = sex;
    }
    public String getMarksid() {
        return marksid;
    }
    public int getSex() {
        return sex;
    }

    public String getCity(){
        return city;
    }

    private String marksid ="";
    private int sex = 0;
    private String city = "";
}
