// Stand-in for the Builder app's backend (outside server): /MsgPackList/GetMsgPack — WBS records packed with MessagePack for the big-data test screen.
package stubserver.routes;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;

import stubserver.Router;

/**
 * The body is a JSON string holding the Base64 of one MessagePack array of "size" records, each an array of the WBS
 * fields in the screen's order (sid, Id, ParentId, Number, Name, Type, DrawingNum, Unit, DrawingCount, IdentityId,
 * Parents, HasChildren, HasProcess, BAK1-3), taken from the stored "Wbs" records in turn.
 */
public final class MsgPackRoutes {
    private MsgPackRoutes() {
    }

    public static void register(Router r) {
        r.open("/MsgPackList/GetMsgPack", q -> {
            List<JsonObject> wbs = q.store.all("Wbs");
            int size = wbs.isEmpty() ? 0 : q.num("size", 0);
            MessageBufferPacker p = MessagePack.newDefaultBufferPacker();
            p.packArrayHeader(size);
            for (int i = 0; i < size; i++) {
                JsonObject w = wbs.get(i % wbs.size());
                p.packArrayHeader(16);
                p.packInt(i + 1);
                for (String f : new String[]{"Id", "ParentId", "Number", "Name"}) p.packString(text(w, f));
                p.packInt(w.has("Type") ? w.get("Type").getAsInt() : 0);
                p.packString(text(w, "DrawingNum"));
                p.packString(text(w, "Unit"));
                p.packDouble(w.has("DrawingCount") ? w.get("DrawingCount").getAsDouble() : 0);
                p.packInt(w.has("IdentityId") ? w.get("IdentityId").getAsInt() : 0);
                p.packString(text(w, "Parents"));
                p.packBoolean(w.has("HasChildren") && w.get("HasChildren").getAsBoolean());
                p.packBoolean(w.has("HasProcess") && w.get("HasProcess").getAsBoolean());
                for (String f : new String[]{"BAK1", "BAK2", "BAK3"}) p.packString(text(w, f));
            }
            p.close();
            String body = "\"" + Base64.getEncoder().encodeToString(p.toByteArray()) + "\"";
            return new Router.Raw(200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        });
    }

    private static String text(JsonObject w, String field) {
        JsonElement v = w.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
