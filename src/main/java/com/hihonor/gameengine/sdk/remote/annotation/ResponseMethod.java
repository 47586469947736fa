/*
 * Runtime-retained marker for the public handler method that ResponseHolder invokes; a non-empty
 * action selects among several such methods.
 */
package com.hihonor.gameengine.sdk.remote.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ResponseMethod {
    String action() default "";
}
