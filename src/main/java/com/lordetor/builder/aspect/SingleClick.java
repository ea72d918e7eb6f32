/*
 * Method annotation with one long setting, defaulting to 1000, kept at runtime so reflection can
 * read it.
 */
package com.lordetor.builder.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for filtering rapid multiple clicks
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface SingleClick {
    long value() default 1000;
}
