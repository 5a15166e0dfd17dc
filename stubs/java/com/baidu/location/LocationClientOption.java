// Stand-in for Baidu's LocationClientOption: which providers, coordinate type, interval and address a LocationClient uses.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType;
	int scanSpan;
	boolean needAddress;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	/**
	 * Ignored here, unlike Baidu's, which asks for the device direction in results.
	 */
	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}
}
