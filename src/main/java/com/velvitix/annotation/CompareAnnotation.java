/*
 * Runtime annotation that tags a field, parameter or method with a sortFlag for sort order, 0
 * unless given.
 */
package com.velvitix.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 排序（比较）注解
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD,ElementType.PARAMETER,ElementType.METHOD})
public @interface CompareAnnotation
{
	int sortFlag() default 0;//升降顺序标记
}
