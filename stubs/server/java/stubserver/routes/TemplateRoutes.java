// Stand-in for the Builder app's backend (outside server): /Api/Common/Template — the app's version history.
package stubserver.routes;

import stubserver.Router;

public final class TemplateRoutes {
    private TemplateRoutes() {
    }

    public static void register(Router r) {
        r.post("/Api/Common/Template/AppUpdateHistory", q -> AccountRoutes.versions(q.store));
    }
}
