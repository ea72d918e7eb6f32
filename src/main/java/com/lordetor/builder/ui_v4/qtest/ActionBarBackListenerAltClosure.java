/*
 * Around closure for ActionBarBackListenerAlt: run ignores its argument, unpacks the listener,
 * view and join point in the order the constructor stored them, and calls onClickBody.
 */
package com.lordetor.builder.ui_v4.qtest;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActionBarBackListenerAltClosure extends AroundClosure {
    public ActionBarBackListenerAltClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        ActionBarBackListenerAlt.onClickBody((ActionBarBackListenerAlt) state[0],
                (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
