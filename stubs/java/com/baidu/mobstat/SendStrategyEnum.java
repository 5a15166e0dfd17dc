// Stand-in for Baidu's mobstat SendStrategyEnum: when statistics would be sent.
package com.baidu.mobstat;

public enum SendStrategyEnum {
	APP_START
}
