/*
 * Marks a method for the permission-denied case; runtime retention keeps the mark readable by
 * reflection while the app runs.
 */
package com.melrovel.library.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注权限被拒绝时调用的方法，value 为请求码
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionDenied {
    int value();
}
