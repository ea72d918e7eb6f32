// Stand-in for the Builder app's backend (outside server): /Api/Quality — quality defects and checkings (QsTrackDeatilModelV4).
package stubserver.routes;

import stubserver.Router;

/** Tables "QualityDefect" and "QualityChecking" hold QsTrackDeatilModelV4-shaped records (PId = project). */
public final class QualityRoutes {
    private QualityRoutes() {
    }

    public static void register(Router r) {
        r.post("/Api/Quality/QualityDefectMobile/GetQualityDefectDeatil", q -> q.store.byId("QualityDefect", q.str("Id")));
        r.post("/Api/Quality/QualityCheckingMobile/GetQualityCheckingDeatil", q -> q.store.byId("QualityChecking", q.str("Id")));
    }
}
