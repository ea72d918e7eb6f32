// Stand-in for the Builder app's backend (outside server): /Api/BaseInfo/ProjectInfoMobile — switching the current project; ProjectInfo detail and Setting pictures.
package stubserver.routes;

import com.google.gson.JsonObject;

import java.util.stream.Collectors;

import stubserver.Crud;
import stubserver.Json;
import stubserver.Router;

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
        r.post("/Api/BaseInfo/ProjectInfo/GetProjectDetailById", q -> Crud.detail(q, "Project", "Id"));
        // The project's pictures are the files stored under BizId = project, BizCode "ProjectPic"; their paths carry a query.
        r.post("/Api/BaseInfo/Setting/GetProjectPic", q -> Crud.where(Crud.inProject(q, q.store.all("File"), "BizId"), "BizCode", "ProjectPic")
                .stream().map(f -> Json.str(f, "ServerFileId")).collect(Collectors.toList()));
        // A new invite {PrjId, OrgId, CreateBy, Code, Uri} to the project's team (OrgId = group, null for none), its link on this server.
        r.post("/Api/BaseInfo/ProjectInfo/GetInviteInfo", q -> {
            if (q.store.byId("Project", q.str("PrjId")) == null) throw q.fail("项目不存在");
            String code = Json.guid().substring(0, 8);
            return q.store.add("Invite", Json.obj("PrjId", q.str("PrjId"), "OrgId", q.str("OrgId"), "CreateBy", q.uid(), "Code", code,
                    "Uri", q.server.url() + "/Invite/Register?Code=" + code, "ValidLength", q.num("ValidLength", -1), "Content", "", "EndTime", "", "ResidueMinute", -1));
        });
    }
}
