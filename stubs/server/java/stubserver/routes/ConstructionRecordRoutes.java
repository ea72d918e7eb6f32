// Stand-in for the Builder app's backend (outside server): /Api/DataManager/ConstructionRecord — construction records filled in from templates.
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.Crud;
import stubserver.Json;
import stubserver.Req;
import stubserver.Router;

/**
 * Table "ConstructionRecord" holds ConsDataModel records {Id, PrjId, TemplateId, CheckId (the quality check it belongs to, or 0g),
 * WbsId (0g for a typed place), WbsName, RecordTime, CreateUser, CreateBy, CreateTime} with their values in LstContent:
 * [ConsTemplateContentDataModel {Id, ConstructionRecordId, TemplateContentId, Value, RelId, SourceFrom, IsInit}].
 * Values of SourceFrom 10 hold a WBS id; they go out with that WBS's name as Value.
 */
public final class ConstructionRecordRoutes {
    static final String TABLE = "ConstructionRecord";
    private static final String BASE = "/Api/DataManager/ConstructionRecord/";

    private ConstructionRecordRoutes() {
    }

    public static void register(Router r) {
        r.post(BASE + "GetRecordDataByWbsId", q -> values(q, atPlace(q, q.str("TemplateId"), q.str("WbsId"), q.str("WbsName"))));
        r.post(BASE + "GetRecordDataByCheckId", q -> values(q, Json.blank(q.str("Id")) ? null : first(Crud.where(records(q), "CheckId", q.str("Id")))));
        r.post(BASE + "AddConstruction", q -> {
            String template = q.str("TemplateId"), checkId = q.str("CheckId", Json.ZERO);
            boolean forCheck = !Json.blank(checkId) && !Json.ZERO.equals(checkId);
            JsonObject row = forCheck ? first(Crud.where(Crud.where(records(q), "TemplateId", template), "CheckId", checkId))
                    : atPlace(q, template, q.str("WbsId"), q.str("WbsName"));
            if (row == null) row = create(q, template, forCheck ? checkId : Json.ZERO, q.str("WbsId"), q.str("WbsName"));
            row.addProperty("RecordTime", Json.time(q.str("RecordTime")));
            JsonElement items = q.body.get("LstContent");
            if (items != null && items.isJsonArray()) {
                for (JsonElement item : items.getAsJsonArray()) {
                    JsonObject in = item.getAsJsonObject();
                    setValue(row, Json.str(in, "KeyId"), in.get("Value"), in.get("RelId"), in.get("SourceFrom"), in.get("IsInit"));
                }
            }
            return Crud.empty();
        });
        r.post(BASE + "ConstructionRecordCopy", q -> {
            JsonObject source = Crud.detail(q, TABLE, "RecordId");
            String template = q.str("TemplateId", Json.str(source, "TemplateId"));
            List<Object> copies = new ArrayList<>();
            for (String wbsId : Crud.ids(q, "WbsIds")) {
                if (atPlace(q, template, wbsId, null) != null) continue;
                JsonObject wbs = q.store.byId("Wbs", wbsId);
                JsonObject copy = create(q, template, Json.ZERO, wbsId, wbs == null ? "" : Json.str(wbs, "Name"));
                copy.add("RecordTime", source.get("RecordTime"));
                for (JsonElement v : stored(source)) {
                    JsonObject value = v.getAsJsonObject();
                    setValue(copy, Json.str(value, "TemplateContentId"), value.get("Value"), value.get("RelId"), value.get("SourceFrom"), value.get("IsInit"));
                }
                copies.add(values(q, copy));
            }
            return copies;
        });
    }

    /** The records of the caller's project. */
    private static List<JsonObject> records(Req q) {
        return Crud.inProject(q, q.store.all(TABLE), "PrjId");
    }

    /** The template's record on this WBS, or on this typed place name when the WBS id is blank or 0g. */
    private static JsonObject atPlace(Req q, String template, String wbsId, String wbsName) {
        List<JsonObject> rows = Crud.where(records(q), "TemplateId", template);
        boolean typed = Json.blank(wbsId) || Json.ZERO.equals(wbsId);
        return first(typed ? Crud.where(Crud.where(rows, "WbsId", Json.ZERO), "WbsName", wbsName) : Crud.where(rows, "WbsId", wbsId));
    }

    private static JsonObject first(List<JsonObject> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** A new record of the caller's project, made by the caller. */
    private static JsonObject create(Req q, String template, String checkId, String wbsId, String wbsName) {
        JsonObject user = q.user();
        return q.store.add(TABLE, Json.obj("PrjId", q.pid(), "TemplateId", template, "CheckId", checkId,
                "WbsId", Json.blank(wbsId) ? Json.ZERO : wbsId, "WbsName", wbsName, "CreateUser", q.uid(),
                "CreateBy", user == null ? null : Json.str(user, "RealName"), "LstContent", new JsonArray()));
    }

    private static JsonArray stored(JsonObject row) {
        JsonElement values = row.get("LstContent");
        return values != null && values.isJsonArray() ? values.getAsJsonArray() : new JsonArray();
    }

    /** Sets the value of one template item (by TemplateContentId), adding it when the record has none yet. */
    private static void setValue(JsonObject row, String key, JsonElement value, JsonElement relId, JsonElement sourceFrom, JsonElement isInit) {
        JsonObject target = null;
        for (JsonElement v : stored(row)) if (Json.same(v.getAsJsonObject().get("TemplateContentId"), key)) target = v.getAsJsonObject();
        if (target == null) {
            target = Json.obj("Id", Json.guid(), "ConstructionRecordId", row.get("Id"), "TemplateContentId", key);
            JsonArray values = stored(row);
            values.add(target);
            row.add("LstContent", values);
        }
        target.add("Value", Json.tree(value));
        target.add("RelId", Json.tree(relId));
        target.add("SourceFrom", Json.tree(sourceFrom));
        target.add("IsInit", Json.tree(isInit));
    }

    /** The record's values as the form reads them ([] without a record); a WBS value reads as the WBS's name. */
    private static List<JsonObject> values(Req q, JsonObject row) {
        List<JsonObject> out = new ArrayList<>();
        if (row == null) return out;
        for (JsonElement v : stored(row)) {
            JsonObject value = v.getAsJsonObject().deepCopy();
            JsonObject wbs = Json.integer(value, "SourceFrom", 0) == 10 ? q.store.byId("Wbs", Json.str(value, "RelId")) : null;
            if (wbs != null) value.add("Value", wbs.get("Name"));
            out.add(value);
        }
        return out;
    }
}
