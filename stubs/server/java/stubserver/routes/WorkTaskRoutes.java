// Stand-in for the Builder app's backend (outside server): /Api/Work/WorkTaskApp and /Api/Common/DataSource — work-task templates, works (dynamic forms with tasks), their counts and filters, the project's users and duties.
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.List;

import stubserver.Crud;
import stubserver.Json;
import stubserver.Req;
import stubserver.Router;

/**
 * Tables: "WorkTemplate" (DynamicTemplateBean {Id, TemplateId, Name, ProjectId}), "WorkTemplateField" (WorkFieldItemModel
 * definitions by TemplateId, in form order), "WorkTemplateTask" (WorkFieldItemModel tasks {TemplateId, TaskId, FieldName,
 * ControlType, ParentTaskId all-zero at the top}), "Work" (WorkFieldModel as saved, Id = WorkId, with ProjectId; its
 * FieldList/TaskList hold at least each item's id and values), "QCCheckIn" {EPId, WorkId}.
 * A work's form is its template's fields and tasks with the stored values laid over them by TemplateFieldId / TaskId.
 * Status 1 unfinished, 2 finished.
 */
public final class WorkTaskRoutes {
    private static final String BASE = "/Api/Work/WorkTaskApp/";
    private static final String[] TASK_VALUES = {"Value", "ValueId", "TaskStatus", "PlanCompleteDate", "ActualCompleteDate", "UserList", "FileInfoList"};

    private WorkTaskRoutes() {
    }

