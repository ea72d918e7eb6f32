// Stand-in for the Builder app's backend (outside server): /Api/Schedule — plans, delays, progress summaries, image-progress reports, the ledger, completion logs, WBS processes.
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import stubserver.Crud;
import stubserver.Json;
import stubserver.Req;
import stubserver.Router;

/**
 * Tables (PrjId = project): "Plan" (PlanItemModel), "PlanDetail" (PlanDetailModel, flat; a group has ParentId all-zero),
 * "ScheduleDelay" (ScheduleDelayModel), "PlanCompletion" (ProjectPlanCompletionModel by PlanId and WbsId),
 * "ProgressWbs" (ProgressWbsModel roots with nested Children), "Progress" (ProgressListModel reports),
 * "CompletionLog" (ProgressUpdateRecordModel by CompletionId), "WbsProcess" (WbsProcessModel).
 * Ledger figures are derived from the progress WBS rows, whose CompletionAmount the submitted reports raise.
 */
public final class ScheduleRoutes {
    private ScheduleRoutes() {
    }

    public static void register(Router r) {
        r.post("/Api/Schedule/Completion/GetScheduleDelays", q -> {
            List<JsonObject> rows = Crud.inProject(q, q.store.all("ScheduleDelay"), "PrjId");
            if (!Json.ZERO.equals(q.str("PlanId", Json.ZERO))) rows = Crud.match(q, rows, "PlanId");
            for (String key : new String[]{"DelayStatus", "Type"}) if (q.num(key, 0) != 0) rows = Crud.where(rows, key, q.num(key, 0));
            return rows;
        });
        r.post("/Api/Schedule/Completion/UpdatePlanDetail", q -> {
            String id = q.str("PDetailId");
            List<JsonObject> targets = new ArrayList<>(q.store.where("ScheduleDelay", "PDetailId", id));
            JsonObject detail = q.store.byId("PlanDetail", id);
            if (targets.isEmpty() && detail == null) throw q.fail("记录不存在");
            for (JsonObject row : targets) {
                if (q.str("PlanStart") != null) row.addProperty("PlanStart", q.str("PlanStart"));
                if (q.str("PlanFinish") != null) row.addProperty("PlanFinish", q.str("PlanFinish"));
            }
            if (detail != null) {
                if (q.str("PlanStart") != null) detail.addProperty("BeginTime", q.str("PlanStart"));
                if (q.str("PlanFinish") != null) detail.addProperty("EndTime", q.str("PlanFinish"));
            }
            return Crud.empty();
        });
        r.post("/Api/Schedule/PlanMobile/GetPlanList", q -> {
            List<JsonObject> rows = Crud.keyword(Crud.match(q, Crud.inProject(q, q.store.all("Plan"), "PrjId"), "Type"), q.str("Name"), "Name");
            JsonObject query = q.body.has("Query") && q.body.get("Query").isJsonObject() ? q.body.getAsJsonObject("Query") : new JsonObject();
            return Crud.page(rows, Json.integer(query, "CurrentPage", 1), Json.integer(query, "PageSize", 0));
        });
        r.post("/Api/Schedule/Plan/GetMobilePlanDetailList", q -> planTree(q, q.str("Id"), ""));
        r.post("/Api/Schedule/WbsMobile/GetMobileSecondWbsModelListByPlan", q -> planTree(q, q.str("PlanId"), q.str("Search")));
        r.post("/Api/Schedule/Plan/GetPlanDetail", q -> Crud.detail(q, "PlanDetail", "Id"));
        r.post("/Api/Schedule/WbsMobile/GetMobileSecondWbsModelList", q -> {
            List<JsonObject> all = progressWbs(q);
            return twoLevels(all, Json.ZERO, w -> wbsNode(w, all));
        });
        r.post("/Api/Schedule/Completion/GetProjectCompletionDetailed", q -> {
            List<JsonObject> all = progressWbs(q);
            JsonObject w = progressRow(q, all, q.str("WbsId"));
            double[] s = sums(w, all);
            return Json.obj("Id", Json.str(w, "Id"), "ParentId", Json.str(w, "ParentId"), "Name", Json.str(w, "Name"), "Unit", Json.str(w, "Unit"),
                    "DrawingCount", s[0], "ActualCount", s[1], "SurplusCount", s[0] - s[1], "ActualPercentage", s[0] == 0 ? 0 : s[1] * 100 / s[0],
                    "HasChildren", s[4] > 0);
        });
        r.post("/Api/Schedule/Completion/GetProjectPlanCompletionDetailed", q -> {
            JsonObject row = Crud.match(q, Crud.inProject(q, q.store.all("PlanCompletion"), "PrjId"), "PlanId", "WbsId").stream().findFirst().orElse(null);
            if (row == null) throw q.fail("记录不存在");
            return row;
        });
        r.post("/Api/Schedule/Progress/AddProgress", ScheduleRoutes::addProgress);
        r.post("/Api/Schedule/Progress/UploadFiles", q -> {
            JsonObject f = FileRoutes.saveUploads(q, q.str("bizId"), "ScheduleProgress").get(0);
            f.addProperty("DetailedIds", q.str("DetailedIds"));
            return f;
        });
        r.post("/Api/Schedule/Progress/ProgressLedgerChart", q -> {
            List<JsonObject> all = progressWbs(q), out = new ArrayList<>();
            for (JsonObject root : Crud.where(all, "ParentId", Json.ZERO)) out.add(ledger(root, all));
            return out;
        });
        r.post("/Api/Schedule/Progress/AppProgressLedger", q -> {
            List<JsonObject> all = progressWbs(q);
            return twoLevels(all, q.str("Id", Json.ZERO), w -> ledger(w, all));
        });
        r.post("/Api/Schedule/Progress/AppProgressLedgerInfo", q -> {
            List<JsonObject> all = progressWbs(q);
            return ledger(progressRow(q, all, q.str("Id")), all);
        });
        r.post("/Api/Schedule/Completion/GetLogs", q -> Crud.sort(q.store.where("CompletionLog", "CompletionId", q.str("Id")), "CreateTime", true));
        r.post("/Api/Schedule/WbsMobile/AddWBSProcedure", q -> {
            for (JsonObject p : q.store.where("WbsProcess", "WBSId", q.str("WBSId")))
                if (Json.same(p.get("Name"), q.str("Name"))) throw q.fail("该部位下已存在同名工序");
            JsonObject row = Json.obj("Id", q.str("Id"), "PrjId", q.pid(), "WBSId", q.str("WBSId"), "ProcedureId", q.str("ProcedureId"), "Name", q.str("Name"),
                    "Order", q.store.where("WbsProcess", "WBSId", q.str("WBSId")).size() + 1);
            return q.store.add("WbsProcess", row);
        });
    }

