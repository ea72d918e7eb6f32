// Stand-in for the Builder app's backend (outside server): /AppData — the cache lists the background services download for the current project.
package stubserver.routes;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.Crud;
import stubserver.Json;
import stubserver.Req;
import stubserver.Router;

/** Each list is its table's rows whose PrjId is the caller's current project (pid claim), in the app's model shapes. */
public final class AppDataRoutes {
    private static final String[][] LISTS = {{"/AppData/WBSData/GetWBSList", "Wbs"}, {"/AppData/WBSData/GetProcessList", "Process"},
            {"/AppData/WBSData/GetWBSProcessList", "WbsProcess"}, {"/AppData/ProgressData/GetMarkTree", "PositionMark"},
            {"/AppData/ProgressData/GetWBSList", "ProgressWbs"}, {"/AppData/ProgressData/GetProgressList", "Progress"},
            {"/AppData/ConstructionTemplateData/GetTemplateContentByProject", "ConsTemplate"},
            {"/AppData/ConstructionTemplateData/GetConstructionRecord", ConstructionRecordRoutes.TABLE}};
    /** QsTrack V4 lists (with the caller's EditableList) and their history lists: route, table[, field]. */
    private static final String[][] TRACKS = {{"/AppData/HiddenDangerData/GetHiddenDangers", "HiddenDangerV4"},
            {"/AppData/QualityDefectData/GetQualityDefectDeatilList", "QualityDefect"},
            {"/AppData/QualityCheckingData/GetQualityCheckingDetailList", "QualityChecking"},
            {"/AppData/HiddenDangerData/GetHistoryHDangerOrglist", "HiddenDangerV4", "Org"},
            {"/AppData/HiddenDangerData/GetHistoryHDangerQuestionTypelist", "HiddenDangerV4", "QuestionType"},
            {"/AppData/QualityDefectData/GetHistoryQDefectOrglist", "QualityDefect", "Org"},
            {"/AppData/QualityDefectData/GetHistoryQDefectQuestionTypelist", "QualityDefect", "QuestionType"}};

    private AppDataRoutes() {
    }

    public static void register(Router r) {
        for (String[] list : LISTS) r.post(list[0], q -> Crud.inProject(q, q.store.all(list[1]), "PrjId"));
        r.post("/AppData/ConstructionTemplateData/GetSortClass", q -> templateGroups(q));
        for (String[] t : TRACKS) r.post(t[0], q -> t.length == 2 ? QsTrackRoutes.list(q, t[1]) : QsTrackRoutes.distinct(q, t[1], t[2]));
    }

    /** The project's template groups, each with TemplateList: the project's templates whose ClassId is the group. */
    private static List<JsonObject> templateGroups(Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject group : Crud.inProject(q, q.store.all("ConsTemplateGroup"), "PrjId")) {
            JsonObject row = group.deepCopy();
            row.add("TemplateList", Json.tree(Crud.where(Crud.inProject(q, q.store.all("ConsTemplate"), "PrjId"), "ClassId", group.get("Id"))));
            out.add(row);
        }
        return out;
    }
}
