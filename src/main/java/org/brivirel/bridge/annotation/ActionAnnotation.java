package org.brivirel.bridge.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.brivirel.bridge.Extension;

/**
 * One action of a feature: the name the game sends and the mode it runs in.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface ActionAnnotation {
    String name();

    Extension.Mode mode();
}
