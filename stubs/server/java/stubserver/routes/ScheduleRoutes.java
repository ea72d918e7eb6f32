// Stand-in for the Builder app's backend (outside server): /Api/Schedule — plans, delays, progress summaries, image-progress reports, the ledger, WBS completion (the list, work start and completion, linked processes) and its logs, WBS processes.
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
 * "ScheduleDelay" (ScheduleDelayModel), "ProgressWbs" (ProgressWbsModel roots with nested Children), "Progress" (ProgressListModel reports),
 * "Wbs" (WbsModel; a node's completion state: CompletionId, StartWorkTime, ActualCount, IsCompletion…), "Process" (the process dictionary),
 * "CompletionLog" (ProgressUpdateRecordModel by CompletionId), "WbsProcess" (WbsProcessModel).
 * Ledger and plan-completion figures are derived from the progress WBS rows, whose CompletionAmount the submitted reports raise
 * (a report naming an unknown WBSId creates that item at the root).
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
        r.post("/Api/Schedule/Completion/GetProjectPlanCompletionDetailed", ScheduleRoutes::planCompletion);
        // The WBS nodes (all, or the one Id names) with their completion state; a node's completion id is given when first listed.
        r.post("/Api/Schedule/Completion/SearchCompletion", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject w : Crud.match(q, Crud.inProject(q, q.store.all("Wbs"), "PrjId"), "Id")) {
                if (Json.blank(Json.str(w, "CompletionId"))) w.addProperty("CompletionId", Json.guid());
                JsonObject n = w.deepCopy();
                n.addProperty("IsAddStart", Json.blank(Json.str(w, "StartWorkTime")) && !"true".equals(Json.str(w, "IsCompletion")));
                out.add(n);
            }
            return out;
        });
        r.post("/Api/Schedule/Completion/AddStartWork", q -> {
            JsonObject w = completion(q);
            w.addProperty("StartWorkTime", Json.time(q.str("StartWorkTime")));
            w.addProperty("StartRemarks", q.str("StartRemarks"));
            log(q, w, 1, 0, null);
            return w;
        });
        r.post("/Api/Schedule/Completion/AddCompleteWork", q -> {
            JsonObject w = completion(q);
            double count = num(q.body, "CurrentPeriodCount");
            String finished = q.bool("IsCompletion") ? Json.time(q.str("CompleteWorkTime")) : null;
            if (Json.blank(Json.str(w, "StartWorkTime"))) w.addProperty("StartWorkTime", Json.time(q.str("StartWorkTime")));
            w.addProperty("ActualCount", num(w, "ActualCount") + count);
            w.addProperty("IsCompletion", finished != null);
            if (finished != null) {
                w.addProperty("CompleteWorkTime", finished);
                w.addProperty("CompleteRemarks", q.str("Remark"));
            }
            log(q, w, 2, count, finished);
            return w;
        });
        r.post("/Api/Schedule/Completion/AddProcess", q -> {
            JsonObject parent = q.store.byId("Wbs", q.str("Id"));
            if (parent == null) throw q.fail("记录不存在");
            List<JsonObject> out = new ArrayList<>();
            for (String processId : Crud.ids(q, "ProcessIds")) {
                JsonObject process = q.store.byId("Process", processId);
                if (process == null || !Crud.where(q.store.where("Wbs", "ParentId", q.str("Id")), "ProcessId", processId).isEmpty()) {
                    out.add(Json.obj("ProcessId", Json.ZERO));
                    continue;
                }
                out.add(q.store.add("Wbs", Json.obj("PrjId", q.pid(), "ParentId", q.str("Id"), "Name", Json.str(process, "Name"), "Type", 4,
                        "ProcessId", processId, "CompletionId", Json.guid(), "RourceType", Json.integer(parent, "RourceType", 0), "SQAdd", false,
                        "HasChildren", false, "HasProcess", false)));
                parent.addProperty("HasChildren", true);
                parent.addProperty("HasProcess", true);
            }
            return out;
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
                if (w == null) w = q.store.add("ProgressWbs", Json.obj("Id", Json.str(d, "WBSId"), "PrjId", q.pid(), "ParentId", Json.ZERO,
                        "Name", Json.str(d, "WBSName"), "Unit", Json.str(d, "WBSUnit"), "Level", 1, "Type", 0, "CompletionAmount", 0, "IsCompleted", false));
                w.addProperty("CompletionAmount", num(w, "CompletionAmount") + num(d, "CompletionAmount"));
                if ("true".equals(Json.str(d, "Status"))) w.addProperty("IsCompleted", true);
            }
        }
        return Crud.empty();
    }

    /**
     * A plan detail (PlanId, WbsId) against its progress WBS row: the detail's amount and dates are the plan, the row's done quantity
     * (raised by AddProgress) the actual; the submitted reports give the actual start and, once the row is done, its finish. PlanType
     * 3 is planned (amount and dates) but short of the amount, 4 started without a plan, 1 planned and done, 2 neither.
     */
    private static Object planCompletion(Req q) {
        JsonObject d = Crud.match(q, Crud.inProject(q, q.store.all("PlanDetail"), "PrjId"), "PlanId", "WbsId").stream().findFirst().orElse(null);
        if (d == null) throw q.fail("记录不存在");
        List<JsonObject> all = progressWbs(q);
        JsonObject w = Crud.where(all, "Id", Json.str(d, "WbsId")).stream().findFirst().orElse(new JsonObject());
        double[] s = sums(w, all);
        double plan = num(d, "CurrentWorkCount"), actual = s[1];
        String[] reported = reported(q, all, Json.str(d, "WbsId"));
        int planType = plan > 0 && !Json.blank(Json.str(d, "BeginTime")) ? (actual < plan ? 3 : 1) : (actual > 0 || reported[0] != null ? 4 : 2);
        return Json.obj("Id", Json.str(d, "Id"), "ParentId", Json.str(d, "ParentId"), "Name", Json.str(d, "WbsName"), "Unit", Json.str(d, "WbsUnit"),
                "IdentityId", Json.integer(w, "IdentityId", 0), "Type", Json.integer(w, "Type", 0), "DrawingNum", Json.str(d, "WbsDrawingNum"),
                "DrawingAccount", s[0], "PlanAccount", plan, "ActualAccount", actual, "ActualCount", actual, "SurplusCount", plan - actual,
                "ActualPercentage", plan == 0 ? 0 : actual * 100 / plan, "ProductionValue", actual * num(d, "WbsConstructionPrice"),
                "PlanStartTime", Json.str(d, "BeginTime"), "PlanCompletionTime", Json.str(d, "EndTime"), "ActualStartTime", reported[0],
                "ActualCompletionTime", "true".equals(Json.str(w, "IsCompleted")) ? reported[1] : null, "DutyUsers", Json.str(d, "DutyUsers"),
                "PlanType", planType, "EfficacyIndicators", num(d, "EfficacyIndicators"), "EfficacyIndicatorsRemark", Json.str(d, "EfficacyIndicatorsRemark"),
                "PreTask", Json.str(d, "PreTask"), "ConstructionPrice", num(d, "WbsConstructionPrice"), "HasChildren", s[4] > 0,
                "HasProcess", "true".equals(Json.str(d, "HasProcess")), "KeyProject", "true".equals(Json.str(d, "KeyProject")),
                "ControlProject", "true".equals(Json.str(d, "ControlProject")), "WbsLevel", Json.integer(w, "Level", 0), "SerialNo", Json.integer(d, "SerialNo", 0));
    }

    /** [earliest StartTime, latest EndTime] of the submitted report details on the WBS item or its children (null when none). */
    private static String[] reported(Req q, List<JsonObject> all, String wbsId) {
        List<String> ids = new ArrayList<>(List.of(wbsId));
        for (JsonObject k : Crud.where(all, "ParentId", wbsId)) ids.add(Json.str(k, "Id"));
        String[] out = new String[2];
        for (JsonObject p : Crud.where(Crud.inProject(q, q.store.all("Progress"), "PrjId"), "Status", "1")) {
            if (p.get("Data") == null || !p.get("Data").isJsonArray()) continue;
            for (JsonElement e : p.getAsJsonArray("Data")) {
                JsonObject d = e.getAsJsonObject();
                if (!ids.contains(Json.str(d, "WBSId"))) continue;
                String start = Json.time(Json.str(d, "StartTime")), end = Json.time(Json.str(d, "EndTime"));
                if (start != null && (out[0] == null || start.compareTo(out[0]) < 0)) out[0] = start;
                if (end != null && (out[1] == null || end.compareTo(out[1]) > 0)) out[1] = end;
            }
        }
        return out;
    }

    /** The WBS node whose completion the body's Id names, else the node WbsId (its completion id kept or given). */
    private static JsonObject completion(Req q) {
        JsonObject w = Json.blank(q.str("Id")) ? null : q.store.find("Wbs", "CompletionId", q.str("Id"));
        if (w == null) w = q.store.byId("Wbs", q.str("WbsId"));
        if (w == null) throw q.fail("记录不存在");
        if (Json.blank(Json.str(w, "CompletionId"))) w.addProperty("CompletionId", Json.blank(q.str("Id")) ? Json.guid() : q.str("Id"));
        return w;
    }

    /** A completion log of the node (Type 1 start, 2 update), by the caller, under the client's LogId when it sent one. */
    private static void log(Req q, JsonObject w, int type, double count, String completeTime) {
        JsonObject user = q.user();
        q.store.add("CompletionLog", Json.obj("Id", q.str("LogId"), "CompletionId", Json.str(w, "CompletionId"), "Type", type,
                "CreateBy", user == null ? null : Json.str(user, "RealName"), "CurrentPeriodCount", count, "IsCompletion", completeTime != null,
                "CompleteWorkTime", completeTime, "Remark", type == 1 ? q.str("StartRemarks") : q.str("Remark")));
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
