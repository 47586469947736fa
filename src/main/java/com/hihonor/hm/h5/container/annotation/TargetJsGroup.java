package com.hihonor.hm.h5.container.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The permission groups (e.g. HONOR, HONOR_GUEST, EXTERNAL) whose pages may call a JS method or
 * all methods of a class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface TargetJsGroup {
    String[] value();
}
