package com.lordetor.builder.material;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.home.material.AddPriceActivity;
import com.lordetor.builder.ui_v4.home.material.MaterialDetailActivity;
import com.lordetor.builder.ui_v4.home.material.PriceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import stubserver.Json;

public class PriceTest extends MaterialTestCase {

    private PriceActivity openPrices() {
        MaterialDetailActivity detail = openSupplier();
        click(detail, R.id.price_btn);
        PriceActivity prices = open(detail, PriceActivity.class);
        waitFor(() -> count(prices, R.id.data_rv) == 2);
        settle();
        return prices;
    }

    private static String firstDay(PriceActivity prices) {
        RecyclerView list = prices.findViewById(R.id.data_rv);
        return ((TextView) list.getChildAt(0).findViewById(R.id.time_tv)).getText().toString();
    }

    @Test
    public void pricesAreAddedNewestFirstAndEdited() {
        PriceActivity prices = openPrices();
        assertEquals("价格列表", text(prices, R.id.view_actionbar_title));
        assertEquals("2024-05-06", firstDay(prices));

        tapBar(prices);
        AddPriceActivity add = open(prices, AddPriceActivity.class);
        assertEquals("新增价格", text(add, R.id.view_actionbar_title));
        type(add, R.id.factory_price_et, "4080");
        tapBar(add);
        assertEquals("请填写运费", lastToast());
        type(add, R.id.fare_et, "110");
        type(add, R.id.price_et, "4300");
        chooseDay(add, R.id.time_rl, 2024, 6, 1);
        type(add, R.id.noteTaker_et, "材料科");
        tapBar(add);
        waitFor(add::isFinishing);
        assertEquals("保存成功", lastToast());
        waitFor(() -> count(prices, R.id.data_rv) == 3);
        settle();
        assertEquals("2024-06-01", firstDay(prices));
        JsonObject added = stored("MaterialPrice", "ClassId", PHI12).stream()
                .filter(p -> Json.str(p, "RecordTime").startsWith("2024-06-01")).findFirst().get();
        assertEquals(XINDA, Json.str(added, "SupplierId"));
        assertEquals("4080", Json.str(added, "ExFactoryPrice"));
        assertEquals("4300", Json.str(added, "ComprehensivePrice"));

        click(row(prices, R.id.data_rv, "2024-05-06").findViewById(R.id.edit_btn));
        AddPriceActivity edit = open(prices, AddPriceActivity.class);
        assertEquals("编辑价格", text(edit, R.id.view_actionbar_title));
        type(edit, R.id.price_et, "4350");
        tapBar(edit);
        waitFor(edit::isFinishing);
        JsonObject edited = server.store().find("MaterialPrice", "MCSId", "f5000000-0000-4000-8000-000000000142");
        assertEquals("4350", Json.str(edited, "ComprehensivePrice"));
        assertEquals(3, stored("MaterialPrice", "ClassId", PHI12).size());
    }

    @Test
    public void theLastPriceIsKept() {
        PriceActivity prices = openPrices();
        click(row(prices, R.id.data_rv, "2024-04-08").findViewById(R.id.del_btn));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除该条价格?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> count(prices, R.id.data_rv) == 1);
        settle();
        assertEquals(1, stored("MaterialPrice", "ClassId", PHI12).size());

        click(row(prices, R.id.data_rv, "2024-05-06").findViewById(R.id.del_btn));
        assertEquals("最少保留一条价格信息", lastToast());
        assertEquals(1, stored("MaterialPrice", "ClassId", PHI12).size());
    }
}
