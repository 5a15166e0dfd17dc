/*
 * Holds one recording result, its length and file path; RecordVoice.stopRecording fills time in
 * seconds with one decimal.
 */
package com.velvitix.audio;

public class RecordInfo {
	private double time;
	private String recordFilePath;
	
	public RecordInfo() {
	}
	
	public RecordInfo(double time, String recordFilePath) {
		this.time = time;
		this.recordFilePath = recordFilePath;
	}

	public double getTime() {
		return time;
	}

	public void setTime(double time) {
		this.time = time;
	}

	public String getRecordFilePath() {
		return recordFilePath;
	}

	public void setRecordFilePath(String recordFilePath) {
		this.recordFilePath = recordFilePath;
	}
}
