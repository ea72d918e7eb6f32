/*
 * Handles clicks on ConsListActivity's custom action bar, sending each click through
 * SingleClickAspect's around advice before the real handling runs. The static block builds one
 * join-point static part when the class loads. onClick then wraps the listener, the view and a
 * fresh join point in a ConsListActionBarClosure, and the real handling in onClick_aroundBody0
 * runs only when the advice proceeds into that closure. The left button finishes the activity. The
 * right button opens ConsRecordActivity with the activity's current template serialized as JSON.
 */
package com.lordetor.builder.ui_v4.construction;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.lordetor.builder.R;
import com.zj.singclick.SingleClick;
import com.zj.singclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ConsListActionBarListener implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;
    final ConsListActivity activity;

    static {
        initJoinPoints();
    }

    ConsListActionBarListener(ConsListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        try {
            final JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, view);
            // Any Throwable from the advice, checked or unchecked, is rethrown unchanged rather
            // than wrapped.
            SingleClickAspect.aspectOf().aroundJoinPoint(new ConsListActionBarClosure(new Object[]{this, view, point}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void onClick_aroundBody0(ConsListActionBarListener listener, View view, JoinPoint joinPoint) {
        switch (view.getId()) {
            case R.id.view_actionbar_left:
                listener.activity.finish();
                break;
            case R.id.view_actionbar_right:
                Intent intent = new Intent(listener.activity.getApplicationContext(), ConsRecordActivity.class);
                intent.putExtra("template", new Gson().toJson(listener.activity.mTemplate));
                // These extras differ from ConsListActivity.moveToRecord, which passes the
                // record's WBS JSON, its record time in milliseconds and hasInit true.
                intent.putExtra("wbs", "");
                intent.putExtra("date", 0);
                intent.putExtra("source", 0);
                intent.putExtra("hasInit", false);
                intent.putExtra("isAdd", false);
                listener.activity.startActivity(intent);
                return;
            default:
                return;
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ConsListActivity.java", ConsListActionBarListener.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.lordetor.builder.ui_v4.construction.ConsListActionBarListener", "android.view.View", "view", "", "void"), 109);
    }

    // 原样抛出切面中的异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so a checked Throwable leaves without being
        // wrapped. The method never returns normally; its RuntimeException return type only lets
        // callers write throw rethrow(...).
        throw (T) thrown;
    }
}