    public static void register(Router r) {
        r.post(BASE + "GetWorkAppCount", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : Crud.keyword(Crud.inProject(q, q.store.all("WorkTemplate"), "ProjectId"), q.str("KeyWord"), "Name")) {
                List<JsonObject> works = works(q, Json.str(t, "TemplateId")), open = new ArrayList<>(works);
                open.removeIf(w -> Json.integer(w, "Status", 1) == 2);
                JsonArray fields = new JsonArray();
                for (JsonObject f : optionFields(q, Json.str(t, "TemplateId"))) {
                    JsonArray options = new JsonArray();
                    int total = 0;
                    for (String v : Json.str(f, "OptionValue").split(",")) {
                        int n = (int) works.stream().filter(w -> v.equals(value(w, Json.str(f, "TemplateFieldId")))).count();
                        total += n;
                        options.add(Json.obj("OptionValue", v, "OptionCount", String.valueOf(n)));
                    }
                    fields.add(Json.obj("TemplateFieldId", Json.str(f, "TemplateFieldId"), "TemplateFieldName", Json.str(f, "FieldName"),
                            "OptionTotalCount", total, "Options", options));
                }
                JsonObject row = t.deepCopy();
                row.addProperty("WeekCount", inWindow(open, "1").size());
                row.addProperty("MonthCount", inWindow(open, "2").size());
                row.add("SearchCount", fields);
                out.add(row);
            }
            return out;
        });
        r.post(BASE + "GetAppTemplateWorkCount", q -> {
            List<JsonObject> rows = Crud.keyword(inWindow(works(q, q.str("TemplateId")), q.str("TimeSearch", "0")), q.str("WorkName"), "WorkName");
            JsonElement infos = Json.get(q.body, "SearchInfos");
            if (infos != null && infos.isJsonArray())
                for (JsonElement info : infos.getAsJsonArray()) {
                    List<String> values = new ArrayList<>();
                    for (JsonElement v : info.getAsJsonObject().getAsJsonArray("Values")) values.add(Json.text(v));
                    String field = Json.str(info.getAsJsonObject(), "TemplateFieldId");
                    if (!values.isEmpty()) rows.removeIf(w -> !values.contains(value(w, field)));
                }
            return items(q, page(rows, q.num("Index", 1), q.num("PageSize", 20)));
        });
        r.post(BASE + "GetQCWorkList", q -> items(q, page(Crud.keyword(Crud.where(q.store.all("Work"), "TemplateId", q.str("TemplateId")),
                q.str("WorkName"), "WorkName"), q.num("PageIndex", 1), q.num("PageSize", 20))));
        r.post(BASE + "GetTemplateSearch", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : optionFields(q, q.str("Id"))) {
                JsonArray options = new JsonArray();
                for (String v : Json.str(f, "OptionValue").split(",")) options.add(v);
                out.add(Json.obj("TemplateFieldId", Json.str(f, "TemplateFieldId"), "TemplateFieldName", Json.str(f, "FieldName"), "OptionValues", options));
            }
            return out;
        });
        r.post(BASE + "GetFieldValuesApp", q -> {
            JsonObject work = q.store.byId("Work", q.str("WorkId"));
            return form(q, work != null ? Json.str(work, "TemplateId") : q.str("TemplateId"), q.str("WorkId"), work);
        });
        r.post(BASE + "GetQCWork", q -> {
            JsonObject work = q.store.byId("Work", q.str("WorkId"));
            if (work == null) throw q.fail("记录不存在");
            return form(q, Json.str(work, "TemplateId"), q.str("WorkId"), work);
        });
        r.post(BASE + "AddOrEditFieldValuesApp", q -> {
            save(q);
            return Crud.empty();
        });
        r.post(BASE + "EditQCWorkField", q -> {
            JsonObject work = save(q);
            q.store.add("QCCheckIn", Json.obj("EPId", q.str("EPId"), "WorkId", Json.str(work, "WorkId")));
            return q.store.where("QCCheckIn", "EPId", q.str("EPId")).size();
        });
        r.post("/Api/Common/DataSource/GetProjectUsers", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : Crud.inProject(q, q.store.all("ProjectUser"), "ProjectId")) {
                JsonObject u = q.store.byId("User", Json.str(m, "UserId"));
                if (u == null) continue;
                JsonObject duty = null;
                for (JsonObject d : Crud.inProject(q, q.store.all("Duty"), "ProjectId")) if (Json.same(d.get("Name"), Json.str(u, "Duty"))) duty = d;
                out.add(Json.obj("Id", Json.str(u, "Id"), "Name", Json.str(u, "RealName"), "Mobile", Json.str(u, "Phone"),
                        "DutyId", duty == null ? "" : Json.str(duty, "Id"), "DutyName", Json.str(u, "Duty")));
            }
            return out;
        });
        r.post("/Api/Common/DataSource/GetDutyList", q -> Crud.inProject(q, q.store.all("Duty"), "ProjectId"));
    }

    /** The project's works of a template, newest first. */
    private static List<JsonObject> works(Req q, String templateId) {
        return Crud.sort(Crud.where(Crud.inProject(q, q.store.all("Work"), "ProjectId"), "TemplateId", templateId), "CreateTime", true);
    }

    private static List<JsonObject> optionFields(Req q, String templateId) {
        return Crud.where(q.store.where("WorkTemplateField", "TemplateId", templateId), "ControlType", 4);
    }

    /** Stores the posted WorkFieldModel in place of the work with its WorkId (a new id when none). */
    private static JsonObject save(Req q) {
        if (q.store.find("WorkTemplate", "TemplateId", q.str("TemplateId")) == null) throw q.fail("模板不存在");
        JsonObject work = q.body.deepCopy();
        String id = Json.blank(q.str("WorkId")) || Json.ZERO.equals(q.str("WorkId")) ? Json.guid() : q.str("WorkId");
        JsonObject old = q.store.byId("Work", id);
        work.addProperty("Id", id);
        work.addProperty("WorkId", id);
        work.addProperty("ProjectId", old != null ? Json.str(old, "ProjectId") : q.pid());
        work.addProperty("CreateTime", old != null ? Json.str(old, "CreateTime") : Json.now());
        q.store.remove("Work", id);
        return q.store.add("Work", work);
    }

    /** WorkFieldModel: the template's fields and task tree, with the stored work's values laid over them. */
    private static JsonObject form(Req q, String templateId, String workId, JsonObject work) {
        JsonArray fields = new JsonArray(), tasks = new JsonArray();
        for (JsonObject f : q.store.where("WorkTemplateField", "TemplateId", templateId)) {
            JsonObject field = f.deepCopy();
            JsonObject stored = stored(work, "FieldList", "TemplateFieldId", Json.str(f, "TemplateFieldId"));
            for (String key : new String[]{"Value", "ValueId"}) if (stored != null && stored.has(key)) field.add(key, stored.get(key));
            fields.add(field);
        }
        List<JsonObject> all = q.store.where("WorkTemplateTask", "TemplateId", templateId);
        for (JsonObject t : Crud.where(all, "ParentTaskId", Json.ZERO)) {
            JsonObject task = task(work, t, Json.str(t, "FieldName"));
            JsonArray children = new JsonArray();
            for (JsonObject c : Crud.where(all, "ParentTaskId", Json.str(t, "TaskId"))) {
                JsonObject child = task(work, c, Json.str(t, "FieldName") + "/" + Json.str(c, "FieldName"));
                child.addProperty("IsChild", true);
                children.add(child);
            }
            task.add("Children", children);
            tasks.add(task);
        }
        return Json.obj("TemplateId", templateId, "WorkId", workId, "Status", work == null ? 1 : Json.integer(work, "Status", 1),
                "WorkName", work == null ? "" : Json.str(work, "WorkName"), "FieldList", fields, "TaskList", tasks);
    }

    private static JsonObject task(JsonObject work, JsonObject def, String fullName) {
        JsonObject task = def.deepCopy();
        task.addProperty("FullName", fullName);
        task.addProperty("TaskStatus", 1);
        JsonObject stored = stored(work, "TaskList", "TaskId", Json.str(def, "TaskId"));
        for (String key : TASK_VALUES) if (stored != null && stored.has(key)) task.add(key, stored.get(key));
        return task;
    }

    /** The item of the work's list (tasks searched with their children) whose key is id, or null. */
    private static JsonObject stored(JsonObject work, String list, String key, String id) {
        for (JsonObject item : flat(work, list)) if (Json.same(item.get(key), id)) return item;
        return null;
    }

    private static List<JsonObject> flat(JsonObject parent, String list) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement items = parent == null ? null : parent.get(list);
        if (items != null && items.isJsonArray())
            for (JsonElement e : items.getAsJsonArray()) {
                out.add(e.getAsJsonObject());
                out.addAll(flat(e.getAsJsonObject(), "Children"));
            }
        return out;
    }

    /** The stored value of a template field in a work ("" when none). */
    private static String value(JsonObject work, String templateFieldId) {
        JsonObject item = stored(work, "FieldList", "TemplateFieldId", templateFieldId);
        return item == null || Json.str(item, "Value") == null ? "" : Json.str(item, "Value");
    }

    /** The earliest task plan date of a work, or null. */
    private static LocalDate minPlan(JsonObject work) {
        LocalDate min = null;
        for (JsonObject t : flat(work, "TaskList")) {
            String s = Json.time(Json.str(t, "PlanCompleteDate"));
            if (Json.blank(s) || s.length() < 10) continue;
            LocalDate d = LocalDate.parse(s.substring(0, 10));
            if (min == null || d.isBefore(min)) min = d;
        }
        return min;
    }

    private static LocalDate today() {
        return LocalDate.parse(Json.now().substring(0, 10));
    }

    /** Works whose earliest plan date is in the current week (1), month (2), quarter (3) or year (4); all for "0". */
    private static List<JsonObject> inWindow(List<JsonObject> works, String time) {
        List<JsonObject> out = new ArrayList<>();
        LocalDate now = today();
        for (JsonObject w : works) {
            LocalDate d = minPlan(w);
            boolean in = "0".equals(time) || Json.blank(time) || d != null && d.getYear() == now.getYear() && ("4".equals(time)
                    || "3".equals(time) && d.get(IsoFields.QUARTER_OF_YEAR) == now.get(IsoFields.QUARTER_OF_YEAR)
                    || "2".equals(time) && d.getMonth() == now.getMonth()
                    || "1".equals(time) && d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) == now.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR));
            if (in) out.add(w);
        }
        return out;
    }

    private static List<JsonObject> page(List<JsonObject> rows, int page, int size) {
        int from = Math.min(rows.size(), (Math.max(1, page) - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    /** WorkItemModel rows: name, status, owner (the user field's value), due state and the form's other fields. */
    private static List<JsonObject> items(Req q, List<JsonObject> works) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : works) {
            JsonObject form = form(q, Json.str(w, "TemplateId"), Json.str(w, "WorkId"), w);
            String owner = "";
            JsonArray configs = new JsonArray();
            int order = 0;
            for (JsonElement e : form.getAsJsonArray("FieldList")) {
                JsonObject f = e.getAsJsonObject();
                if ("UserName".equals(Json.str(f, "Source"))) owner = Json.str(f, "Value");
                boolean main = "true".equals(Json.str(f, "IsWorkName"));
                configs.add(Json.obj("FieldName", Json.str(f, "FieldName"), "FieldValue", Json.str(f, "Value"), "TemplateFieldId", Json.str(f, "TemplateFieldId"),
                        "IsMainTitle", main, "FieldOrder", main ? 0 : ++order));
            }
            LocalDate plan = minPlan(w);
            int status = Json.integer(w, "Status", 1);
            long days = plan == null ? 0 : ChronoUnit.DAYS.between(today(), plan);
            int overdue = plan == null ? 0 : status == 2 || days > 1 ? 4 : days < 0 ? 3 : days == 0 ? 1 : 2;
            out.add(Json.obj("Id", Json.str(w, "WorkId"), "TemplateId", Json.str(w, "TemplateId"), "Name", Json.str(w, "WorkName"),
                    "WorkName", Json.str(w, "WorkName"), "Owner", owner, "Status", status, "OverdueStatus", overdue,
                    "OverdueDays", overdue == 3 ? -days : 0, "MinPlanComplateDate", plan == null ? null : plan + "T00:00:00",
                    "IsDelete", false, "MobileConfigs", configs));
        }
        return out;
    }
}
