/*
 * Serializable holder for one route posting: poster profile fields, departure date, time and
 * place, destination, a message, pictures, and three integer codes for sharing type, sharer type
 * and charter flag. Coordinates are String arrays that the accessors share by reference without
 * copying. toString prints all fields and expands both arrays element by element.
 */
package com.velvitix.cheonghang.entity;

import java.io.Serializable;
import java.util.Arrays;

public class MyRoute implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    private String userphotourl;

    private String userbigphotourl;

    private String nickname;

    /**
     * Date and time are separate Strings, and neither is parsed or checked.
     */
    private String departdate;

    private String departtime;

    /**
     * As a primitive int this defaults to 0, which is outside the listed codes 1 to 3, until a
     * value is set.
     */
    private int sharingtype;//1=司机,2=乘客,3=都行

    private String departposition;

    /**
     * Coordinates are text here, unlike the double arrays in CpDetails, so any numeric use has to
     * parse them. The setter keeps the caller's array and the getter hands back the same one, so
     * edits to it change this route.
     */
    private String[] departloc;

    private String destinationposition;

    /**
     * This is shared by reference like departloc, with no length check.
     */
    private String[] destinationloc;

    private String leavemessage;

    private String userid;

    private String picsmurl;

    private String picbigurl;

    /**
     * The default of 0 is neither listed code. This field is stored apart from sharingtype, and
     * nothing here keeps the two consistent.
     */
    private int sharertype;//1=车主,2=乘客

    /**
     * An unset flag is 0, which the comment reads as not chartered.
     */
    private int flag;//是否包车，1包车，0不包车

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserphotourl() {
        return userphotourl;
    }

    public void setUserphotourl(String userphotourl) {
        this.userphotourl = userphotourl;
    }

    public String getUserbigphotourl() {
        return userbigphotourl;
    }

    public void setUserbigphotourl(String userbigphotourl) {
        this.userbigphotourl = userbigphotourl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDepartdate() {
        return departdate;
    }

    public void setDepartdate(String departdate) {
        this.departdate = departdate;
    }

    public String getDeparttime() {
        return departtime;
    }

    public void setDeparttime(String departtime) {
        this.departtime = departtime;
    }

    public int getSharingtype() {
        return sharingtype;
    }

    public void setSharingtype(int sharingtype) {
        this.sharingtype = sharingtype;
    }

    public String getDepartposition() {
        return departposition;
    }

    public void setDepartposition(String departposition) {
        this.departposition = departposition;
    }

    /**
     * This returns the stored array itself, not a copy.
     */
    public String[] getDepartloc() {
        return departloc;
    }

    public void setDepartloc(String[] departloc) {
        this.departloc = departloc;
    }

    public String getDestinationposition() {
        return destinationposition;
    }

    public void setDestinationposition(String destinationposition) {
        this.destinationposition = destinationposition;
    }

    public String[] getDestinationloc() {
        return destinationloc;
    }

    public void setDestinationloc(String[] destinationloc) {
        this.destinationloc = destinationloc;
    }

    public String getLeavemessage() {
        return leavemessage;
    }

    public void setLeavemessage(String leavemessage) {
        this.leavemessage = leavemessage;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPicsmurl() {
        return picsmurl;
    }

    public void setPicsmurl(String picsmurl) {
        this.picsmurl = picsmurl;
    }

    public String getPicbigurl() {
        return picbigurl;
    }

    public void setPicbigurl(String picbigurl) {
        this.picbigurl = picbigurl;
    }

    public int getSharertype() {
        return sharertype;
    }

    public void setSharertype(int sharertype) {
        this.sharertype = sharertype;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        // Arrays.toString shows the elements, such as [a, b], and prints null for an unset array.
        return "MyRoute [id=" + id + ", userphotourl=" + userphotourl
                + ", userbigphotourl=" + userbigphotourl + ", nickname="
                + nickname + ", departdate=" + departdate + ", departtime="
                + departtime + ", sharingtype=" + sharingtype
                + ", departposition=" + departposition + ", departloc="
                + Arrays.toString(departloc) + ", destinationposition="
                + destinationposition + ", destinationloc="
                + Arrays.toString(destinationloc) + ", leavemessage="
                + leavemessage + ", userid=" + userid + ", picsmurl="
                + picsmurl + ", picbigurl=" + picbigurl + ", sharertype="
                + sharertype + ", flag=" + flag + "]";
    }


}
