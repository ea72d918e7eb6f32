// Stand-in for SingleClick (not served by any registry): the around advice the woven click handlers call; it runs the handler unless the same view was clicked within the @SingleClick interval.
package com.zj.singclick;

import android.os.SystemClock;
import android.view.View;

import org.aspectj.lang.ProceedingJoinPoint;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class SingleClickAspect {
    static final long DEFAULT_INTERVAL = 1000;
    private static final SingleClickAspect INSTANCE = new SingleClickAspect();

    private WeakReference<View> lastView = new WeakReference<>(null);
    private long lastTime;

    public static SingleClickAspect aspectOf() {
        return INSTANCE;
    }

    public void aroundJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {
        View view = null;
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof View) view = (View) arg;
        }
        long now = SystemClock.elapsedRealtime();
        if (view != null) {
            if (view == lastView.get() && now - lastTime < interval(joinPoint)) return;
            lastView = new WeakReference<>(view);
            lastTime = now;
        }
        joinPoint.proceed();
    }

    /** The interval of the @SingleClick on the advised method of the listener. */
    private static long interval(ProceedingJoinPoint joinPoint) {
        Object self = joinPoint.getThis();
        if (self != null) {
            for (Method m : self.getClass().getDeclaredMethods()) {
                SingleClick mark = m.getAnnotation(SingleClick.class);
                if (mark != null && m.getName().equals(joinPoint.getSignature().getName())) return mark.value();
            }
        }
        return DEFAULT_INTERVAL;
    }
}
