/*
 * Runtime-retained on handler method parameters: it gives the request parameter name, its
 * ResponseParamType code, and whether a null value rejects the call.
 */
package com.hihonor.gameengine.sdk.remote.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface ResponseParam {
    String name();

    int type();

    boolean notnull() default false;
}
