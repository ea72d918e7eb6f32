// Stand-in for the Builder app's backend (outside server): the project knowledge base — /Api/Doc/ProjectKnowledgeBaseMobile, its /AppData listing and KnowledgeUploadFile.
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.Crud;
import stubserver.Json;
import stubserver.Req;
import stubserver.Router;

/**
 * Table "KnowledgeFolder" holds DocFolderItemModel-shaped folders {Id, ProjectId, ParentId, Name, Describe, CreateUser,
 * CreateUserName, CreateTime, EditTime, RourceType, RFPermissions:[{Id, RFId, Type (10 viewer, 20 operator), UserType, UserId,
 * UserName}]}; the caller's PermissionType (20 for the creator and operators, else 10) is added when answering. Table
 * "KnowledgeFile" holds DocFileItemModel-shaped files {Id, ProjectId, RFId (folder), FileId (its "File" record), FileName (no
 * suffix), SuffixName, Type (1 image, 2 video, 0 other), FileUrl, CreateTime, ...}.
 */
public final class KnowledgeRoutes {
    private static final String FOLDERS = "KnowledgeFolder", FILES = "KnowledgeFile";

    private KnowledgeRoutes() {
    }

    public static void register(Router r) {
        r.post("/AppData/ProjectKnowledgeData/GetAllFolderFiles", q -> {
            List<JsonObject> folders = new ArrayList<>();
            for (JsonObject folder : Crud.inProject(q, q.store.all(FOLDERS), "ProjectId")) folders.add(forCaller(q, folder));
            return Json.obj("FolderList", folders, "FilleList", Crud.inProject(q, q.store.all(FILES), "ProjectId"));
        });
        r.post("/Api/Doc/ProjectKnowledgeBaseMobile/FolderAdd", q -> {
            JsonObject folder = q.store.byId(FOLDERS, q.str("Id"));
            if (folder == null) {
                JsonObject user = q.user();
                folder = q.store.add(FOLDERS, Json.obj("Id", q.str("Id"), "ProjectId", q.pid(), "ParentId", q.str("ParentId", Json.ZERO),
                        "Type", 1, "RourceType", 1, "ISAllVisible", false, "FileId", "", "WBSId", Json.ZERO, "CreateUser", q.uid(),
                        "CreateUserName", user == null ? "" : Json.str(user, "RealName"), "CreateTime", Json.now()));
            }
            folder.addProperty("Name", q.str("Name"));
            folder.addProperty("Describe", q.str("Describe", ""));
            folder.addProperty("EditTime", Json.now());
            if (q.body.get("Power") != null && q.body.get("Power").isJsonObject()) permissions(folder, q.body.getAsJsonObject("Power"));
            return forCaller(q, folder);
        });
        r.post("/Api/Doc/ProjectKnowledgeBaseMobile/GetFolderDetailed", q -> {
            JsonObject folder = q.store.byId(FOLDERS, q.str("FId"));
            if (folder == null) throw q.fail("文件夹不存在");
            JsonObject parent = q.store.byId(FOLDERS, Json.str(folder, "ParentId"));
            JsonObject detail = folder.deepCopy();
            detail.addProperty("ParentName", parent == null ? "" : Json.str(parent, "Name"));
            return detail;
        });
        r.post("/Api/Doc/ProjectKnowledgeBaseMobile/FolderPowerConfig", q -> {
            JsonObject first = null;
            for (String id : Crud.ids(q, "FolderId")) {
                JsonObject folder = q.store.byId(FOLDERS, id);
                if (folder == null) throw q.fail("文件夹不存在");
                permissions(folder, q.body);
                if (first == null) first = folder;
            }
            if (first == null) throw q.fail("文件夹不存在");
            return forCaller(q, first);
        });
        r.post("/Api/Doc/ProjectKnowledgeBaseMobile/FolderFileRename", q -> {
            JsonObject file = q.store.byId(FILES, q.str("RffId"));
            if (file == null) throw q.fail("文件不存在");
            file.addProperty("FileName", q.str("NewName"));
            file.addProperty("EditTime", Json.now());
            return Crud.empty();
        });
        r.post("/Api/Doc/ProjectKnowledgeBaseMobile/FolderFileDel", q -> {
            for (String id : Crud.ids(q, "FolderIds")) deleteFolder(q, id);
            for (String id : Crud.ids(q, "FolderFileIds")) q.store.remove(FILES, id);
            return Crud.empty();
        });
        r.post("/Api/Doc/File/KnowledgeUploadFile", q -> {
            JsonObject stored = FileRoutes.saveUploads(q, q.str("bizId"), q.str("bizCode")).get(0), user = q.user();
            String suffix = Json.str(stored, "SuffixName");
            return q.store.add(FILES, Json.obj("Id", Json.guid(), "ProjectId", q.pid(), "RFId", q.str("bizId", Json.ZERO),
                    "FileId", Json.str(stored, "Id"), "FileName", Json.str(stored, "Name"), "SuffixName", suffix,
                    "Type", AlbumRoutes.mediaType(suffix), "FileUrl", Json.str(stored, "FileUrl"), "WBSId", Json.ZERO, "RourceType", 1,
                    "CreateUserName", user == null ? "" : Json.str(user, "RealName"), "CreateTime", Json.str(stored, "CreateTime"),
                    "EditTime", Json.now()));
        });
    }

    /** The folder as the caller sees it: with their PermissionType. */
    private static JsonObject forCaller(Req q, JsonObject folder) {
        boolean operator = Json.same(folder.get("CreateUser"), q.uid());
        JsonElement perms = folder.get("RFPermissions");
        if (perms != null && perms.isJsonArray())
            for (JsonElement p : perms.getAsJsonArray())
                operator |= Json.integer(p.getAsJsonObject(), "Type", 0) == 20 && Json.same(p.getAsJsonObject().get("UserId"), q.uid());
        JsonObject out = folder.deepCopy();
        out.addProperty("PermissionType", operator ? 20 : 10);
        return out;
    }

    /** Replaces the folder's permissions with a FolderPowerWrapModel's BrowsePower (Type 10) and OperationPower (Type 20). */
    private static void permissions(JsonObject folder, JsonObject power) {
        JsonArray out = new JsonArray();
        for (String[] kind : new String[][]{{"BrowsePower", "10"}, {"OperationPower", "20"}}) {
            JsonElement people = power.get(kind[0]);
            if (people == null || !people.isJsonArray()) continue;
            for (JsonElement p : people.getAsJsonArray())
                out.add(Json.obj("Id", Json.guid(), "RFId", Json.str(folder, "Id"), "Type", Integer.parseInt(kind[1]), "UserType", 1,
                        "UserId", Json.str(p.getAsJsonObject(), "Id"), "UserName", Json.str(p.getAsJsonObject(), "Name")));
        }
        folder.add("RFPermissions", out);
    }

    private static void deleteFolder(Req q, String id) {
        for (JsonObject child : q.store.where(FOLDERS, "ParentId", id)) deleteFolder(q, Json.str(child, "Id"));
        q.store.all(FILES).removeIf(file -> Json.same(file.get("RFId"), id));
        q.store.remove(FOLDERS, id);
    }
}
