/*
 * Method annotation taking int values; CLASS retention keeps it in class files but not for runtime
 * reflection.
 */
package com.zalderia.common.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface PermissionsRationale {
    int[] value();
}
