package com.velvitix.cheonghang.interfaces;

/** 
 * 视图刷新
 */
public interface IViewRefresh {
	/**
	 * @param includecache 是否需要加载缓存[true加载缓存,false 不加载缓存]
	 */
	public void refresh(boolean includecache);
}
