package com.lordetor.builder.ui_v4.qtest;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that runs the back-button body once the single-click aspect allows it.
 */
public class QTestDetailActivity$12$AjcClosure1 extends AroundClosure {
	public QTestDetailActivity$12$AjcClosure1(Object args[]){
		super(args);
	}
	@Override
	public java.lang.Object run(Object[] args) {
		Object[] state = this.state;
		// State order is listener, view, join point, as packed in onClick.
		QTestDetailActivity$12.onClick_aroundBody0((QTestDetailActivity$12) state[0],(View) state[1],(JoinPoint) state[2]);
		return null;
	}
}
