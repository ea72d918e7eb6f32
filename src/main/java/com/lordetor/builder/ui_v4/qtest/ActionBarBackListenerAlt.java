/*
 * Handles clicks on QCheckDetailActivity's action bar. onClick does not run the body itself: it
 * packs itself, the view and a join point into ActionBarBackListenerAltClosure and hands that to
 * SingleClickAspect's around advice, which decides whether the closure's run reaches onClickBody.
 * onClickBody calls the activity's onBackPressed only for the left action bar button. The static
 * join point is built once, when the class loads.
 */
package com.lordetor.builder.ui_v4.qtest;

import android.view.View;

import com.lordetor.builder.R;
import com.zj.singclick.SingleClick;
import com.zj.singclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ActionBarBackListenerAlt implements View.OnClickListener{
    final QCheckDetailActivity activity;

    ActionBarBackListenerAlt(QCheckDetailActivity mActivity){
        this.activity=mActivity;
    }

    @Override
    @SingleClick
    public void onClick(View view){
        try {
            JoinPoint point = Factory.makeJP(joinPoint, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, view, point};
            aspect.aroundJoinPoint(new ActionBarBackListenerAltClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("QCheckDetailActivity.java", ActionBarBackListenerAlt.class);
        joinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "onClick", "com.lordetor.builder.ui_v4.qtest.QCheckDetailActivity$13", "android.view.View", "view", "", "void"), 427);
    }

    /**
     * The static block below must stay after this declaration, because static initializers run in
     * text order and this null would otherwise overwrite the built join point.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static final void onClickBody(ActionBarBackListenerAlt actionBarBackListener, View view, JoinPoint joinPoint) {
        if(view.getId()==R.id.view_actionbar_left){
            actionBarBackListener.activity.onBackPressed();
        }
    }

    // rethrows any throwable unchanged without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        initJoinPoints();
    }


}
