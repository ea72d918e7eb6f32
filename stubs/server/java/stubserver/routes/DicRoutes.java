// Stand-in for the Builder app's backend (outside server): /Api/BaseInfo/Dic — dictionary items by dictionary code.
package stubserver.routes;

import stubserver.Router;

/** Items live in "DicItem" {DicCode, Code, Name}. */
public final class DicRoutes {
    private DicRoutes() {
    }

    public static void register(Router r) {
        r.post("/Api/BaseInfo/Dic/GetDicItemByDicCode", q -> q.store.where("DicItem", "DicCode", q.str("Id")));
    }
}
