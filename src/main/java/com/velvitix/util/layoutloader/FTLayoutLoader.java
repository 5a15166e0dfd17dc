package com.velvitix.util.layoutloader;

import android.content.Context;

import com.velvitix.exception.NoSuchNameLayoutException;

/**
 * 依据layoutName从应用的R.layout（包名取自Context）读取layout的ID
 */
public class FTLayoutLoader implements ILayoutLoader {
	private Context context;

	public FTLayoutLoader(Context context) {
		this.context = context;
	}

	@Override
	public int getLayoutID(String layoutName) throws ClassNotFoundException, IllegalArgumentException,
			IllegalAccessException, NoSuchNameLayoutException {
		Class<?> layout = Class.forName(context.getPackageName() + ".R$layout", true, context.getClassLoader());
		try {
			return layout.getField(layoutName).getInt(null);
		} catch (NoSuchFieldException e) {
			throw new NoSuchNameLayoutException(layoutName);
		}
	}
}
