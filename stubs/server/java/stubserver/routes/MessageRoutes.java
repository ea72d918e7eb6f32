// Stand-in for the Builder app's backend (outside server): /Api/BaseInfo/MessageMobile — the user's messages and their read/remind flags.
package stubserver.routes;

import com.google.gson.JsonObject;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;

import stubserver.Json;
import stubserver.Router;

/**
 * Table "Message" holds MsgV2ItemModel-shaped messages (ProId "" for system ones); "MessageReceiver" one row per
 * receiving user {Id (= MessageReceiverId), MessageId, MessageReceiveUserId, IsRemind, IsLook, ModifyTime}.
 */
public final class MessageRoutes {
    private MessageRoutes() {
    }

    public static void register(Router r) {
        r.post("/Api/BaseInfo/MessageMobile/GetMyMobileAllMessages", q -> {
            OffsetDateTime since = OffsetDateTime.parse(Json.time(q.str("StartTime", "1900-01-01")));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject rec : q.store.where("MessageReceiver", "MessageReceiveUserId", q.uid())) {
                JsonObject m = q.store.byId("Message", Json.str(rec, "MessageId"));
                if (m == null || !(Json.blank(Json.str(m, "ProId")) || Json.same(m.get("ProId"), q.pid()))) continue;
                if (changed(m, rec).isBefore(since)) continue;
                out.add(view(m, rec));
            }
            return out;
        });
    }

    /** The message as this receiver sees it. */
    static JsonObject view(JsonObject m, JsonObject rec) {
        JsonObject v = m.deepCopy();
        for (String k : new String[]{"IsRemind", "IsLook", "MessageReceiveUserId"}) v.add(k, rec.get(k));
        v.addProperty("MessageReceiverId", Json.str(rec, "Id"));
        return v;
    }

    /** The latest of the message's release/creation and the receiver's last change. */
    private static OffsetDateTime changed(JsonObject m, JsonObject rec) {
        OffsetDateTime last = OffsetDateTime.parse("0001-01-01T00:00:00Z");
        for (String t : new String[]{Json.str(m, "CreateTime"), Json.str(m, "ReleaseTime"), Json.str(rec, "ModifyTime")})
            if (!Json.blank(t) && OffsetDateTime.parse(Json.time(t)).isAfter(last)) last = OffsetDateTime.parse(Json.time(t));
        return last;
    }
}
