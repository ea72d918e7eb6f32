package com.lordetor.builder.material;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lordetor.builder.AppTestCase;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.home.material.ChooseTypeActivity;
import com.lordetor.builder.ui_v4.home.material.MaterialActivity;
import com.lordetor.builder.ui_v4.home.material.MaterialDetailActivity;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the materials market tests: the seed's ids, the survey screen opened from the home grid. */
public abstract class MaterialTestCase extends AppTestCase {
    protected static final String REBAR = "f5000000-0000-4000-8000-000000000102";
    protected static final String PHI12 = "f5000000-0000-4000-8000-000000000111";
    protected static final String PHI16 = "f5000000-0000-4000-8000-000000000112";
    protected static final String XINDA = "f5000000-0000-4000-8000-000000000121";

    /** Logs in as pm01 and opens 材料市场调查 from the home grid; waits until the first class has loaded its suppliers. */
    protected MaterialActivity openSurvey() {
        MaterialActivity survey = Robolectric.buildActivity(MaterialActivity.class, tapHomeTile("材料市场调查")).setup().get();
        waitFor(() -> row(survey, R.id.data_rv, "鑫达钢材贸易有限公司") != null);
        return survey;
    }

    /** The seeded supplier's detail, opened from its row under 螺纹钢 in the survey, with its materials loaded. */
    protected MaterialDetailActivity openSupplier() {
        MaterialActivity survey = openSurvey();
        clickText(survey.getWindow().getDecorView(), "鑫达钢材贸易有限公司");
        MaterialDetailActivity detail = open(survey, MaterialDetailActivity.class);
        waitFor(() -> row(detail, R.id.data_rv, "HRB400螺纹钢(Φ12)") != null && detail.findViewById(R.id.capacity_et) != null);
        settle();
        return detail;
    }

    /** Picks a material class in the class tree the form's class box opens, level by level. */
    protected static void chooseClass(Activity form, String... path) {
        click(form, R.id.type_tv);
        ChooseTypeActivity tree = open(form, ChooseTypeActivity.class);
        for (String name : path) {
            waitFor(() -> withText(tree.findViewById(R.id.container_rl), name) != null);
            clickText(tree.findViewById(R.id.container_rl), name);
        }
        waitFor(tree::isFinishing);
    }

    /** Taps a date box, sets its DatePickerDialog to the day (month 1-12) and presses OK. */
    protected static void chooseDay(Activity activity, int id, int year, int month, int day) {
        click(activity, id);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the activity started last, of this class, built and shown. */
    protected static <A extends Activity> A open(Activity from, Class<A> cls) {
        Intent next = started(from, cls);
        if (next == null) throw new AssertionError("no " + cls.getSimpleName() + " started");
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static int count(Activity activity, int id) {
        return ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount();
    }

    /** The stub's records of a table whose field equals value. */
    protected List<JsonObject> stored(String table, String field, String value) {
        return server.store().where(table, field, value);
    }

    protected static void tapBar(Activity activity) {
        click(activity, R.id.view_actionbar_right);
    }
}
