/*
 * Callbacks that receive a sub-tab's position when it is shown or hidden.
 */
package com.velvitix.cheonghang.interfaces;

/** 
 * 子模块切换
 */
public interface ISubCPTabRefresh {
	
	public void show(int position);
	
	public void hidden(int position);
	
}
