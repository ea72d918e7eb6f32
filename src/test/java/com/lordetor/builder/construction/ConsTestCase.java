package com.lordetor.builder.construction;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lordetor.builder.R;
import com.lordetor.builder.qtest.QTestCase;
import com.lordetor.builder.service.GetConsDataService;
import com.lordetor.builder.service.GetConsTemplateService;
import com.lordetor.builder.ui_v4.MainActivity;
import com.lordetor.builder.ui_v4.construction.ConsListActivity;
import com.lordetor.builder.ui_v4.construction.ConsRecordActivity;
import com.lordetor.builder.ui_v4.construction.ConsTemplateGroupActivity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the construction-record tests: the home tile into the template groups, the recorded services in order, the record list. */
public abstract class ConsTestCase extends QTestCase {
    protected static final String T1 = "e1000000-0000-4000-8000-000000000201";
    protected static final String R1 = "e1000000-0000-4000-8000-000000000401";
    protected static final String C1 = "e1000000-0000-4000-8000-000000000301";
    protected static final String W13 = "e1000000-0000-4000-8000-000000000013";
    protected static final String W14 = "e1000000-0000-4000-8000-000000000014";

    /**
     * Logs pm01 in, taps the 施工记录 tile and builds the template groups; the records are loaded before the templates (the
     * group screen counts records only when templates arrive), then the other services the screens started.
     */
    protected ConsTemplateGroupActivity openModule() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login("pm01", "123456")).setup().get();
        waitFor(() -> row(main, R.id.frag_home_all_grid, "施工记录") != null);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // the home screen's own loads are not these jobs'
        }
        row(main, R.id.frag_home_all_grid, "施工记录").performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        ConsTemplateGroupActivity groups = Robolectric.buildActivity(ConsTemplateGroupActivity.class, next).setup().get();
        runInOrder(GetConsDataService.class, GetConsTemplateService.class);
        return groups;
    }

    /** Runs the services the screens started (Robolectric only records startService), those of these classes first, in this order. */
    @SuppressWarnings("unchecked")
    protected static void runInOrder(Class<?>... first) {
        List<Intent> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) started.add(i);
        List<String> order = new ArrayList<>();
        for (Class<?> cls : first) order.add(cls.getName());
        started.sort(Comparator.comparingInt(i -> order.contains(i.getComponent().getClassName()) ? order.indexOf(i.getComponent().getClassName()) : order.size()));
        for (Intent i : started) {
            try {
                Robolectric.buildService((Class<? extends Service>) Class.forName(i.getComponent().getClassName()), i).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            settle();
        }
        runServices();
    }

    /** Opens the module and the record list of the template with this name. */
    protected ConsListActivity openList(String template) {
        ConsTemplateGroupActivity groups = openModule();
        View list = groups.findViewById(R.id.act_cons_template_group_list);
        waitFor(() -> withText(list, template) != null);
        clickText(list, template);
        return next(groups, ConsListActivity.class);
    }

    protected static RecyclerView records(ConsListActivity list) {
        return list.findViewById(R.id.act_cons_list);
    }

    /** Taps the row of the list that shows this text, scrolling the list to it first (the picker's rows are tall). */
    protected static void tapListRow(Activity activity, int listId, String text) {
        RecyclerView list = activity.findViewById(listId);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        for (int i = 0; row(list, text) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            waitFor(() -> true);
        }
        tapRow(activity, listId, text);
    }

    /** Taps the control that opens a date picker and sets this date (month from 1). */
    protected static void pickDate(View control, int year, int month, int day) {
        control.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Picks the entry at this index of a NiceSpinner: its entries open in a list popup. */
    protected static void pick(View spinner, int index) {
        click(spinner);
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView entries = (ListView) (content instanceof ListView ? content : ((ViewGroup) content).getChildAt(0));
        entries.performItemClick(null, index, index);
        settle();
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The names of the form's rows. */
    protected static List<String> names(ConsRecordActivity record) {
        List<String> out = new ArrayList<>();
        ViewGroup rows = record.findViewById(R.id.act_cons_container);
        for (int i = 0; i < rows.getChildCount(); i++) out.add(text(rows.getChildAt(i).findViewById(R.id.item_cons_template_item_name)));
        return out;
    }

    /** The value view of the form's row with this name. */
    protected static TextView value(ConsRecordActivity record, String name) {
        ViewGroup rows = record.findViewById(R.id.act_cons_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (name.equals(text(row.findViewById(R.id.item_cons_template_item_name)))) return row.findViewById(R.id.item_cons_template_item_value);
        }
        throw new AssertionError("no row " + name + " in " + names(record));
    }

    protected static void type(TextView view, String text) {
        view.setText(text);
    }

    /** The stored value of a template item in a record of the stub server. */
    protected static String value(JsonObject record, String item) {
        for (JsonElement v : record.getAsJsonArray("LstContent")) {
            if (item.equals(v.getAsJsonObject().get("TemplateContentId").getAsString())) return v.getAsJsonObject().get("Value").getAsString();
        }
        return null;
    }
}
