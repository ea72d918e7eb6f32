// Stand-in for the Builder app's backend (outside server): /Api/MarketResearch/MaterialMobile — the materials market survey (classes, materials, suppliers, supply links, prices).
package stubserver.routes;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.Crud;
import stubserver.Json;
import stubserver.Req;
import stubserver.Router;

/**
 * Tables: "MaterialClass" (MaterialModel-shaped classes {Id, ParentId (all-zero at the root), ProjectId, Name}),
 * "Material" (MaterialModel {Id, ParentId = its class, Name, Specifications, Unit}), "Supplier" (SupplierModel, Id = SupplierId,
 * with ProjectId), "MaterialSupplier" (links {MCSId, ClassId = the material's Id, SupplierId, ShippingMode, ...}),
 * "MaterialPrice" (MaterialPriceModel {MCSId, ClassId, SupplierId, ..., RecordTime}), "MaterialReport" (reports sent).
 */
public final class MarketRoutes {
    private static final String BASE = "/Api/MarketResearch/MaterialMobile/";

    private MarketRoutes() {
    }

    public static void register(Router r) {
        r.post(BASE + "GetMaterialList", q -> {
            if (q.bool("IsGetAllClass"))
                return Crud.keyword(Crud.where(classes(q), "ParentId", q.str("id", Json.ZERO)), q.str("KeyWord"), "Name");
            if (!Json.blank(q.str("id"))) return q.store.where("Material", "ParentId", q.str("id"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : classes(q)) if (q.store.find("Material", "ParentId", Json.str(c, "Id")) != null) out.add(c);
            return out;
        });
        r.post(BASE + "GetMaterialClassSupplierMobileList", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject s : suppliers(q)) {
                JsonObject detail = detail(q, s, q.str("Id"));
                if (!detail.getAsJsonArray("MaterialList").isEmpty()) out.add(detail);
            }
            return out;
        });
        r.post(BASE + "GetMaterialClassSupplierMobileListBySupplierId", q -> detail(q, q.store.byId("Supplier", q.str("PId")), q.str("Id")));
        r.post(BASE + "GetMaterialClassBySupplier", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject link : q.store.where("MaterialSupplier", "SupplierId", q.str("Id"))) {
                JsonObject m = q.store.byId("Material", Json.str(link, "ClassId"));
                JsonObject c = m == null ? null : q.store.byId("MaterialClass", Json.str(m, "ParentId"));
                if (c != null && !out.contains(c)) out.add(c);
            }
            return out;
        });
        r.post(BASE + "GetSupplierList", q -> Crud.keyword(suppliers(q), q.str("id"), "Name"));
        r.post(BASE + "SupplierAdd", q -> {
            String id = Json.blank(q.str("SupplierId")) ? Json.guid() : q.str("SupplierId");
            JsonObject s = q.body.deepCopy();
            s.addProperty("Id", id);
            s.addProperty("SupplierId", id);
            s.addProperty("ProjectId", q.pid());
            JsonObject old = q.store.byId("Supplier", id);
            if (old == null) return q.store.add("Supplier", s);
            q.store.all("Supplier").set(q.store.all("Supplier").indexOf(old), s);
            return s;
        });
        r.post(BASE + "MaterialAdd", q -> {
            if (q.store.byId("MaterialClass", q.str("ParentId")) == null) throw q.fail("材料分类不存在");
            return Crud.add(q, "Material");
        });
        r.post(BASE + "MaterialSupplierPriceAdd", q -> {
            JsonObject link = q.body.getAsJsonObject("MaterialSupplier"), price = q.body.getAsJsonObject("MaterialPrice");
            JsonObject old = q.store.find("MaterialSupplier", "MCSId", Json.str(link, "MCSId"));
            if (old == null) old = link(q, Json.str(link, "ClassId"), Json.str(link, "SupplierId"));
            List<JsonObject> links = q.store.all("MaterialSupplier");
            if (old != null) links.set(links.indexOf(old), link.deepCopy());
            else links.add(link.deepCopy());
            if (price != null) savePrice(q, price);
            return Crud.empty();
        });
        r.post(BASE + "GetMaterialClassSupplierPriceList", q -> Crud.sort(prices(q, q.str("Id"), q.str("PId")), "RecordTime", true));
        r.post(BASE + "MaterialPriceAdd", q -> savePrice(q, q.body));
        r.post(BASE + "MaterialPriceDel", q -> {
            q.store.all("MaterialPrice").removeIf(p -> Json.same(p.get("MCSId"), q.str("Id")));
            return Crud.empty();
        });
        r.post(BASE + "SupplierMaterialDel", q -> {
            q.store.all("MaterialSupplier").remove(link(q, q.str("Id"), q.str("PId")));
            q.store.all("MaterialPrice").removeAll(prices(q, q.str("Id"), q.str("PId")));
            return q.store.byId("Supplier", q.str("PId"));
        });
        r.post(BASE + "FileDel", q -> Crud.delete(q, "File", "Id"));
        r.post(BASE + "Report", q -> q.store.add("MaterialReport", Json.obj("ProjectId", q.pid(), "UserId", q.uid())));
    }

    private static List<JsonObject> classes(Req q) {
        return Crud.inProject(q, q.store.all("MaterialClass"), "ProjectId");
    }

    private static List<JsonObject> suppliers(Req q) {
        return Crud.inProject(q, q.store.all("Supplier"), "ProjectId");
    }

    private static JsonObject link(Req q, String materialId, String supplierId) {
        for (JsonObject l : q.store.where("MaterialSupplier", "ClassId", materialId))
            if (Json.same(l.get("SupplierId"), supplierId)) return l;
        return null;
    }

    private static List<JsonObject> prices(Req q, String materialId, String supplierId) {
        return Crud.where(q.store.where("MaterialPrice", "ClassId", materialId), "SupplierId", supplierId);
    }

    /** A supplier's view of a class: its materials under the class and, in the same order, its links to them. */
    private static JsonObject detail(Req q, JsonObject supplier, String classId) {
        List<JsonObject> materials = new ArrayList<>(), links = new ArrayList<>();
        if (supplier != null)
            for (JsonObject l : q.store.where("MaterialSupplier", "SupplierId", Json.str(supplier, "SupplierId"))) {
                JsonObject m = q.store.byId("Material", Json.str(l, "ClassId"));
                if (m != null && Json.same(m.get("ParentId"), classId)) {
                    materials.add(m);
                    links.add(l);
                }
            }
        return Json.obj("Supplier", supplier, "MaterialList", materials, "MaterialSupplier", links);
    }

    /**
     * Stores the price by its MCSId (replacing an earlier one). RecordTime comes as "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss"
     * in the device's clock and is kept as "yyyy-MM-ddTHH:mm:ss" without an offset, so the device reads back the same day.
     */
    private static JsonObject savePrice(Req q, JsonObject body) {
        JsonObject price = body.deepCopy();
        String time = Json.str(price, "RecordTime");
        if (!Json.blank(time)) price.addProperty("RecordTime", time.trim().length() == 10 ? time.trim() + "T00:00:00" : time.trim().replace(' ', 'T'));
        q.store.all("MaterialPrice").removeIf(p -> Json.same(p.get("MCSId"), Json.str(price, "MCSId")));
        q.store.all("MaterialPrice").add(price);
        return price;
    }
}
