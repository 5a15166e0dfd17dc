package com.velvitix.util.layoutloader;

import android.content.pm.PackageManager;

import com.velvitix.exception.NoSuchNameLayoutException;

/**
 * 依据layoutName获取到layout的ID
 * @see #getLayoutID(String)
 */
public interface ILayoutLoader {
	
	/**
	 * 依据layoutName获取到layout的ID
	 * @param layoutName
	 * @return layoutID
	 */
	public int getLayoutID(String layoutName) throws ClassNotFoundException, IllegalArgumentException, IllegalAccessException, PackageManager.NameNotFoundException, NoSuchNameLayoutException;
}
