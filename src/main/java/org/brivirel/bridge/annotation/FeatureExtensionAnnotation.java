package org.brivirel.bridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a feature class and lists its actions. Kept at run time, so FeatureBridge reads it from
 * the class it loads.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FeatureExtensionAnnotation {
    String name();

    ActionAnnotation[] actions() default {};
}
