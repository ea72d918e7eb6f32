// Stand-in for the Builder app's backend (outside server): /Api/BaseInfo/ProjectInfoMobile and ProjectInfo — switching, creating projects, the caller's join applications, project detail and Setting pictures.
package stubserver.routes;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.Crud;
import stubserver.Json;
import stubserver.Router;
import stubserver.Store;

/**
 * Projects live in "Project" (ProjectItemModel shape, SystemPrjId = Id, CreateBy = creator, ProjectAdministrator = the
 * administrator's RealName); join applications in "UserApply" {SUserId, SUserName, Mobile, PrjId, PrjName, EnterpriseName,
 * Status (1 pending, 2 approved, 3 refused), ApplyType, CreateTimeStr}; messages in "Message" (MsgV2ItemModel shape,
 * MessageReceiveUserId = the receiver).
 */
public final class ProjectRoutes {
    private ProjectRoutes() {
    }

    public static void register(Router r) {
        r.post("/Api/BaseInfo/ProjectInfoMobile/SetAppCurrentProjectOrEnterprise", q -> {
            JsonObject user = q.user(), p = q.store.byId("Project", q.str("TargetId"));
            if (p == null) p = q.store.find("Project", "SystemPrjId", q.str("TargetId"));
            String pid = p == null ? null : Json.str(p, "Id");
            if (pid == null || q.store.where("ProjectUser", "UserId", Json.str(user, "Id")).stream().noneMatch(m -> Json.same(m.get("ProjectId"), pid)))
                throw q.fail("项目不存在或您不是项目成员");
            user.addProperty("CurrentPrjId", pid);
            return AccountRoutes.loginToken(q.server, user, pid, q.site());
        });
        r.post("/Api/BaseInfo/ProjectInfo/GetUserEnterpriseAndProjects", q -> AccountRoutes.projects(q.store, q.user(), q.pid()));
        r.post("/Api/BaseInfo/ProjectInfo/EditProjectById", q -> {
            if (Json.blank(q.str("Name"))) throw q.fail("请填写项目名称");
            JsonObject p = Crud.add(q, "Project"), e = q.store.find("Enterprise", "Name", q.str("EnterpriseName"));
            String id = Json.str(p, "Id");
            p.addProperty("SystemPrjId", id);
            p.addProperty("EnterpriseId", Json.str(e, "Id"));
            p.addProperty("CreateBy", q.uid());
            p.addProperty("ProjectAdministrator", Json.str(q.user(), "RealName"));
            // The stand-in has no configuration step: the project is ready at once.
            p.addProperty("InitStatus", 10);
            q.store.add("ProjectUser", Json.obj("ProjectId", id, "UserId", q.uid(), "Urole", 10));
            return id;
        });
        r.post("/Api/BaseInfo/ProjectInfo/GetAuditingProject", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : q.store.where("UserApply", "SUserId", q.uid())) {
                JsonObject p = q.store.byId("Project", Json.str(a, "PrjId"));
                out.add(Json.obj("Id", a.get("Id"), "SUserId", a.get("SUserId"), "PrjId", a.get("PrjId"), "PrjName", a.get("PrjName"),
                        "Status", a.get("Status"), "ProjectAdministrator", Json.str(p, "ProjectAdministrator"), "AdministratorId", Json.str(admin(q.store, p), "Id")));
            }
            return out;
        });
        r.post("/Api/BaseInfo/ProjectInfo/ReminderAudit", q -> {
            // The message points at the caller's application to that project (the app sends no source).
            JsonObject apply = Crud.where(q.store.where("UserApply", "SUserId", q.uid()), "PrjId", q.str("PrjId")).stream().findFirst().orElse(null);
            JsonElement receivers = Json.get(q.body, "MessageReceivers");
            if (receivers == null || !receivers.isJsonArray()) throw q.fail("没有消息接收人");
            JsonObject m = q.store.add("Message", Json.obj("Title", q.str("Title"), "Content", q.str("Content"), "Type", q.num("Type", 7),
                    "SourceType", q.num("SourceType", 7), "SourceId", apply == null ? q.str("SourceId") : Json.str(apply, "Id"), "Data", q.str("Data"),
                    "ProId", q.str("PrjId"), "Createby", q.uid(), "MessagePublisherName", Json.str(q.user(), "RealName"), "ReleaseTime", Json.now(), "Status", 1));
            for (JsonElement rcv : receivers.getAsJsonArray())
                q.store.add("MessageReceiver", Json.obj("MessageId", Json.str(m, "Id"), "MessageReceiveUserId", Json.str(rcv.getAsJsonObject(), "ReceiverId"),
                        "IsRemind", true, "IsLook", false, "ModifyTime", Json.now()));
            return new ArrayList<>();
        });
        r.post("/Api/BaseInfo/ProjectInfo/GetProjectDetailById", q -> Crud.detail(q, "Project", "Id"));
        // The project's pictures are the files stored under BizId = project, BizCode "ProjectPic"; their paths carry a query.
        r.post("/Api/BaseInfo/Setting/GetProjectPic", q -> Crud.where(Crud.inProject(q, q.store.all("File"), "BizId"), "BizCode", "ProjectPic")
                .stream().map(f -> Json.str(f, "ServerFileId")).collect(Collectors.toList()));
        // A new invite {PrjId, OrgId, CreateBy, Code, Uri} to the project's team (OrgId = group, null for none), its link on this server.
        // A ValidLength of n > 0 (days) sets EndTime n days on; -1 (no expiry) leaves it empty.
        r.post("/Api/BaseInfo/ProjectInfo/GetInviteInfo", q -> {
            if (q.store.byId("Project", q.str("PrjId")) == null) throw q.fail("项目不存在");
            String code = Json.guid().substring(0, 8);
            return q.store.add("Invite", Json.obj("PrjId", q.str("PrjId"), "OrgId", q.str("OrgId"), "CreateBy", q.uid(), "Code", code,
                    "Uri", q.server.url() + "/Invite/Register?Code=" + code, "ValidLength", q.num("ValidLength", -1), "Content", "", "EndTime", q.num("ValidLength", -1) > 0 ? Json.later(q.num("ValidLength", -1) * 24L * 3600) : "", "ResidueMinute", -1));
        });
    }

    /** The project member whose name is the project's ProjectAdministrator, or null. */
    static JsonObject admin(Store store, JsonObject project) {
        if (project == null) return null;
        for (JsonObject m : store.where("ProjectUser", "ProjectId", Json.str(project, "Id"))) {
            JsonObject u = store.byId("User", Json.str(m, "UserId"));
            if (u != null && Json.same(u.get("RealName"), Json.str(project, "ProjectAdministrator"))) return u;
        }
        return null;
    }
}
