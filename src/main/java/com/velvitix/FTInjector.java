/*
 * Fills annotated activity fields by reflection in three independent passes: resource values,
 * newly constructed objects, and views with an optional click listener. All passes use the field
 * list from getFields, which covers the concrete class and its superclasses up to, but not
 * including, FTActivity. injectView can only find views once the layout is set. A failure on one
 * field is logged and the pass moves on to the next field.
 */
package com.velvitix;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.velvitix.annotation.Inject;
import com.velvitix.annotation.InjectResource;
import com.velvitix.annotation.InjectView;
import com.velvitix.util.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 注解注入：@InjectResource资源、@Inject新建对象、@InjectView控件及其点击监听字段
 */
public class FTInjector {
	private static final String TAG = "FTInjector";

	/**
	 * 按资源类型注入：string、drawable、color、dimen，array注入String[]或int[]
	 */
	public void injectResource(Activity activity) {
		Resources resources = activity.getResources();
		for (Field field : getFields(activity)) {
			InjectResource inject = field.getAnnotation(InjectResource.class);
			if (inject == null) {
				continue;
			}
			int id = inject.id();
			try {
				// The resource type name picks the getter; a type not listed here leaves the field
				// untouched, and an unknown id throws and is logged below.
				String type = resources.getResourceTypeName(id);
				Object value;
				if (type.equals("string")) {
					value = resources.getString(id);
				} else if (type.equals("drawable")) {
					value = resources.getDrawable(id);
				} else if (type.equals("color")) {
					value = resources.getColor(id);
				} else if (type.equals("dimen")) {
					value = resources.getDimension(id);
				} else if (type.equals("array")) {
					// For array resources, an int[] field gets getIntArray and any other field
					// type gets getStringArray.
					value = field.getType() == int[].class ? resources.getIntArray(id) : resources.getStringArray(id);
				} else {
					continue;
				}
				field.set(activity, value);
			} catch (Exception e) {
				Logger.e(TAG, field.getName() + " " + e);
			}
		}
	}

	/**
	 * @Inject字段用其类型的无参构造方法新建
	 */
	public void inject(Activity activity) {
		for (Field field : getFields(activity)) {
			if (field.getAnnotation(Inject.class) != null) {
				try {
					// The declared type needs a no-arg constructor; an interface, an abstract type
					// or a missing constructor throws and is logged.
					field.set(activity, field.getType().getDeclaredConstructor().newInstance());
				} catch (Exception e) {
					Logger.e(TAG, field.getName() + " " + e);
				}
			}
		}
	}

	/**
	 * @InjectView字段设为findViewById(id)；click指定的是一个View.OnClickListener字段名，设为该控件的点击监听
	 */
	public void injectView(Activity activity) {
		for (Field field : getFields(activity)) {
			InjectView inject = field.getAnnotation(InjectView.class);
			// An id of -1 means there is no view to bind.
			if (inject == null || inject.id() == -1) {
				continue;
			}
			try {
				View view = activity.findViewById(inject.id());
				field.set(activity, view);
				// click names another field in the same class chain, read at this moment, so it
				// must already hold the listener; an unknown name throws NoSuchFieldException.
				if (view != null && inject.click().length() > 0) {
					view.setOnClickListener((View.OnClickListener) getField(activity, inject.click()).get(activity));
				}
			} catch (Exception e) {
				Logger.e(TAG, field.getName() + " " + e);
			}
		}
	}

	/**
	 * 从Activity子类到FTActivity（不含）为止声明的字段
	 */
	private static List<Field> getFields(Activity activity) {
		List<Field> fields = new ArrayList<Field>();
		// Stops at FTActivity, Activity or Object, whichever comes first; e.g. for MyActivity
		// extends BaseActivity extends FTActivity it collects MyActivity's fields, then
		// BaseActivity's.
		for (Class<?> cls = activity.getClass(); cls != FTActivity.class && cls != Activity.class
				&& cls != Object.class; cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				// Makes private fields settable by the passes above.
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static Field getField(Activity activity, String name) throws NoSuchFieldException {
		for (Field field : getFields(activity)) {
			if (field.getName().equals(name)) {
				return field;
			}
		}
		throw new NoSuchFieldException(name);
	}
}
