package com.lordetor.builder.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.home.material.ChooseNameActivity;
import com.lordetor.builder.ui_v4.home.material.MaterialDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import stubserver.Json;

public class SupplierMaterialTest extends MaterialTestCase {

    /** A text of the material pane (the fragment beside the list). */
    private static String pane(MaterialDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(R.id.content_rl).findViewById(id)).getText().toString();
    }

    @Test
    public void aSuppliedMaterialIsEditedAndAnotherRemoved() {
        MaterialDetailActivity detail = openSupplier();
        assertEquals("HRB400螺纹钢", pane(detail, R.id.name_tv));
        type(detail, R.id.capacity_et, "60000");
        type(detail, R.id.daily_output_et, "200.555");
        assertEquals("200.55", text(detail, R.id.daily_output_et));
        click(detail, R.id.transport_tv);
        clickRow(open(detail, ChooseNameActivity.class), R.id.data_rv, "铁路运输");
        click(detail, R.id.save_btn);
        waitFor(() -> "修改成功".equals(lastToast()));
        JsonObject link = server.store().find("MaterialSupplier", "ClassId", PHI12);
        assertEquals("60000", Json.str(link, "YearCapacity"));
        assertEquals("200.55", Json.str(link, "DayCapacity"));
        assertEquals("铁路运输", Json.str(link, "ShippingMode"));
        assertEquals(2, stored("MaterialPrice", "ClassId", PHI12).size());

        settle();
        clickRow(detail, R.id.data_rv, "HRB400螺纹钢(Φ16)");
        assertEquals("Φ16", pane(detail, R.id.model_tv));
        click(detail, R.id.del_btn);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除HRB400螺纹钢?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> count(detail, R.id.data_rv) == 1);
        settle();
        assertNull(server.store().find("MaterialSupplier", "ClassId", PHI16));
        assertTrue(stored("MaterialPrice", "ClassId", PHI16).isEmpty());
        assertEquals("Φ12", pane(detail, R.id.model_tv));
    }
}
