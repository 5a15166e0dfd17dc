/*
 * Contract to close a window, with a cache flag and an optional result code.
 */
package com.velvitix.cheonghang.interfaces;

/** 
 * 关闭窗口
 */
public interface ICloseWindow {
	public void closeWindow(boolean isLoadCache);
	public void closeWindow(boolean isLoadCache,int resultcode);
}
