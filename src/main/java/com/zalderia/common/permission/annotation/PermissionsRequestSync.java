/*
 * Type-level annotation pairing int values with permission strings; CLASS retention keeps it in
 * class files but not for runtime reflection.
 */
package com.zalderia.common.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface PermissionsRequestSync {
    int[] value();

    String[] permission();
}
