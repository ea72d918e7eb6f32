package com.lordetor.builder.ui_v4.home;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lordetor.builder.AppTestCase;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.MainActivity;
import com.lordetor.builder.utils.SpUtil;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The work tab's yearly chart of hidden dangers and quality defects. */
public class ChartTest extends AppTestCase {
    private final int year = Calendar.getInstance().get(Calendar.YEAR);

    private void record(String table, int year, int month, int status) {
        JsonObject row = new JsonObject();
        row.addProperty("PId", "a1000000-0000-4000-8000-000000000001");
        row.addProperty("TrackDate", String.format("%d-%02d-10T09:00:00+08:00", year, month));
        row.addProperty("Status", status);
        server.store().add(table, row);
    }

    @Test
    public void theChartStepsBackToTheFirstYearWithRecords() {
        server.store().all("HiddenDanger").clear();
        server.store().all("QualityDefect").clear();
        for (int status : new int[]{0, 1, 3}) record("HiddenDanger", year, 3, status);
        for (int status : new int[]{0, 3}) record("QualityDefect", year, 5, status);
        record("QualityDefect", year - 1, 7, 0);
        SpUtil.getInstance().saveString("user", server.loginToken("pm01").toString());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        click(main, R.id.action_work);
        TextView label = main.findViewById(R.id.main_year);
        waitFor(() -> (year + "年").equals(label.getText().toString()));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.main_next).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_pre).getVisibility());

        click(main, R.id.main_pre);
        waitFor(() -> ((year - 1) + "年").equals(label.getText().toString()));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.main_pre).getVisibility());
    }
}
