// Stand-in for the Builder app's backend (outside server): /Api/Schedule/MonitorRestructure — site cameras, their live streams and PTZ commands.
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Crud;
import stubserver.Json;
import stubserver.Req;
import stubserver.Router;

/**
 * Table "Monitor" holds MonitorGroupItemModel-shaped cameras {Id, MonitorName, MonitorGroup, ProjectId, IsOnline, MonitorType (2
 * GBS, others AL), DeviceId, ChannelId, Code, ThumbnailPath, ...}. StartPlay stores PlayStartTime on the camera and answers
 * stream addresses made from it; each PTZ request body is appended to its "Commands" with the route name as "Api".
 */
public final class MonitorRoutes {
    private static final String T = "Monitor", API = "/Api/Schedule/MonitorRestructure/";
    /** The AL stream list in the order the app reads it: 0 原画, 1 流畅, 2 高清. */
    private static final String[] QUALITIES = {"origin", "smooth", "hd"};

    private MonitorRoutes() {
    }

    public static void register(Router r) {
        r.post(API + "GetMonitorConfigListByGroup", q -> {
            Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
            for (JsonObject camera : Crud.inProject(q, q.store.all(T), "ProjectId"))
                groups.computeIfAbsent(Json.str(camera, "MonitorGroup"), g -> new ArrayList<>()).add(camera);
            List<JsonObject> rows = new ArrayList<>();
            groups.forEach((name, cameras) -> rows.add(Json.obj("ProjectId", q.pid(), "GroupName", name, "Group", cameras)));
            return Crud.page(q, rows);
        });
        r.post(API + "StartPlay", q -> {
            JsonObject camera = camera(q, "Id");
            if (Json.integer(camera, "IsOnline", 0) == 0) throw q.fail("当前监控不在线");
            String now = Json.now(), live = q.server.url() + "/live/";
            camera.addProperty("PlayStartTime", now);
            if (Json.blank(q.str("VideoOutProtocol"))) {
                String code = Json.str(camera, "Code");
                return Json.obj("StreamID", code, "FLV", live + code + ".flv", "HLS", live + code + ".m3u8",
                        "RTMP", live.replaceFirst("^http", "rtmp") + code, "RTSP", live.replaceFirst("^http", "rtsp") + code,
                        "ChannelName", Json.str(camera, "MonitorName"), "StartAt", now, "RealtimeRecord", false);
            }
            List<JsonObject> streams = new ArrayList<>();
            for (String quality : QUALITIES)
                streams.add(Json.obj("RequestId", Json.guid(), "Url", live + Json.str(camera, "DeviceId") + "/" + Json.str(camera, "ChannelId") + "/"
                        + quality + "." + q.str("VideoOutProtocol"), "ExpireTime", Json.later(20 * 60), "SnapURL", ""));
            return streams;
        });
        r.post(API + "GBSTouch", q -> {
            JsonObject camera = camera(q, "Id");
            camera.addProperty("TouchTime", Json.now());
            return Json.str(camera, "Code");
        });
        r.post(API + "GBSPTZControl", q -> command(q, camera(q, "Id"), "GBSPTZControl"));
        r.post(API + "ContinuousMove", q -> command(q, camera(q, "DeviceId"), "ContinuousMove"));
        r.post(API + "StopMove", q -> command(q, camera(q, "DeviceId"), "StopMove"));
    }

    /** The camera whose Id (or DeviceId) the body's key names. */
    private static JsonObject camera(Req q, String key) {
        JsonObject camera = q.store.find(T, key, q.str(key));
        if (camera == null) throw q.fail("监控不存在");
        return camera;
    }

    private static JsonObject command(Req q, JsonObject camera, String api) {
        if (!camera.has("Commands")) camera.add("Commands", new JsonArray());
        JsonObject sent = q.body.deepCopy();
        sent.addProperty("Api", api);
        camera.getAsJsonArray("Commands").add(sent);
        return Crud.empty();
    }
}
