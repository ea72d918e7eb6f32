// Stand-in for SingleClick (not served by any registry): marks a click handler whose repeated clicks SingleClickAspect drops.
package com.zj.singclick;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SingleClick {
    /** Minimum time in ms between two accepted clicks on the same view. */
    long value() default SingleClickAspect.DEFAULT_INTERVAL;
}
