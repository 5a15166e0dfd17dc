/*
 * Serializable holder for the small and large picture URLs of one upload and their group names,
 * with plain getters and setters.
 */
package com.velvitix.cheonghang.entity;

import java.io.Serializable;

public class FileEntity implements Serializable {

	/**
	 * These fields have no access modifier, so classes in this package can read and write them
	 * directly without the accessors.
	 */
	String picbigurl;
	String picsmurl;
	String picsmgroupname;
	String picbiggroupname;
	
	public String getPicbigurl() {
		return picbigurl;
	}
	public void setPicbigurl(String picbigurl) {
		this.picbigurl = picbigurl;
	}
	public String getPicsmurl() {
		return picsmurl;
	}
	public void setPicsmurl(String picsmurl) {
		this.picsmurl = picsmurl;
	}
	
	public String getPicsmgroupname() {
		return picsmgroupname;
	}
	public void setPicsmgroupname(String picsmgroupname) {
		this.picsmgroupname = picsmgroupname;
	}
	public String getPicbiggroupname() {
		return picbiggroupname;
	}
	public void setPicbiggroupname(String picbiggroupname) {
		this.picbiggroupname = picbiggroupname;
	}
	
}
