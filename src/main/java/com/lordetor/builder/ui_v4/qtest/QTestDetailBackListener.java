/*
 * Routes QTestDetailActivity's action-bar clicks through SingleClickAspect. onClick builds a join
 * point from the static part that the static initializer makes. It wraps the listener, view and
 * point in a QTestDetailBackClosure and passes that to the aspect's around advice. The body,
 * onClick_aroundBody0, reacts only to the left action-bar view, which calls onBackPressed.
 */
package com.lordetor.builder.ui_v4.qtest;

import android.view.View;

import com.lordetor.builder.R;
import com.zj.singclick.SingleClick;
import com.zj.singclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class QTestDetailBackListener implements View.OnClickListener {
	private static JoinPoint.StaticPart onClickStaticPart = null;
	final QTestDetailActivity activity;
	@Override
	@SingleClick
	public void onClick(View view) {
		try {
			JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, view);
			SingleClickAspect.aspectOf().aroundJoinPoint(new QTestDetailBackClosure(new Object[]{this, view, point}).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			// rethrow throws the original Throwable itself, so this outer throw never completes.
			throw rethrow(thrown);
		}
	}
	private static void initJoinPoints() {
		Factory factory = new Factory("QTestDetailActivity.java", QTestDetailBackListener.class);
		onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.lordetor.builder.ui_v4.qtest.QTestDetailBackListener", "android.view.View", "view", "", "void"), 419);
	}
	static {
		QTestDetailBackListener.initJoinPoints();
	}
	QTestDetailBackListener(QTestDetailActivity activity) {
		this.activity = activity;
	}
	static final void onClick_aroundBody0(QTestDetailBackListener listener, View view, JoinPoint point) {
		// Any other view id, including the right action-bar view, is ignored.
		if (view.getId() == R.id.view_actionbar_left) {
			listener.activity.onBackPressed();
		}
	}
	// Rethrows checked throwables from the aspect without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
