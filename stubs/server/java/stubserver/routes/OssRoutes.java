// Stand-in for the Builder app's backend (outside server): Aliyun OSS object storage, path style — PUT /<bucket>/<key> stores, GET serves (signatures not checked).
package stubserver.routes;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import stubserver.Json;
import stubserver.Req;
import stubserver.Router;

/** Answers whatever no route matches. Bytes are the store's blob "bucket/key"; table "OssObject" lists {Bucket, Key, Size, ETag}. */
public final class OssRoutes {
    private OssRoutes() {
    }

    public static void register(Router r) {
        r.otherwise(OssRoutes::object);
    }

    static Object object(Req q) {
        String key = q.path.substring(1);
        int slash = key.indexOf('/');
        if (q.method.equals("PUT") && slash > 0) {
            byte[] bytes = q.bytes();
            String etag = Json.md5Hex(bytes).toUpperCase();
            q.store.blob(key, bytes);
            JsonObject row = q.store.find("OssObject", "Path", key);
            if (row == null) row = q.store.add("OssObject", Json.obj("Path", key, "Bucket", key.substring(0, slash), "Key", key.substring(slash + 1)));
            row.addProperty("Size", bytes.length);
            row.addProperty("ETag", etag);
            return headers(new Router.Raw(200, null, null), bytes);
        }
        if (q.method.equals("GET") || q.method.equals("HEAD")) {
            byte[] bytes = q.store.blob(key);
            if (bytes != null) return headers(new Router.Raw(200, "application/octet-stream", bytes), bytes);
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message><RequestId>"
                    + requestId() + "</RequestId><Key>" + key + "</Key></Error>";
            return new Router.Raw(404, "application/xml", xml.getBytes(StandardCharsets.UTF_8)).header("x-oss-request-id", requestId());
        }
        return new Router.Raw(404, "text/plain", ("no route " + q.path).getBytes(StandardCharsets.UTF_8));
    }

    private static Router.Raw headers(Router.Raw raw, byte[] bytes) {
        return raw.header("ETag", "\"" + Json.md5Hex(bytes).toUpperCase() + "\"").header("x-oss-request-id", requestId())
                .header("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(bytes)));
    }

    private static String requestId() {
        return Json.guid().replace("-", "").toUpperCase();
    }

    /** CRC-64/ECMA-182 as OSS reports it (reflected, initial and final value all ones). */
    static long crc64(byte[] bytes) {
        long crc = ~0L;
        for (byte b : bytes) {
            crc ^= b & 0xff;
            for (int k = 0; k < 8; k++) crc = (crc >>> 1) ^ (0xC96C5795D7870F42L & -(crc & 1));
        }
        return ~crc;
    }
}
