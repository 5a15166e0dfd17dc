/*
 * Runtime annotation on a field, parameter or method carrying a resource id, -1 when not given.
 */
package com.velvitix.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD,ElementType.PARAMETER,ElementType.METHOD})
public @interface InjectResource
{
	int id() default -1;
}
