// Stand-in for the Builder app's backend (outside server): the "QsTrack V4" records — old-style hidden dangers, quality defects, process quality checks.
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import stubserver.Crud;
import stubserver.Json;
import stubserver.Req;
import stubserver.Router;

/**
 * Tables "HiddenDangerV4" (/Api/Safe/HiddenDangerMobile), "QualityDefect" and "QualityChecking" hold QsTrackDeatilModelV4
 * records {Id, PId (project), Code, Status 0 draft / 1 process / 2 validate / 3 closed, TrackPersonId, ProcessPersonId,
 * ValidatePersonId, ..., QsTrackDeatilelModels [{QsTrackDeatileID, Remark, ..., ProcessList, ValidateList}]}.
 * Each record goes out with EditableList worked out for the caller: the stage numbers (status + 1) the caller may act on.
 */
public final class QsTrackRoutes {
    private QsTrackRoutes() {
    }

    public static void register(Router r) {
        controller(r, "/Api/Safe/HiddenDangerMobile/", "HiddenDangerV4", "GetHiddenDangerDeatil", "DelHiddenDangerDetail",
                "SafHDReturn", "SafeHDDeliver", "SafeHDRevoke");
        controller(r, "/Api/Quality/QualityDefectMobile/", "QualityDefect", "GetQualityDefectDeatil", "DelQCheckingetailed",
                "QualityDefectReturn", "QualityDefectDeliver", "QualityDefectRevoke");
        controller(r, "/Api/Quality/QualityCheckingMobile/", "QualityChecking", "GetQualityCheckingDeatil", "DelQCheckingetailed",
                null, null, "QualityCheckingRevoke");
    }

    private static void controller(Router r, String base, String table, String detail, String delDetail, String back, String deliver, String revoke) {
        r.post(base + "Add", q -> {
            JsonObject row = Crud.save(q, table);
            return table.equals("QualityChecking") ? Crud.empty() : Json.obj("ImageID", row.get("Id"));
        });
        r.post(base + detail, q -> forCaller(q, Crud.detail(q, table, "Id"), table));
        r.post(base + delDetail, q -> {
            List<String> ids = Crud.ids(q, "Ids");
            for (JsonObject row : q.store.all(table)) removeDetails(row.get("QsTrackDeatilelModels"), ids);
            return Crud.empty();
        });
        r.post(base + revoke, q -> set(Crud.detail(q, table, "Id"), "Status", 0));
        r.post(base + "Del", q -> Crud.delete(q, table, "Id"));
        if (back != null) r.post(base + back, q -> set(Crud.detail(q, table, "Id"), "Status", q.num("ReturnType", 1) == 1 ? 0 : 1));
        if (deliver != null) r.post(base + deliver, q -> {
            JsonObject row = Crud.detail(q, table, "Id");
            String role = Json.integer(row, "Status", 0) == 2 ? "Validate" : "Process";
            row.addProperty(role + "PersonId", q.str("UserId"));
            row.addProperty(role.equals("Process") ? "ProcessRealName" : "ValidateUserRealName", q.str("SUserName"));
            return Json.obj("ImageID", row.get("Id"));
        });
    }

    /** The project's records (body Id, else the pid claim), each with EditableList for the caller (body Uid, else the uid claim). */
    public static List<JsonObject> list(Req q, String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : Crud.where(q.store.all(table), "PId", q.str("Id", q.pid()))) out.add(forCaller(q, row, table));
        return out;
    }

    /** The distinct non-empty values of a field over the project's records (history lists of orgs and question types). */
    public static List<String> distinct(Req q, String table, String field) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonObject row : Crud.inProject(q, q.store.all(table), "PId")) if (!Json.blank(Json.str(row, field))) out.add(Json.str(row, field));
        return new ArrayList<>(out);
    }

    /**
     * Who may act: defects and dangers at status 0 the tracker (1), at 1 the processor (2), at 2 the validator (3);
     * process checks at status 0 or 1 the tracker (1), at 2 the validator (3). Code and WBSName always go out as text.
     */
    private static JsonObject forCaller(Req q, JsonObject row, String table) {
        boolean check = table.equals("QualityChecking");
        int status = Json.integer(row, "Status", 0);
        String person = status == 0 || check && status == 1 ? "TrackPersonId" : status == 1 ? "ProcessPersonId" : "ValidatePersonId";
        JsonArray editable = new JsonArray();
        if (status < 3 && Json.same(row.get(person), q.str("Uid", q.uid()))) editable.add(check && status < 2 ? 1 : status + 1);
        JsonObject out = row.deepCopy();
        out.add("EditableList", editable);
        for (String f : new String[]{"Code", "WBSName"}) if (Json.str(out, f) == null) out.addProperty(f, "");
        return out;
    }

    private static void removeDetails(JsonElement details, List<String> ids) {
        if (details == null || !details.isJsonArray()) return;
        for (int i = details.getAsJsonArray().size() - 1; i >= 0; i--) {
            JsonObject d = details.getAsJsonArray().get(i).getAsJsonObject();
            if (ids.contains(Json.str(d, "QsTrackDeatileID"))) details.getAsJsonArray().remove(i);
            else {
                removeDetails(d.get("ProcessList"), ids);
                removeDetails(d.get("ValidateList"), ids);
            }
        }
    }

    private static JsonObject set(JsonObject row, String field, int value) {
        row.addProperty(field, value);
        return Crud.empty();
    }
}
