// Stand-in for the Builder app's backend (outside server): /Api/BaseInfo/EnterpriseInfo — enterprises and the user's platforms.
package stubserver.routes;

import stubserver.Router;

public final class EnterpriseRoutes {
    private EnterpriseRoutes() {
    }

    public static void register(Router r) {
        r.post("/Api/BaseInfo/EnterpriseInfo/GetSwitchPlatformList", q -> AccountRoutes.otherPlatforms(q.store, q.user(), q.site()));
    }
}
