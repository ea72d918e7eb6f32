// Stand-in for the Builder app's backend (outside server): /Api/Safe/HiddenTroubleInvestigationMobile — hidden-danger checks, check records, rectify/review, plus the org tree, project users and risk lists they use.
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import stubserver.Crud;
import stubserver.Json;
import stubserver.Req;
import stubserver.Router;

/**
 * Table "HiddenDanger" holds DangerCheckModel records (PId = project, Status 0 draft / 1 to rectify / 2 to review /
 * 3 qualified, QsTrackDeatilelModels = the track entries); "DangerRecord" DangerCheckRecordModel records;
 * "HiddenDangerLog" {HDID, Remark, CreateUser, CreateTime} the transfer and return remarks. "DangerOrg" and
 * "RiskTask" are flat rows (ParentId, Order, ProjectId) answered as trees; "RiskSource" RiskSourceModel rows.
 */
public final class HiddenDangerRoutes {
    private static final String API = "/Api/Safe/HiddenTroubleInvestigationMobile/";
    private static final String[] GRADES = {"A", "B", "C", "D"}, GRADE_NAMES = {"Ⅰ级", "Ⅱ级", "Ⅲ级", "Ⅳ级"};
    private static final String[] DATES = {"TrackDate", "ProcessDate", "ValidateDate", "RectifyDate", "CheckDate", "CreateTime"};
    /** Columns the app keeps for itself (JSON copies, offline flags); not part of the record. */
    private static final String[] LOCAL = {"StrQsTrackDeatilelModels", "StrEditableList", "StrPhotoList", "StrVideoList", "StrVoiceList", "IsLocal", "BAK1"};

    private HiddenDangerRoutes() {
    }

    public static void register(Router r) {
        r.post(API + "GetIndexDangerCount", HiddenDangerRoutes::indexCount);
        r.post(API + "GetDangerRecordCount", q -> {
            List<JsonObject> dangers = dangers(q);
            return Json.obj("RecordCount", records(q).size(), "DangerCount", dangers.size(), "RectificationPercentage", percent(dangers));
        });
        r.post(API + "GetHiddenDangers", q -> Crud.where(dangers(q), "Status", q.str("Status")));
        r.post(API + "GetHiddenDangerQueryList", q -> {
            String guid = guid(q);
            int status = q.num("Status", 100), user = q.num("UserType", 0);
            List<JsonObject> rows = filter(q, dangers(q));
            rows.removeIf(d -> status != 100 && !Json.same(d.get("Status"), status)
                    || user == 1 && !Json.same(d.get("CreateUser"), q.uid()) || user == 2 && !Json.same(d.get("ProcessSysUserId"), guid)
                    || user == 3 && !Json.same(d.get("ValidateSysUserId"), guid) || user == 4 && !Json.same(d.get("NoticerSysUserId"), guid)
                    || !Json.blank(q.str("OrgName")) && !Json.same(d.get("Org"), q.str("OrgName")));
            return page(q, rows);
        });
        r.post(API + "GetHiddenDangerPageList", q -> {
            int step = q.num("Status", 1);
            String role = step == 1 ? "ProcessSysUserId" : "ValidateSysUserId", search = q.str("SearchStatus");
            List<JsonObject> rows = filter(q, Crud.where(dangers(q), role, guid(q)));
            rows.removeIf(d -> Json.blank(search) ? Json.integer(d, "Status", 0) <= step : !Json.same(d.get("Status"), search));
            return page(q, rows);
        });
        r.post(API + "GetHiddenDangerDeatiled", q -> q.store.byId("HiddenDanger", q.str("Id")));
        r.post(API + "GetHiddenDangerOrgList", q -> orgs(dangers(q)));
        r.post(API + "TrackAdd", q -> Json.obj("ImageID", save(q, "HiddenDanger")));
        r.post(API + "Del", q -> Crud.delete(q, "HiddenDanger", "Id"));
        r.post(API + "ProcessValidateAdd", q -> {
            JsonObject danger = q.store.byId("HiddenDanger", q.str("HDID"));
            if (danger == null) throw q.fail("隐患不存在");
            JsonObject track = q.body.deepCopy();
            JsonArray tracks = danger.has("QsTrackDeatilelModels") && danger.get("QsTrackDeatilelModels").isJsonArray()
                    ? danger.getAsJsonArray("QsTrackDeatilelModels") : new JsonArray();
            for (int i = tracks.size() - 1; i >= 0; i--)
                if (Json.same(tracks.get(i).getAsJsonObject().get("QsTrackDeatileID"), q.str("QsTrackDeatileID"))) tracks.remove(i);
            tracks.add(track);
            danger.add("QsTrackDeatilelModels", tracks);
            int status = q.num("status", Json.integer(danger, "Status", 1));
            // A track that keeps the record's status is a draft (暂存), which the record is marked with until a track advances it.
            danger.addProperty("IsUpdate", status == Json.integer(danger, "Status", 1));
            danger.addProperty("Status", status);
            if (status == 2) danger.addProperty("ProcessDate", Json.now());
            if (status == 3) danger.addProperty("ValidateDate", Json.now());
            return Json.obj("ImageID", Json.str(track, "QsTrackDeatileID"));
        });
        r.post(API + "Transfer", q -> {
            JsonObject danger = Crud.detail(q, "HiddenDanger", "Id");
            boolean process = Json.integer(danger, "Status", 1) == 1;
            danger.addProperty(process ? "ProcessPersonId" : "ValidatePersonId", q.str("UserID"));
            danger.addProperty(process ? "ProcessSysUserId" : "ValidateSysUserId", q.str("SysUserID"));
            danger.addProperty(process ? "ProcessRealName" : "ValidateUserRealName", q.str("SUserName"));
            danger.addProperty(process ? "ProcessPersonDuty" : "ValidatePersonnDuty", q.str("Duty"));
            return log(q, danger);
        });
        r.post(API + "Return", q -> {
            JsonObject danger = Crud.detail(q, "HiddenDanger", "Id");
            danger.addProperty("Status", q.num("ReturnType", 2) == 1 ? 0 : 1);
            return log(q, danger);
        });
        r.post(API + "RecordAdd", q -> Json.obj("ImageID", save(q, "DangerRecord")));
        r.post(API + "RecordDel", q -> Crud.delete(q, "DangerRecord", "Id"));
        r.post(API + "GetRecordPageList", q -> {
            List<JsonObject> rows = filter(q, records(q));
            if (!Json.blank(q.str("OrgName"))) rows = Crud.where(rows, "Org", q.str("OrgName"));
            return page(q, rows);
        });
        r.post(API + "GetHiddenRecordOrgList", q -> orgs(records(q)));

        r.post("/Api/Basic/OrgPower/GetPrjOrg", q -> tree(Crud.inProject(q, q.store.all("DangerOrg"), "ProjectId"), Json.ZERO, "Id"));
        r.post("/AppData/ProjectRiskSourceData/GetRiskProjectTaskList", q -> tree(Crud.inProject(q, q.store.all("RiskTask"), "ProjectId"), Json.ZERO, "ID"));
        r.post("/AppData/ProjectRiskSourceData/GetAllSourceList", q -> Crud.inProject(q, q.store.all("RiskSource"), "ProjectId"));
        r.post("/Api/BaseInfo/User/GetThisProjectUsers", HiddenDangerRoutes::projectUsers);
    }

