package com.lordetor.builder.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.home.material.AddMaterialActivity;
import com.lordetor.builder.ui_v4.home.material.ChooseNameActivity;
import com.lordetor.builder.ui_v4.home.material.MaterialDetailActivity;

import java.util.List;

import org.junit.Test;
import stubserver.Json;

public class AddMaterialTest extends MaterialTestCase {

    @Test
    public void aListedMaterialIsAddedToTheSupplierWithItsPrice() {
        MaterialDetailActivity detail = openSupplier();
        click(detail, R.id.add_rl);
        AddMaterialActivity add = open(detail, AddMaterialActivity.class);
        assertEquals("新增材料", text(add, R.id.view_actionbar_title));
        click(add, R.id.name_et);
        assertEquals("请先选择材料分类", lastToast());

        chooseClass(add, "钢材", "螺纹钢");
        assertEquals("钢材>螺纹钢", text(add, R.id.type_tv));
        click(add, R.id.name_et);
        ChooseNameActivity names = open(add, ChooseNameActivity.class);
        assertEquals("选择材料名称", text(names, R.id.view_actionbar_title));
        clickRow(names, R.id.data_rv, "规格型号：Φ16");
        assertEquals("HRB400螺纹钢", text(add, R.id.name_et));
        assertEquals("Φ16", text(add, R.id.model_et));
        click(add, R.id.transport_tv);
        ChooseNameActivity modes = open(add, ChooseNameActivity.class);
        assertEquals("选择运输方式", text(modes, R.id.view_actionbar_title));
        clickRow(modes, R.id.data_rv, "汽车运输");
        type(add, R.id.price_et, "4380");
        tapBar(add);
        assertEquals("请填写出厂价", lastToast());

        type(add, R.id.factory_price_et, "4150");
        type(add, R.id.fare_et, "120");
        chooseDay(add, R.id.time_tv, 2024, 5, 6);
        type(add, R.id.noteTaker_et, "材料科");
        tapBar(add);
        waitFor(() -> "添加成功".equals(lastToast()));
        assertTrue(!add.isFinishing());

        List<JsonObject> links = stored("MaterialSupplier", "ClassId", PHI16);
        assertEquals(1, links.size());
        assertEquals("汽车运输", Json.str(links.get(0), "ShippingMode"));
        JsonObject price = server.store().find("MaterialPrice", "ComprehensivePrice", "4380");
        assertEquals(PHI16, Json.str(price, "ClassId"));
        assertEquals(XINDA, Json.str(price, "SupplierId"));
        assertEquals("4150", Json.str(price, "ExFactoryPrice"));
        assertTrue(Json.str(price, "RecordTime").startsWith("2024-05-06"));
        settle();
        assertEquals(2, count(detail, R.id.data_rv));
    }

    @Test
    public void aTypedMaterialIsCreatedUnderTheClassBeforeTheSupplyIsStored() {
        MaterialDetailActivity detail = openSupplier();
        click(detail, R.id.add_rl);
        AddMaterialActivity add = open(detail, AddMaterialActivity.class);
        chooseClass(add, "钢材", "螺纹钢");
        type(add, R.id.name_et, "HRB500螺纹钢");
        type(add, R.id.model_et, "Φ20");
        type(add, R.id.unit_et, "吨");
        click(add, R.id.transport_tv);
        clickRow(open(add, ChooseNameActivity.class), R.id.data_rv, "铁路运输");
        type(add, R.id.price_et, "4700");
        chooseDay(add, R.id.time_tv, 2024, 5, 6);
        // refused for the missing 出厂价 before the material is created
        tapBar(add);
        waitFor(() -> "请填写出厂价".equals(lastToast()));
        settle();
        assertTrue(stored("Material", "Name", "HRB500螺纹钢").isEmpty());

        type(add, R.id.factory_price_et, "4500");
        tapBar(add);
        waitFor(() -> row(detail, R.id.data_rv, "HRB500螺纹钢(Φ20)") != null);

        List<String> calls = server.requests();
        assertTrue(calls.indexOf("POST /Api/MarketResearch/MaterialMobile/MaterialAdd")
                < calls.indexOf("POST /Api/MarketResearch/MaterialMobile/MaterialSupplierPriceAdd"));
        JsonObject material = server.store().find("Material", "Name", "HRB500螺纹钢");
        assertEquals(REBAR, Json.str(material, "ParentId"));
        JsonObject link = server.store().find("MaterialSupplier", "ClassId", Json.str(material, "Id"));
        assertNotNull(link);
        assertEquals(XINDA, Json.str(link, "SupplierId"));
    }
}
