// Stand-in for the Builder app's backend (outside server): /Api/BaseInfo/EnterpriseInfo — enterprises, joining projects, the user's platforms.
package stubserver.routes;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.Crud;
import stubserver.Json;
import stubserver.Router;

/**
 * Enterprises live in "Enterprise" (EnterpriseItemModel shape, BelongToUser = the creator, FEnterpriseId = Id); join
 * applications in "UserApply" (see ProjectRoutes); retrieval requests in "FindEnterprise" (the request as sent).
 */
public final class EnterpriseRoutes {
    private EnterpriseRoutes() {
    }

    public static void register(Router r) {
        r.post("/Api/BaseInfo/EnterpriseInfo/GetSwitchPlatformList", q -> AccountRoutes.otherPlatforms(q.store, q.user(), q.site()));
        r.post("/Api/BaseInfo/EnterpriseInfo/SearchEnterprise", q -> Crud.keyword(q.store.all("Enterprise"), q.str("KeyWord"), "Name"));
        // Id is a search text (JoinProjectActivity) or an enterprise Id (JoinEnterpriseActivity); configured projects only.
        r.post("/Api/BaseInfo/EnterpriseInfo/SearchProject", q -> {
            List<JsonObject> ready = Crud.where(q.store.all("Project"), "InitStatus", 10), out = Crud.keyword(ready, q.str("Id"), "Name");
            for (JsonObject p : Crud.where(ready, "EnterpriseId", q.str("Id"))) if (!out.contains(p)) out.add(p);
            return out;
        });
        r.post("/Api/BaseInfo/EnterpriseInfo/JoinEnterprise", q -> {
            JsonElement list = Json.get(q.body, "ProjectList");
            List<JsonObject> projects = new ArrayList<>();
            if (list != null && list.isJsonArray()) for (JsonElement e : list.getAsJsonArray()) projects.add(q.store.byId("Project", Json.str(e.getAsJsonObject(), "Id")));
            if (projects.isEmpty()) throw q.fail("请您至少选择一个项目申请加入");
            if (projects.contains(null)) throw q.fail("项目不存在");
            JsonObject user = q.user();
            for (JsonObject p : projects)
                q.store.add("UserApply", Json.obj("SUserId", user.get("Id"), "SUserName", user.get("RealName"), "Mobile", user.get("Phone"),
                        "PrjId", p.get("Id"), "PrjName", p.get("Name"), "EnterpriseName", p.get("EnterpriseName"), "Status", 1,
                        "ApplyType", q.num("Type", 1), "CreateTimeStr", Json.now().substring(0, 16).replace('T', ' ')));
            return Crud.empty();
        });
        r.post("/Api/BaseInfo/EnterpriseInfo/ExamineCount",
                q -> Crud.where(q.store.where("UserApply", "SUserId", q.uid()), "Status", 1).size());
        // What the caller created, newest first: the app offers the first one configured (InitStatus 10).
        r.post("/Api/BaseInfo/EnterpriseInfo/IsCreateSuccess", q -> {
            List<JsonObject> out = new ArrayList<>(q.store.where("Project", "CreateBy", q.uid()));
            out.addAll(q.store.where("Enterprise", "BelongToUser", q.uid()));
            return Crud.sort(out, "CreateTime", true);
        });
        r.post("/Api/BaseInfo/EnterpriseInfo/CreateEnterprise", q -> {
            String name = q.str("EnterpriseName", "").trim();
            if (name.isEmpty()) throw q.fail("请填写企业名称");
            if (q.store.find("Enterprise", "Name", name) != null) throw q.fail(301, "该企业已存在");
            JsonObject user = q.user();
            // The stand-in has no configuration step: the enterprise is ready at once.
            JsonObject e = q.store.add("Enterprise", Json.obj("Name", name, "InitStatus", 10, "BelongToUser", user.get("Id"),
                    "BelongToUserName", user.get("RealName"), "BelongToAddress", q.str("BelongAddress"), "BelongAddressCode", q.str("BelongAddressCode"),
                    "RegisterDepartment", q.str("RegisterDepartment"), "RegisterJobs", q.str("RegisterJobs"), "RegisterWorkNum", q.str("RegisterWorkNum"),
                    "IsCanCreateProject", true));
            e.addProperty("FEnterpriseId", Json.str(e, "Id"));
            return AccountRoutes.loginToken(q.server, user, q.pid(), q.site());
        });
        r.post("/Api/BaseInfo/EnterpriseInfo/GetEnterpriseByName", q -> {
            JsonObject e = q.store.find("Enterprise", "Name", q.str("Id", "").trim());
            if (e == null) throw q.fail("企业不存在");
            return e;
        });
        r.post("/Api/BaseInfo/EnterpriseInfo/AddFindEnterpriseDeatil", q -> {
            Crud.add(q, "FindEnterprise");
            return Crud.empty();
        });
    }
}
