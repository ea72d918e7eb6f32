package com.lordetor.builder.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.google.gson.JsonObject;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.home.material.MaterialActivity;

import java.util.List;

import org.junit.Test;

public class MaterialSurveyTest extends MaterialTestCase {

    @Test
    public void theClassesOpenOnTheirSuppliersAndTheSurveyIsReported() {
        MaterialActivity survey = openSurvey();
        assertEquals("材料市场调查", text(survey, R.id.view_actionbar_title));
        assertNotNull(row(survey, R.id.data_rv, "螺纹钢"));
        assertNotNull(row(survey, R.id.data_rv, "HRB400螺纹钢(Φ12)、HRB400螺纹钢(Φ16)"));

        clickRow(survey, R.id.data_rv, "普通硅酸盐水泥");
        assertEquals(View.GONE, row(survey, R.id.data_rv, "普通硅酸盐水泥").findViewById(R.id.data_rv).getVisibility());

        tapBar(survey);
        waitFor(() -> !server.store().all("MaterialReport").isEmpty());
        List<JsonObject> reports = server.store().all("MaterialReport");
        assertEquals("a1000000-0000-4000-8000-000000000001", reports.get(0).get("ProjectId").getAsString());
        assertEquals("b0000000-0000-4000-8000-000000000001", reports.get(0).get("UserId").getAsString());
    }
}
