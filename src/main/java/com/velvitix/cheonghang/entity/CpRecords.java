/*
 * Serializable holder for one carpool record that links a car owner and a passenger by id and
 * nickname, with a creation time and two status codes; every accessor stores or returns its field
 * unchanged.
 */
package com.velvitix.cheonghang.entity;

import java.io.Serializable;

public class CpRecords implements Serializable {
    private static final long serialVersionUID = 1L;


    private String id;

    private String carownerid;//可能为null

    private String passengerid;//可能为null

    private String carownernickname;

    private String passengernickname;

    /**
     * This is a boxed Long, so it is null until set, and unboxing a null value throws
     * NullPointerException.
     */
    private Long createtime;

    /**
     * A primitive int defaulting to 0, so a fresh object reads as not yet scored.
     */
    private int markstype;//1已打分，0未打分

    /**
     * This also defaults to 0, so a record reads as unable to travel until it is set to 1.
     */
    private int travelstatus;//0不能出行，1可以出行

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCarownerid() {
        return carownerid;
    }

    public void setCarownerid(String carownerid) {
        this.carownerid = carownerid;
    }

    public String getPassengerid() {
        return passengerid;
    }

    public void setPassengerid(String passengerid) {
        this.passengerid = passengerid;
    }

    public String getCarownernickname() {
        return carownernickname;
    }

    public void setCarownernickname(String carownernickname) {
        this.carownernickname = carownernickname;
    }

    public String getPassengernickname() {
        return passengernickname;
    }

    public void setPassengernickname(String passengernickname) {
        this.passengernickname = passengernickname;
    }

    public Long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }

    public int getMarkstype() {
        return markstype;
    }

    public void setMarkstype(int markstype) {
        this.markstype = markstype;
    }

    public int getTravelstatus() {
        return travelstatus;
    }

    public void setTravelstatus(int travelstatus) {
        this.travelstatus = travelstatus;
    }
}
