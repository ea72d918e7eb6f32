// Stand-in for the Builder app's backend (outside server): the in-memory data — tables of JSON records in the app's model shapes, plus stored file bytes.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One per server instance. Tables are named by entity ("User", "Project", "File", ...); each record is a live
 * JsonObject whose field names are the app's model field names. Tests may read and change records directly.
 * Bytes (uploaded files, OSS objects "bucket/key") are held apart, by key.
 */
public final class Store {
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, byte[]> blobs = new LinkedHashMap<>();

    /** The live list of a table (created empty when first named). */
    public synchronized List<JsonObject> all(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    public synchronized JsonObject byId(String table, Object id) {
        return find(table, "Id", id);
    }

    /** The first record whose field loosely equals value, or null. */
    public synchronized JsonObject find(String table, String field, Object value) {
        for (JsonObject row : all(table)) if (Json.same(row.get(field), value)) return row;
        return null;
    }

    public synchronized List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : all(table)) if (Json.same(row.get(field), value)) out.add(row);
        return out;
    }

    /** Adds the record, keeping an Id the client chose; a missing, empty or all-zero Id gets a new GUID, a missing CreateTime now. */
    public synchronized JsonObject add(String table, JsonObject row) {
        String id = Json.str(row, "Id");
        if (Json.blank(id) || Json.ZERO.equals(id)) row.addProperty("Id", Json.guid());
        if (Json.blank(Json.str(row, "CreateTime"))) row.addProperty("CreateTime", Json.now());
        all(table).add(row);
        return row;
    }

    public synchronized boolean remove(String table, Object id) {
        return all(table).removeIf(row -> Json.same(row.get("Id"), id));
    }

    public synchronized byte[] blob(String key) {
        return blobs.get(key);
    }

    public synchronized void blob(String key, byte[] bytes) {
        blobs.put(key, bytes);
    }

    /** Seed: every array member becomes a table; "Blobs" is a map of key → base64 bytes. Other members (e.g. "_about") are ignored. */
    public synchronized void load(JsonObject seed) {
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                for (JsonElement row : e.getValue().getAsJsonArray()) all(e.getKey()).add(row.getAsJsonObject().deepCopy());
            } else if (e.getKey().equals("Blobs")) {
                for (Map.Entry<String, JsonElement> b : e.getValue().getAsJsonObject().entrySet())
                    blob(b.getKey(), Base64.getDecoder().decode(b.getValue().getAsString()));
            }
        }
    }
}
