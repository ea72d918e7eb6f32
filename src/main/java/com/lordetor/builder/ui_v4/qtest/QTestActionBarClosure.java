/*
 * Replays a saved QTestActionBarListener click: state holds the listener, view and join point in
 * that order, and run passes them to onClick_aroundBody0, returning null.
 */
package com.lordetor.builder.ui_v4.qtest;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class QTestActionBarClosure extends AroundClosure {
	public QTestActionBarClosure(Object args[]){
		super(args);
	}
	@Override
	public java.lang.Object run(Object[] args) {
		Object[] state = this.state;
		QTestActionBarListener.onClick_aroundBody0((QTestActionBarListener) state[0],(View) state[1],(JoinPoint) state[2]);
		return null;
	}
}