    /** The dashboard: counts by grade (always A–D), by status, of records, and the caller's to-dos. */
    private static Object indexCount(Req q) {
        List<JsonObject> dangers = dangers(q), records = records(q);
        JsonArray grades = new JsonArray();
        for (int i = 0; i < GRADES.length; i++)
            grades.add(Json.obj("Grade", GRADES[i], "Name", GRADE_NAMES[i], "Count", Crud.where(dangers, "RiskGrade", GRADES[i]).size()));
        String weekAgo = Json.later(-7 * 24 * 3600);
        long week = records.stream().filter(d -> Json.str(d, "TrackDate") != null && Json.str(d, "TrackDate").compareTo(weekAgo) >= 0).count();
        String guid = guid(q);
        return Json.obj("RiskGradeCoutList", grades,
                "DangerCount", Json.obj("TrackCount", count(dangers, 0), "ProcessCount", count(dangers, 1), "ValidateCount", count(dangers, 2),
                        "RectificationPercentage", percent(dangers)),
                "RecordCount", Json.obj("RecordCount", records.size(), "WeekRecordCount", week, "RectificationCount", count(dangers, 3),
                        "DangerCount", dangers.size()),
                "MyProcessCount", Crud.where(Crud.where(dangers, "Status", 1), "ProcessSysUserId", guid).size(),
                "MyValidateCount", Crud.where(Crud.where(dangers, "Status", 2), "ValidateSysUserId", guid).size());
    }

