package com.lordetor.builder.material;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.home.material.MapActivity;
import com.lordetor.builder.ui_v4.home.material.MaterialActivity;
import com.lordetor.builder.ui_v4.home.material.MaterialChooseActivity;
import com.lordetor.builder.ui_v4.home.material.MaterialDetailActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import stubserver.Json;

public class SupplierTest extends MaterialTestCase {

    @Test
    public void aNewSupplierIsSavedWithItsContactPlaceAndPhoto() throws Exception {
        MaterialActivity survey = openSurvey();
        click(survey, R.id.add_fab);
        MaterialDetailActivity detail = open(survey, MaterialDetailActivity.class);
        assertEquals("厂商详情", text(detail, R.id.view_actionbar_title));

        click(detail, R.id.name_et);
        MaterialChooseActivity choose = open(detail, MaterialChooseActivity.class);
        waitFor(() -> row(choose, R.id.data_rv, "鑫达钢材贸易有限公司") != null);
        type(choose, R.id.name_et, "川西建材有限公司");
        click(choose, R.id.tv_search_add);
        assertEquals("川西建材有限公司", text(detail, R.id.name_et));

        type(detail, R.id.contract_person_et, "销售部");
        type(detail, R.id.contract_phone_et, "13800138000");
        click(detail, R.id.loc_iv);
        MapActivity map = open(detail, MapActivity.class);
        assertEquals("请选择位置", text(map, R.id.view_actionbar_title));
        click(map, R.id.view_actionbar_right);
        assertNull(shadowOf(map).getResultIntent());
        type(detail, R.id.position_et, "郫都区团结镇工业园");
        type(detail, R.id.remarks_et, "可月结");
        File photo = new File(detail.getCacheDir(), "yard.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 7, 7, (byte) 0xff, (byte) 0xd9});
        click(detail, R.id.photo_ll);
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        tapBar(detail);
        waitFor(() -> "保存成功".equals(lastToast()) && server.store().find("File", "BizCode", "MarketResearchMaterialSupplier") != null);
        JsonObject supplier = server.store().find("Supplier", "Name", "川西建材有限公司");
        assertEquals("销售部", Json.str(supplier, "ContractPerson"));
        assertEquals("13800138000", Json.str(supplier, "ContractPhone"));
        assertEquals("郫都区团结镇工业园", Json.str(supplier, "Address"));
        assertEquals("可月结", Json.str(supplier, "Remarks"));
        JsonObject file = server.store().find("File", "BizCode", "MarketResearchMaterialSupplier");
        assertEquals(Json.str(supplier, "SupplierId"), Json.str(file, "BizId"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.store().blob(Json.str(file, "BlobKey")));

        // saved again: the same supplier, not a second one of that name
        tapBar(detail);
        waitFor(() -> server.requests().stream().filter(r -> r.endsWith("/SupplierAdd")).count() == 2);
        settle();
        assertEquals(1, stored("Supplier", "Name", "川西建材有限公司").size());
        assertEquals(1, stored("File", "BizCode", "MarketResearchMaterialSupplier").size());
    }

    @Test
    public void aListedSupplierIsEditedWithItsNameFixed() {
        MaterialDetailActivity detail = openSupplier();
        assertEquals("鑫达钢材贸易有限公司", text(detail, R.id.name_et));
        assertNotNull(row(detail, R.id.type_rv, "螺纹钢"));
        click(detail, R.id.name_et);
        assertNull(started(detail, MaterialChooseActivity.class));
        type(detail, R.id.contract_phone_et, "028-85551234");
        tapBar(detail);
        waitFor(() -> "保存成功".equals(lastToast()));
        JsonObject supplier = server.store().byId("Supplier", XINDA);
        assertEquals("028-85551234", Json.str(supplier, "ContractPhone"));
        assertEquals("武侯区", Json.str(supplier, "County"));
        assertEquals("104.04,30.64", Json.str(supplier, "Coordinate"));
        assertEquals(1, stored("Supplier", "Name", "鑫达钢材贸易有限公司").size());
    }

    @Test
    public void theMapOpensForASupplierWhoseDetailFailedToLoad() {
        server.router().post("/Api/MarketResearch/MaterialMobile/GetMaterialClassSupplierMobileListBySupplierId", q -> {
            throw q.fail("网络异常");
        });
        MaterialActivity survey = openSurvey();
        clickText(survey.getWindow().getDecorView(), "鑫达钢材贸易有限公司");
        MaterialDetailActivity detail = open(survey, MaterialDetailActivity.class);
        waitFor(() -> "网络异常".equals(lastToast()));
        click(detail, R.id.loc_iv);
        assertNotNull(started(detail, MapActivity.class));
    }

    @Test
    public void aSupplierNeedsAName() {
        MaterialActivity survey = openSurvey();
        click(survey, R.id.add_fab);
        MaterialDetailActivity detail = open(survey, MaterialDetailActivity.class);
        type(detail, R.id.contract_person_et, "销售部");
        tapBar(detail);
        assertEquals("请选择厂商名称", lastToast());
        assertEquals(0, server.requests().stream().filter(r -> r.endsWith("/SupplierAdd")).count());
    }
}