    /** Upserts the report by Id; a first submit (Status "1") adds each detail's amount to its progress WBS row and marks it done when the detail says so. */
    private static Object addProgress(Req q) {
        JsonObject old = q.store.byId("Progress", q.str("Id"));
        boolean submitted = old != null && "1".equals(Json.str(old, "Status"));
        if (old != null) q.store.remove("Progress", q.str("Id"));
        JsonObject report = q.body.deepCopy();
        report.addProperty("PrjId", q.pid());
        q.store.add("Progress", report);
        if ("1".equals(Json.str(report, "Status")) && !submitted && report.get("Data") != null && report.get("Data").isJsonArray()) {
            List<JsonObject> all = progressWbs(q);
            for (JsonElement e : report.getAsJsonArray("Data")) {
                JsonObject d = e.getAsJsonObject(), w = Crud.where(all, "Id", Json.str(d, "WBSId")).stream().findFirst().orElse(null);
                if (w == null) continue;
                w.addProperty("CompletionAmount", num(w, "CompletionAmount") + num(d, "CompletionAmount"));
                if ("true".equals(Json.str(d, "Status"))) w.addProperty("IsCompleted", true);
            }
        }
        return Crud.empty();
    }

    /** The plan's details as groups (ParentId all-zero) with their Children; search keeps groups or children whose WbsName holds it. */
    private static List<JsonObject> planTree(Req q, String planId, String search) {
        List<JsonObject> rows = Crud.where(Crud.inProject(q, q.store.all("PlanDetail"), "PrjId"), "PlanId", planId), out = new ArrayList<>();
        for (JsonObject group : Crud.sort(Crud.where(rows, "ParentId", Json.ZERO), "SerialNo", false)) {
            List<JsonObject> kids = Crud.sort(Crud.where(rows, "ParentId", Json.str(group, "Id")), "SerialNo", false);
            boolean groupHit = !Crud.keyword(List.of(group), search, "WbsName").isEmpty();
            if (!groupHit) kids = Crud.keyword(kids, search, "WbsName");
            if (groupHit || !kids.isEmpty()) {
                JsonObject node = group.deepCopy();
                node.add("Children", Json.tree(kids));
                out.add(node);
            }
        }
        return out;
    }

