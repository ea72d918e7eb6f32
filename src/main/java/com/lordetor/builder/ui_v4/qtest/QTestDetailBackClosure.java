/*
 * Replays a saved QTestDetailBackListener click: state holds the listener, view and join point in
 * that order, and run passes them to onClick_aroundBody0, returning null.
 */
package com.lordetor.builder.ui_v4.qtest;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class QTestDetailBackClosure extends AroundClosure {
	public QTestDetailBackClosure(Object args[]){
		super(args);
	}
	@Override
	public java.lang.Object run(Object[] args) {
		Object[] state = this.state;
		QTestDetailBackListener.onClick_aroundBody0((QTestDetailBackListener) state[0],(View) state[1],(JoinPoint) state[2]);
		return null;
	}
}
