// Stand-in for the Builder app's backend (outside server): /Api/Common/ActionCache — the MD5 of what a data route answers now.
package stubserver.routes;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Json;
import stubserver.Router;

/** Meta {Url, ArgJson} runs route Url with ArgJson as the caller and hashes its data; DataVer counts the changes seen ("ActionCache" table). */
public final class ActionCacheRoutes {
    private ActionCacheRoutes() {
    }

    public static void register(Router r) {
        r.post("/Api/Common/ActionCache/Meta", q -> {
            String url = q.str("Url"), arg = q.str("ArgJson", "{}");
            JsonElement data = q.server.router().call(q, url, arg);
            String md5 = data == null ? "" : Json.md5(Json.GSON.toJson(data)), key = q.uid() + "|" + q.pid() + "|" + url + "|" + arg;
            JsonObject meta = q.store.find("ActionCache", "Key", key);
            if (meta == null) meta = q.store.add("ActionCache", Json.obj("Key", key, "DataMd5", md5, "DataVer", 1));
            if (!md5.equals(Json.str(meta, "DataMd5"))) {
                meta.addProperty("DataMd5", md5);
                meta.addProperty("DataVer", meta.get("DataVer").getAsInt() + 1);
            }
            return Json.obj("Arg", arg, "DataVer", meta.get("DataVer"), "DataMd5", md5, "Date", Json.now());
        });
    }
}