    /** Every progress WBS node of the project, the nested Children flattened (live records). */
    private static List<JsonObject> progressWbs(Req q) {
        List<JsonObject> out = new ArrayList<>();
        flatten(Crud.inProject(q, q.store.all("ProgressWbs"), "PrjId"), out);
        return out;
    }

    private static void flatten(Iterable<?> nodes, List<JsonObject> out) {
        for (Object n : nodes) {
            JsonObject o = n instanceof JsonObject ? (JsonObject) n : ((JsonElement) n).getAsJsonObject();
            out.add(o);
            if (o.get("Children") != null && o.get("Children").isJsonArray()) flatten(o.getAsJsonArray("Children"), out);
        }
    }

    private static JsonObject progressRow(Req q, List<JsonObject> all, String id) {
        JsonObject w = Crud.where(all, "Id", id).stream().findFirst().orElse(null);
        if (w == null) throw q.fail("记录不存在");
        return w;
    }

    /** [drawing count, done, total amount, done amount, child count]: a leaf's own figures, a parent's the sum of its children's. */
    private static double[] sums(JsonObject w, List<JsonObject> all) {
        List<JsonObject> kids = Crud.where(all, "ParentId", Json.str(w, "Id"));
        if (kids.isEmpty()) {
            double drawing = num(w, "DrawingCount"), done = num(w, "CompletionAmount"), price = num(w, "WConstructionPrice");
            return new double[]{drawing, done, drawing * price, done * price, 0};
        }
        double[] s = new double[]{0, 0, 0, 0, kids.size()};
        for (JsonObject k : kids) {
            double[] c = sums(k, all);
            for (int i = 0; i < 4; i++) s[i] += c[i];
        }
        return s;
    }

    /** A WbsModel of the ledger: Price, TotalAmount = count × price, TotalCompletionCount, CompletionAmount = done × price, the surplus, CompletePercentage as a fraction. */
    private static JsonObject ledger(JsonObject w, List<JsonObject> all) {
        double[] s = sums(w, all);
        boolean processKids = false;
        for (JsonObject k : Crud.where(all, "ParentId", Json.str(w, "Id"))) processKids |= Json.integer(k, "Type", 0) == 4;
        return Json.obj("Id", Json.str(w, "Id"), "ParentId", Json.str(w, "ParentId"), "Name", Json.str(w, "Name"), "AllName", allName(all, w),
                "Unit", Json.str(w, "Unit"), "DrawingCount", Json.text(new JsonPrimitive(s[0])), "Price", num(w, "WConstructionPrice"),
                "TotalAmount", s[2], "TotalCompletionCount", s[1], "CompletionAmount", s[3], "SurplusCount", s[0] - s[1], "SurplusAmount", s[2] - s[3],
                "CompletePercentage", s[0] == 0 ? 0 : s[1] / s[0], "HasChildren", s[4] > 0, "HasProcess", "true".equals(Json.str(w, "HasProcess")),
                "IsLastSecondLeavl", processKids);
    }

    /** The nodes under parentId, each shaped by node and carrying its own children (shaped alike) as Children. */
    private static List<JsonObject> twoLevels(List<JsonObject> all, String parentId, Function<JsonObject, JsonObject> node) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : Crud.where(all, "ParentId", parentId)) {
            JsonObject n = node.apply(w);
            JsonArray kids = new JsonArray();
            for (JsonObject k : Crud.where(all, "ParentId", Json.str(w, "Id"))) kids.add(node.apply(k));
            n.add("Children", kids);
            out.add(n);
        }
        return out;
    }

    /** A PlanDetailModel-shaped node of the progress WBS (Id = WbsId). */
    private static JsonObject wbsNode(JsonObject w, List<JsonObject> all) {
        return Json.obj("Id", Json.str(w, "Id"), "WbsId", Json.str(w, "Id"), "ParentId", Json.str(w, "ParentId"), "WbsName", Json.str(w, "Name"),
                "WbsUnit", Json.str(w, "Unit"), "HasChildren", !Crud.where(all, "ParentId", Json.str(w, "Id")).isEmpty());
    }

    /** Names from the root down to w, joined by "/". */
    private static String allName(List<JsonObject> all, JsonObject w) {
        JsonObject parent = Crud.where(all, "Id", Json.str(w, "ParentId")).stream().findFirst().orElse(null);
        return (parent == null ? "" : allName(all, parent) + "/") + Json.str(w, "Name");
    }

    private static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(Json.str(o, key));
        } catch (Exception e) {
            return 0;
        }
    }
}
