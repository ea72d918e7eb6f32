// Stand-in for the Builder app's backend (outside server): /Api/BaseInfo/MessageMobile — the user's messages and their read/remind flags.
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;

import stubserver.Crud;
import stubserver.Json;
import stubserver.Req;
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
        r.post("/Api/BaseInfo/MessageMobile/GetMyMessageDeatiled", q -> {
            JsonObject m = q.store.byId("Message", q.str("Id"));
            for (JsonObject rec : q.store.where("MessageReceiver", "MessageId", q.str("Id")))
                if (m != null && Json.same(rec.get("MessageReceiveUserId"), q.uid())) return view(m, rec);
            return null;
        });
        r.post("/Api/BaseInfo/MessageMobile/SetMessageLooked", q -> mark(receiver(q, q.str("MessageReceiverId")), "IsLook", true));
        r.post("/Api/BaseInfo/MessageMobile/SetMessageDel", q -> {
            JsonObject rec = receiver(q, q.str("MessageReceiverId", q.str("Id")));
            rec.addProperty("Status", 3);
            rec.addProperty("ModifyTime", Json.now());
            return Crud.empty();
        });
        // The "all" forms name no type: every one of the caller's messages.
        r.post("/Api/BaseInfo/MessageMobile/SetMessagesLooked", q -> {
            for (JsonObject rec : named(q, q.bool("AllReaded"), "MessageReceiverId")) mark(rec, "IsLook", true);
            return Crud.empty();
        });
        r.post("/Api/BaseInfo/MessageMobile/SetMessagesUnRemind", q -> {
            for (JsonObject rec : named(q, q.bool("AllUnRemined"), "UserId")) mark(rec, "IsRemind", false);
            return Crud.empty();
        });
    }

    /** The caller's receiver row by its Id; a 300 when the caller holds none. */
    private static JsonObject receiver(Req q, String id) {
        JsonObject rec = q.store.byId("MessageReceiver", id);
        if (rec == null || !Json.same(rec.get("MessageReceiveUserId"), q.uid())) throw q.fail("消息不存在");
        return rec;
    }

    /** All the caller's receiver rows, or those the body's Messages name by their receiver id (held in key). */
    private static List<JsonObject> named(Req q, boolean all, String key) {
        if (all) return q.store.where("MessageReceiver", "MessageReceiveUserId", q.uid());
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement m : q.body.has("Messages") ? q.body.getAsJsonArray("Messages") : new JsonArray())
            out.add(receiver(q, Json.str(m.getAsJsonObject(), key)));
        return out;
    }

    /** Sets the flag and marks the row changed now, so the next incremental fetch returns it. */
    private static JsonObject mark(JsonObject rec, String flag, boolean value) {
        rec.addProperty(flag, value);
        rec.addProperty("ModifyTime", Json.now());
        return Crud.empty();
    }

    /** The message as this receiver sees it. */
    static JsonObject view(JsonObject m, JsonObject rec) {
        JsonObject v = m.deepCopy();
        for (String k : new String[]{"IsRemind", "IsLook", "MessageReceiveUserId"}) v.add(k, rec.get(k));
        v.addProperty("MessageReceiverId", Json.str(rec, "Id"));
        if (Json.integer(rec, "Status", 0) == 3) v.addProperty("Status", 3);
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
