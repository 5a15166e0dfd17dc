package com.velvitix.util.update;

/**
 * 检测版本号过程中的状态
 */
public enum VersionStatus {
	
	/**检查版本号成功（不具有是否更新的含义）*/
	success,
	/**检查版本号失败 */
	failure
}
