// Stand-in for the Builder app's backend (outside server): /Api/BaseInfo/ProjectTeamsInfo(Mobile), UserApply, Permission — the project team and join requests.
package stubserver.routes;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import stubserver.Crud;
import stubserver.Json;
import stubserver.Req;
import stubserver.Router;

/**
 * "ProjectTeam": ProjectTeamItemModel-shaped nodes {Id, ProjectId, PersonName, PartName, ParentId (all-zero at the root),
 * Job, Phone, Email, Type 1 group / 2 person (Id = the user's uid)}. "UserApply": ApplyInfoModel-shaped requests with
 * PrjId (Status 1 pending, 2 agreed, 3 refused). "Duty" {Id, ProjectId, Name}; "PermissionGroup" {Id, Name, Type, ManageType}.
 */
public final class TeamRoutes {
    private TeamRoutes() {
    }

    public static void register(Router r) {
        r.post("/Api/BaseInfo/ProjectTeamsInfoMobile/GetCrc", q -> crc(team(q, q.str("Id"))));
        r.post("/Api/BaseInfo/ProjectTeamsInfoMobile/GetAppProjectTeam", q -> Json.obj("Crc", crc(team(q, q.str("Id"))), "List", team(q, q.str("Id"))));
        r.post("/Api/BaseInfo/ProjectTeamsInfo/GetDepartListByProjectId", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : Crud.where(team(q, q.str("ProjectId")), "Type", 1))
                out.add(Json.obj("Id", Json.str(g, "Id"), "Name", Json.str(g, "PartName"), "TreeName", path(q, g),
                        "ParentId", Json.str(g, "ParentId"), "ProjectId", Json.str(g, "ProjectId")));
            return out;
        });
        r.post("/Api/BaseInfo/ProjectTeamsInfo/GetDutyListByProjectId", q -> q.store.where("Duty", "ProjectId", q.str("Id")));
        // The single permission the team list asks about (inviting members) is held by the project's administrators.
        r.post("/Api/BaseInfo/ProjectTeamsInfoMobile/GetUserSinglePermission", q -> MenuRoutes.admin(q));
        r.post("/Api/BaseInfo/Permission/GetGroupList", q -> q.store.where("PermissionGroup", "Type", q.str("Id")));
        r.post("/Api/BaseInfo/UserApply/List", q -> Crud.sort(q.store.where("UserApply", "PrjId", q.str("PrjId")), "CreateTime", true));
        r.post("/Api/BaseInfo/UserApply/GetUserApplyInfo", q -> Crud.detail(q, "UserApply", "ApplyId"));
        // Agreeing keeps the choices and makes the applicant a member: a project user and a person in the chosen department.
        r.post("/Api/BaseInfo/UserApply/Pass", q -> {
            JsonObject apply = Crud.detail(q, "UserApply", "Id"), depart = node(q, Json.str(apply, "PrjId"), q.str("DepartId"));
            if (depart == null) throw q.fail("请选择员工部门");
            for (String k : new String[]{"DepartId", "DutyId", "DutyName", "UserGroups"}) apply.add(k, Json.get(q.body, k));
            apply.addProperty("Status", 2);
            q.store.add("ProjectUser", Json.obj("ProjectId", Json.str(apply, "PrjId"), "UserId", Json.str(apply, "SUserId"), "Urole", 0));
            q.store.add("ProjectTeam", Json.obj("Id", Json.str(apply, "SUserId"), "ProjectId", Json.str(apply, "PrjId"), "PersonName", Json.str(apply, "SUserName"),
                    "PartName", Json.str(depart, "PartName"), "ParentId", Json.str(depart, "Id"), "Job", q.str("DutyName"), "Phone", Json.str(apply, "Mobile"),
                    "Email", "", "Type", 2));
            return Crud.empty();
        });
        r.post("/Api/BaseInfo/UserApply/Refusal", q -> {
            Crud.detail(q, "UserApply", "Id").addProperty("Status", 3);
            return Crud.empty();
        });
    }

    /** The team nodes of a project. */
    public static List<JsonObject> team(Req q, String projectId) {
        return q.store.where("ProjectTeam", "ProjectId", projectId);
    }

    public static JsonObject node(Req q, String projectId, String id) {
        for (JsonObject n : team(q, projectId)) if (Json.same(n.get("Id"), id)) return n;
        return null;
    }

    /** The group's names from the root down, joined by "/". */
    private static String path(Req q, JsonObject group) {
        JsonObject parent = node(q, Json.str(group, "ProjectId"), Json.str(group, "ParentId"));
        return (parent == null ? "" : path(q, parent) + "/") + Json.str(group, "PartName");
    }

    private static long crc(List<JsonObject> team) {
        CRC32 crc = new CRC32();
        crc.update(Json.GSON.toJson(team).getBytes(StandardCharsets.UTF_8));
        return crc.getValue();
    }
}