    /** Project members as ProjectUserItemModel: Uid = the uid claim, SUid = the guid claim (both the user's Id here). */
    public static Object projectUsers(Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : Crud.inProject(q, q.store.all("ProjectUser"), "ProjectId")) {
            JsonObject u = q.store.byId("User", Json.str(m, "UserId"));
            if (u == null) continue;
            out.add(Json.obj("Uid", Json.str(u, "Id"), "SUid", Json.str(u, "Id"), "UserID", Json.str(u, "Id"), "SuserName", Json.str(u, "RealName"),
                    "RealName", Json.str(u, "RealName"), "UserName", Json.str(u, "LoginName"), "Duty", Json.str(u, "Duty"), "Phone", Json.str(u, "Phone"),
                    "Mobile", Json.str(u, "Phone"), "OrgName", Json.str(u, "Organize"), "IsHiddenDanger", false, "IsQualityDefect", false,
                    "IsQualityChecking", false));
        }
        return out;
    }

    private static List<JsonObject> dangers(Req q) {
        return Crud.sort(Crud.inProject(q, q.store.all("HiddenDanger"), "PId"), "TrackDate", true);
    }

    private static List<JsonObject> records(Req q) {
        return Crud.sort(Crud.inProject(q, q.store.all("DangerRecord"), "PId"), "TrackDate", true);
    }

    private static String guid(Req q) {
        return q.claims() == null ? "" : Json.str(q.claims(), "guid");
    }

    private static int count(List<JsonObject> dangers, int status) {
        return Crud.where(dangers, "Status", status).size();
    }

    /** The whole percentage of dangers that are qualified (status 3); 0 without dangers. */
    private static int percent(List<JsonObject> dangers) {
        return dangers.isEmpty() ? 0 : count(dangers, 3) * 100 / dangers.size();
    }

    /** The filters the lists share: AccidentType and ScreeningType (0 = any), StartTime/EndTime days on TrackDate, KeyWord in WBSName. */
    private static List<JsonObject> filter(Req q, List<JsonObject> rows) {
        int acc = q.num("AccidentType", 0), screen = q.num("ScreeningType", 0);
        String start = Json.time(q.str("StartTime")), end = Json.blank(q.str("EndTime")) ? null : Json.time(LocalDate.parse(q.str("EndTime").trim()).plusDays(1).toString());
        Predicate<JsonObject> out = d -> acc != 0 && !Json.same(d.get("AccidentType"), acc) || screen != 0 && !Json.same(d.get("ScreeningType"), screen)
                || !Json.blank(start) && String.valueOf(Json.str(d, "TrackDate")).compareTo(start) < 0
                || end != null && String.valueOf(Json.str(d, "TrackDate")).compareTo(end) >= 0;
        List<JsonObject> kept = Crud.keyword(rows, q.str("KeyWord"), "WBSName");
        kept.removeIf(out);
        return kept;
    }

    /** PageResModel from the body's Query {CurrentPage, PageSize}. */
    private static JsonObject page(Req q, List<JsonObject> rows) {
        JsonObject query = q.body.has("Query") && q.body.get("Query").isJsonObject() ? q.body.getAsJsonObject("Query") : new JsonObject();
        int page = Math.max(1, Json.integer(query, "CurrentPage", 1)), size = Json.integer(query, "PageSize", 0);
        List<JsonObject> part = size <= 0 ? rows : rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size));
        return Json.obj("CurrentPage", page, "PageSize", size, "Records", rows.size(), "Rows", new ArrayList<>(part));
    }

    /** Upserts the body by Id with its dates in the server's form and without the app's local columns; the Id. */
    private static String save(Req q, String table) {
        for (String f : LOCAL) q.body.remove(f);
        for (String f : DATES) if (q.body.has(f) && !q.body.get(f).isJsonNull()) q.body.addProperty(f, Json.time(q.str(f)));
        return Json.str(Crud.save(q, table), "Id");
    }

    private static Object log(Req q, JsonObject danger) {
        q.store.add("HiddenDangerLog", Json.obj("HDID", Json.str(danger, "Id"), "Remark", q.str("Remark"), "CreateUser", q.uid()));
        return Crud.empty();
    }

    private static List<String> orgs(List<JsonObject> rows) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonObject d : rows) if (!Json.blank(Json.str(d, "Org"))) out.add(Json.str(d, "Org"));
        return new ArrayList<>(out);
    }

    /** Nodes under parent ordered by Order, each a copy with its Children (an empty list for leaves). */
    private static JsonArray tree(List<JsonObject> rows, String parent, String idField) {
        JsonArray out = new JsonArray();
        for (JsonObject row : Crud.sort(Crud.where(rows, "ParentId", parent), "Order", false)) {
            JsonObject node = row.deepCopy();
            JsonArray children = tree(rows, Json.str(row, idField), idField);
            node.add("Children", children);
            if (idField.equals("ID")) node.addProperty("HasChildren", children.size() > 0);
            out.add(node);
        }
        return out;
    }
}
