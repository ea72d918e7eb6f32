// Stand-in for the Builder app's backend (outside server): /Api/Common/Template and SiteSetting — the app's version history, the site's file settings.
package stubserver.routes;

import stubserver.Router;

public final class TemplateRoutes {
    private TemplateRoutes() {
    }

    public static void register(Router r) {
        r.post("/Api/Common/Template/AppUpdateHistory", q -> AccountRoutes.versions(q.store));
        // "SiteSetting" {FileExt (the suffixes previewed online), MaxFileSize (bytes, as the disk's file sizes)}
        r.post("/Api/Common/SiteSetting/File", q -> q.store.all("SiteSetting").get(0));
    }
}
