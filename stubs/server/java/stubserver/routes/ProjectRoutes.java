// Stand-in for the Builder app's backend (outside server): /Api/BaseInfo/ProjectInfoMobile — switching the current project.
package stubserver.routes;

import com.google.gson.JsonObject;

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
    }
}
