// Stand-in for the Builder app's backend (outside server): the common route shapes — filtered lists, pages, detail, add, update, delete.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Filter specs name a body key and the record field it must equal: "Status" (same name) or "PrjId=ProjectId".
 * A spec whose body value is absent or "" is skipped, so the app's optional filters work as sent.
 */
public final class Crud {
    private Crud() {
    }

    /** Data for routes whose answer is EmptyModel. */
    public static JsonObject empty() {
        return new JsonObject();
    }

    public static List<JsonObject> list(Req q, String table, String... specs) {
        return match(q, q.store.all(table), specs);
    }

    public static List<JsonObject> match(Req q, List<JsonObject> rows, String... specs) {
        List<JsonObject> out = new ArrayList<>(rows);
        for (String spec : specs) {
            String[] kf = spec.split("=", 2);
            String value = q.str(kf[0]);
            if (!Json.blank(value)) out.removeIf(row -> !Json.same(row.get(kf.length > 1 ? kf[1] : kf[0]), value));
        }
        return out;
    }

    public static List<JsonObject> where(List<JsonObject> rows, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) if (Json.same(row.get(field), value)) out.add(row);
        return out;
    }

    /** Records of the caller's current project (field holds the pid claim). */
    public static List<JsonObject> inProject(Req q, List<JsonObject> rows, String field) {
        return where(rows, field, q.pid());
    }

    /** Records where any of the fields contains text (all records when text is blank). */
    public static List<JsonObject> keyword(List<JsonObject> rows, String text, String... fields) {
        if (Json.blank(text)) return new ArrayList<>(rows);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows)
            for (String f : fields) {
                String v = Json.str(row, f);
                if (v != null && v.contains(text.trim())) {
                    out.add(row);
                    break;
                }
            }
        return out;
    }

    /** Sorted by a field (numbers by value, other values as text; absent first). */
    public static List<JsonObject> sort(List<JsonObject> rows, String field, boolean descending) {
        Comparator<JsonObject> c = (a, b) -> compare(Json.str(a, field), Json.str(b, field));
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(descending ? c.reversed() : c);
        return out;
    }

    /** PageResModel {CurrentPage, PageSize, Records, Rows} from body CurrentPage (or PageIndex) and PageSize; all rows when no size. */
    public static JsonObject page(Req q, List<JsonObject> rows) {
        return page(rows, q.num("CurrentPage", q.num("PageIndex", 1)), q.num("PageSize", 0));
    }

    /** The same page of rows for a page number and size given apart from the body (e.g. in a nested Query). */
    public static JsonObject page(List<JsonObject> rows, int page, int size) {
        page = Math.max(1, page);
        List<JsonObject> part = size <= 0 ? rows : rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size));
        return Json.obj("CurrentPage", page, "PageSize", size <= 0 ? rows.size() : size, "Records", rows.size(), "Rows", new ArrayList<>(part));
    }

    /** The record whose Id is the body's key (e.g. "Id"); a 300 "记录不存在" when none. */
    public static JsonObject detail(Req q, String table, String key) {
        JsonObject row = q.store.byId(table, q.str(key));
        if (row == null) throw q.fail("记录不存在");
        return row;
    }

    /** Stores a copy of the body (Id kept when the client chose one, else a new GUID; CreateTime now when absent). */
    public static JsonObject add(Req q, String table) {
        return q.store.add(table, q.body.deepCopy());
    }

    /** Merges the body into the record with the body's Id; a 300 when none. */
    public static JsonObject update(Req q, String table) {
        JsonObject row = detail(q, table, "Id");
        for (Map.Entry<String, JsonElement> e : q.body.entrySet()) row.add(e.getKey(), e.getValue().deepCopy());
        return row;
    }

    /** Update when the body's Id is stored, add otherwise. */
    public static JsonObject save(Req q, String table) {
        return q.store.byId(table, q.str("Id")) != null ? update(q, table) : add(q, table);
    }

    /** Removes the records named by the body's key: one id, a JSON array of ids, or a comma list. */
    public static JsonObject delete(Req q, String table, String key) {
        for (String id : ids(q, key)) q.store.remove(table, id);
        return empty();
    }

    /** The ids a body key carries: one id, a JSON array (also as a string), or a comma list. */
    public static List<String> ids(Req q, String key) {
        List<String> out = new ArrayList<>();
        String v = q.str(key);
        if (Json.blank(v)) return out;
        if (v.trim().startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(v).getAsJsonArray()) out.add(Json.text(e));
        } else {
            for (String s : v.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }

    private static int compare(String a, String b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        try {
            return new BigDecimal(a).compareTo(new BigDecimal(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }
}
