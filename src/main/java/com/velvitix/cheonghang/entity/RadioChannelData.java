/*
 * Holds a channel's icon URL, name and frequency; status is the only writable field, and
 * TrafficRadioActivity sets it from saved state and play events.
 */
package com.velvitix.cheonghang.entity;

/**
 * 交通广播频道
 */
public class RadioChannelData {
	private String channelICON;
	private String channelName;
	private String frequency;
	private int status;

	public String getChannelICON() {
		return channelICON;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getFrequency() {
		return frequency;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
