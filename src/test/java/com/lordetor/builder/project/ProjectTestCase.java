package com.lordetor.builder.project;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lordetor.builder.AppTestCase;
import com.lordetor.builder.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

import stubserver.Crud;

/** Helpers of the project and enterprise screens' tests: a seeded login, list rows by their text, started screens. */
public abstract class ProjectTestCase extends AppTestCase {
    protected static final String E1 = "e0000000-0000-4000-8000-000000000001";
    protected static final String P1 = "a1000000-0000-4000-8000-000000000001";
    protected static final String P2 = "a1000000-0000-4000-8000-000000000002";
    protected static final String NEWBIE = "b0000000-0000-4000-8000-000000000003";

    protected void loginAs(String account) {
        SpUtil.getInstance().saveString("user", server.loginToken(account).toString());
    }

    /** The row of the list that shows this text, or null. */
    protected static View row(Activity activity, int listId, String text) {
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return list.getChildAt(i);
        }
        return null;
    }

    protected static void clickRow(Activity activity, int listId, String text) {
        waitFor(() -> row(activity, listId, text) != null);
        row(activity, listId, text).performClick();
        settle();
    }

    /** The next screen the activity started of this class (others started before it are skipped), or null. */
    protected static Intent started(Activity activity, Class<?> cls) {
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        return null;
    }

    /** newbie01's pending join applications on the server. */
    protected List<JsonObject> pending() {
        return Crud.where(server.store().where("UserApply", "SUserId", NEWBIE), "Status", 1);
    }
}
