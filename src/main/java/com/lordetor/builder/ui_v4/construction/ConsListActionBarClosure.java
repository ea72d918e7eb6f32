/*
 * Holds a listener, the clicked view and its join point in its state array. When the around advice
 * proceeds, run passes them to ConsListActionBarListener.onClick_aroundBody0 and returns null.
 */
package com.lordetor.builder.ui_v4.construction;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConsListActionBarClosure extends AroundClosure {
    public ConsListActionBarClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ConsListActionBarListener.onClick_aroundBody0((ConsListActionBarListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
