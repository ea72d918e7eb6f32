// Stand-in for the Builder app's backend (outside server): /Api/Safe — hidden-danger checks (DangerCheckModel) and the yearly chart.
package stubserver.routes;

import com.google.gson.JsonObject;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import stubserver.Crud;
import stubserver.Json;
import stubserver.Router;

/** The danger checks are HiddenDangerRoutes' table "HiddenDanger" (PId = project; Status 3 = closed). */
public final class SafeRoutes {
    private SafeRoutes() {
    }

    public static void register(Router r) {
        // Safety = the project's danger checks, quality = its quality defects, counted by month of TrackDate in Year.
        r.post("/Api/Safe/HiddenDangerMobile/GetIndexPSlineChart", q -> {
            List<JsonObject> safe = Crud.inProject(q, q.store.all("HiddenDanger"), "PId"), quality = Crud.inProject(q, q.store.all("QualityDefect"), "PId");
            TreeSet<Integer> years = new TreeSet<>();
            for (List<JsonObject> rows : List.of(safe, quality)) for (JsonObject row : rows) years.add(date(row).getYear());
            int year = q.num("Year", OffsetDateTime.now().getYear());
            return Json.obj("MinYear", years.isEmpty() ? year : years.first(), "MaxYear", years.isEmpty() ? year : years.last(), "ThisYear", year,
                    "PCount", new ArrayList<>(), "SafeCount", months(safe, year), "SecurityCount", months(quality, year));
        });
    }

    private static OffsetDateTime date(JsonObject row) {
        return OffsetDateTime.parse(Json.time(Json.str(row, Json.blank(Json.str(row, "TrackDate")) ? "CreateTime" : "TrackDate")));
    }

    /** CountModel {Mon, AllCount, PastCount (closed)} for months 1-12 of the year. */
    private static List<JsonObject> months(List<JsonObject> rows, int year) {
        List<JsonObject> out = new ArrayList<>();
        for (int mon = 1; mon <= 12; mon++) {
            int all = 0, past = 0;
            for (JsonObject row : rows) {
                if (date(row).getYear() != year || date(row).getMonthValue() != mon) continue;
                all++;
                if (Json.integer(row, "Status", 0) == 3) past++;
            }
            out.add(Json.obj("Mon", mon, "AllCount", all, "PastCount", past));
        }
        return out;
    }
}
