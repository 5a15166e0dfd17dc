/*
 * Runtime annotation for a field or method giving the JSON key it maps to and a default value,
 * both empty unless set.
 */
package com.velvitix.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field注解，可以定义属性名字和对应json字段名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD,ElementType.FIELD})
public @interface AField {
	String name() default "";//对应json中的字段名
	String defaultValue() default "";//默认值
}
