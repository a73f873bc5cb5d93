/*
 * Declares a method annotation holding one int value, retained at runtime so reflection can read
 * it.
 */
package com.melrovel.library.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface MethodIntMarkerA {
	public int value();
}
