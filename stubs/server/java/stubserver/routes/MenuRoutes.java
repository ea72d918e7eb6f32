// Stand-in for the Builder app's backend (outside server): /Api/BaseInfo/MenuInfo — the home menu tree (MenuModel with nested Permissions).
package stubserver.routes;

import stubserver.Crud;
import stubserver.Json;
import stubserver.Router;

public final class MenuRoutes {
    private MenuRoutes() {
    }

    public static void register(Router r) {
        r.post("/Api/BaseInfo/MenuInfo/GetAppMenuTreeByUserInfo",
                q -> Crud.sort(Crud.match(q, Crud.where(q.store.all("Menu"), "ParentId", Json.ZERO), "Type"), "Order", false));
    }
}
