// Stand-in for the Builder app's backend (outside server): /Api/BaseInfo/MenuInfo — the home menu tree (MenuModel with nested Permissions).
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.Crud;
import stubserver.Json;
import stubserver.Req;
import stubserver.Router;

/** Permissions marked "AdminOnly" are given only to the project's administrators (membership Urole 10). */
public final class MenuRoutes {
    private MenuRoutes() {
    }

    public static void register(Router r) {
        r.post("/Api/BaseInfo/MenuInfo/GetAppMenuTreeByUserInfo", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : Crud.sort(Crud.match(q, Crud.where(q.store.all("Menu"), "ParentId", Json.ZERO), "Type"), "Order", false))
                out.add(forUser(q, m.deepCopy()));
            return out;
        });
    }

    /** Whether the caller administers the current project (membership Urole 10). */
    static boolean admin(Req q) {
        return q.store.where("ProjectUser", "UserId", q.uid()).stream()
                .anyMatch(p -> Json.same(p.get("ProjectId"), q.pid()) && Json.integer(p, "Urole", 0) == 10);
    }

    private static JsonObject forUser(Req q, JsonObject menu) {
        boolean admin = admin(q);
        JsonArray kept = new JsonArray();
        for (JsonElement p : menu.getAsJsonArray("Permissions"))
            if (admin || !"true".equals(Json.str(p.getAsJsonObject(), "AdminOnly"))) kept.add(p);
        menu.add("Permissions", kept);
        return menu;
    }
}
