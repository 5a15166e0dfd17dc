/*
 * Callbacks that receive a tab's position when it is shown or hidden.
 */
package com.velvitix.cheonghang.interfaces;

/** 
 * 当tab切换到正在被展示的时候，需要刷新列表
 */
public interface IHomeTabRefresh {
	
	public void show(int position);
	
	public void hidden(int position);
}
