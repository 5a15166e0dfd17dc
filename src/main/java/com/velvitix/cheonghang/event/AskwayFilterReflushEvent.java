/*
 * Immutable event carrying a city and a marks id; the constructor always replaces the empty-string
 * defaults, so null arguments stay null.
 */
package com.velvitix.cheonghang.event;

public class AskwayFilterReflushEvent {
    private String marksid = "";
    private String city = "";
    public AskwayFilterReflushEvent(String city, String marksid) {
        this.city = city;
        this.marksid = marksid;
    }
    public String getMarksid() {
        return marksid;
    }
    
    public String getCity(){
    	return city;
    }
}
