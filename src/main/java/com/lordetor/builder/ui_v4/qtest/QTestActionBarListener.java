/*
 * Handles QTestActivity's action-bar clicks by sending each one through SingleClickAspect. onClick
 * builds a join point from the static part that the static initializer sets up. It packs the
 * listener, view and point into a QTestActionBarClosure and hands that to the aspect's around
 * advice, which may run onClick_aroundBody0. That body finishes the activity or opens a detail
 * screen, chosen by the activity's type.
 */
package com.lordetor.builder.ui_v4.qtest;

import android.content.Intent;
import android.view.View;

import com.lordetor.builder.R;
import com.zj.singclick.SingleClick;
import com.zj.singclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class QTestActionBarListener implements View.OnClickListener {
	private static JoinPoint.StaticPart onClickStaticPart = null;
	final QTestActivity activity;
	@Override
	@SingleClick
	public void onClick(View view) {
		try {
			JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, view);
			SingleClickAspect.aspectOf().aroundJoinPoint(new QTestActionBarClosure(new Object[]{this, view, point}).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			// rethrow throws the original Throwable itself, checked or not, so this outer throw
			// never completes.
			throw rethrow(thrown);
		}
	}
	private static void initJoinPoints() {
		Factory factory = new Factory("QTestActivity.java", QTestActionBarListener.class);
		onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.lordetor.builder.ui_v4.qtest.QTestActionBarListener", "android.view.View", "view", "", "void"), 56);
	}
	static {
		QTestActionBarListener.initJoinPoints();
	}
	QTestActionBarListener(QTestActivity activity) {
		this.activity = activity;
	}
	static final void onClick_aroundBody0(QTestActionBarListener listener, View view, JoinPoint point) {
		if (view.getId() == R.id.view_actionbar_left) {
			listener.activity.finish();
		}
		if (view.getId() == R.id.view_actionbar_right) {
			Intent addIntent;
			// Types 1 and 2 open QTestDetailActivity with the type passed on, type 3 opens
			// QCheckDetailActivity without extras, and any other type does nothing.
			if (((listener.activity.type != 1) && (listener.activity.type != 2))) {
				if (listener.activity.type == 3) {
					addIntent = new Intent(listener.activity.getApplicationContext(), QCheckDetailActivity.class);
					listener.activity.startActivity(addIntent);
				}
			} else {
				addIntent = new Intent(listener.activity.getApplicationContext(), QTestDetailActivity.class);
				addIntent.putExtra("type", listener.activity.type);
				listener.activity.startActivity(addIntent);
			}
		}
	}
	// Rethrows checked throwables from the aspect without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
