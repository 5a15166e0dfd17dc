/*
 * Runtime field annotation naming a view id, -1 by default, plus method names to bind for click,
 * long click, touch, focus change and key events, each empty unless given.
 */
package com.velvitix.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 可以在View注解上定义事件比如焦点改变事件，点击事件等
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface InjectView
{
	int id() default -1;//View的ID值
	String click() default "";//点击事件关联的方法名
	String longClick() default "";//长按事件关联的方法名
	String Touch() default "";//Touch事件关联的方法名
	String focuschange() default "";//焦点改变关联的方法名
	String key() default "";//Key事件
}
