/*
 * Carries one version-check result to event subscribers. VersionCheck sets the status and the
 * originating screen; the version code, name, notes and package address come from the server's
 * data object.
 */
package com.velvitix.util.update;

/**
 * 版本检查结果（事件）
 */
public class VersionInfo {
	/** 0为应用自己发起的检查 */
	private int position;
	/**
	 * VersionCheck sets success or failure before posting, so subscribers find it set.
	 */
	private VersionStatus status;
	private int versioncode;
	private String versionname;
	/** 更新说明，每项一行 */
	private String[] message = new String[0];
	/** 安装包地址 */
	private String url;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public VersionStatus getStatus() {
		return status;
	}

	public void setStatus(VersionStatus status) {
		this.status = status;
	}

	public int getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}

	public String getVersionname() {
		return versionname;
	}

	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}

	public String[] getMessage() {
		return message;
	}

	public void setMessage(String[] message) {
		this.message = message;
	}

	public String getUrl() {
		return url;
	}
}
