// Stand-in for the Builder app's backend (outside server): /Api/Doc/RepositoryMobile and RelationRepositoryMobile — the cloud disk (项目 / 企业 / 共享): folders, files kept as OSS objects, rename, delete, copy, move, previews.
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.Crud;
import stubserver.Json;
import stubserver.Req;
import stubserver.Router;

/**
 * Table "Repository" holds FolderBean-shaped items {Id, ParentId (all-zero = root), Type (1 folder, 2 file), Name,
 * SuffixName, Size (bytes, as text), FileId (its "File" record), OssKey (object key in the OSS bucket), SProjectId =
 * ProjectId (owner project), SiteType, BelongingType, RourceType, PermissionType, CreateUserName, CreateTime, EditTime,
 * Describe, Remarks}. The 项目 disk's roots are the items of the project (SiteType 40 when made here); a relation root
 * (企业 BelongingType 4, 共享 2) carries RelationProjectId, the project it is shown to. Below a root, a folder's
 * children are the items whose ParentId is its Id. An all-zero ProjectId means the caller's current project.
 */
public final class RepositoryRoutes {
    private static final String T = "Repository";

    private RepositoryRoutes() {
    }

    public static void register(Router r) {
        for (boolean relation : new boolean[]{false, true}) {
            String p = relation ? "/Api/Doc/RelationRepositoryMobile/" : "/Api/Doc/RepositoryMobile/";
            r.post(p + "GetFolderList", q -> list(q, relation));
            r.post(p + "FolderAdd", q -> addFolder(q, relation));
            r.post(p + "GetWhetherUploadFile", q -> {
                for (JsonObject row : children(q, relation, q.str("BizId", Json.ZERO), q.str("BelongingType")))
                    if (Json.integer(row, "Type", 0) != 1 && fullName(row).equals(q.str("FileName"))) throw q.fail("此位置已经包含同名文件");
                return Crud.empty();
            });
            r.post(p + "FolderUploadFileByOssSerivecId", q -> addFile(q, relation));
            r.post(p + "GetDownloadFileOssUrl", q -> Json.obj("Url", Json.str(item(q, "Id"), "OssKey")));
            r.post(p + "GetFileDetailed", q -> {
                JsonObject f = item(q, "FId");
                return Json.obj("Id", Json.str(f, "Id"), "FileId", Json.str(f, "FileId"), "Name", Json.str(f, "Name"), "SuffixName", Json.str(f, "SuffixName"),
                        "CreateTime", Json.str(f, "CreateTime"), "EditTime", Json.str(f, "EditTime"), "CreateUserName", Json.str(f, "CreateUserName"),
                        "WBSName", "", "Address", "");
            });
            r.post(p + "FolderRename", RepositoryRoutes::rename);
            r.post(p + "FileRename", RepositoryRoutes::rename);
            r.post(p + "FolderFileDel", q -> delete(q, "FolderIds", "FolderFileIds"));
            r.post(p + "FileDel", q -> delete(q, "Ids"));
            r.post(p + "FolderFileMove", q -> {
                for (String id : ids(q, "FolderIds", "FolderFileIds")) place(q, relation, q.store.byId(T, id));
                return new JsonArray();
            });
            r.post(p + "CopyFile", q -> copy(q, relation, "Ids"));
            r.post(p + "CopyFolder", q -> copy(q, relation, "FolderIds"));
        }
        r.post("/Api/Doc/FileMobile/FileWPSPreview", RepositoryRoutes::preview);
        r.post("/Api/Doc/RelationRepositoryMobile/FileWPSPreview", RepositoryRoutes::preview);
    }

    /** The children of ParentId; with a KeyWord, the items anywhere below it whose name holds it. */
    private static Object list(Req q, boolean relation) {
        if (relation && Json.blank(Json.str(q.store.byId("Project", q.pid()), "EnterpriseId"))) throw q.fail("项目没有关联建企通!");
        List<JsonObject> rows = children(q, relation, q.str("ParentId", Json.ZERO), q.str("BelongingType"));
        if (!Json.blank(q.str("KeyWord"))) {
            for (int i = 0; i < rows.size(); i++) rows.addAll(Crud.where(q.store.all(T), "ParentId", Json.str(rows.get(i), "Id")));
            rows = Crud.keyword(rows, q.str("KeyWord"), "Name");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) out.add(view(q, row));
        return out;
    }

    private static List<JsonObject> children(Req q, boolean relation, String parent, String belonging) {
        List<JsonObject> rows = Crud.where(q.store.all(T), "ParentId", parent);
        if (!Json.ZERO.equals(parent)) return rows;
        if (relation) return Crud.where(Crud.where(rows, "RelationProjectId", q.pid()), "BelongingType", belonging);
        rows = Crud.where(Crud.match(q, rows, "SiteType"), "ProjectId", project(q, q.str("ProjectId")));
        rows.removeIf(row -> row.has("RelationProjectId"));
        return rows;
    }

    /** A copy to send: a folder's Size is the bytes of the files below it. */
    private static JsonObject view(Req q, JsonObject row) {
        JsonObject out = row.deepCopy();
        if (Json.integer(row, "Type", 0) == 1) out.addProperty("Size", String.valueOf(size(q, Json.str(row, "Id"))));
        return out;
    }

    private static long size(Req q, String folder) {
        long sum = 0;
        for (JsonObject c : Crud.where(q.store.all(T), "ParentId", folder))
            sum += Json.integer(c, "Type", 0) == 1 ? size(q, Json.str(c, "Id")) : Long.parseLong(Json.str(c, "Size"));
        return sum;
    }

    private static String project(Req q, String id) {
        return Json.blank(id) || Json.ZERO.equals(id) ? q.pid() : id;
    }

    private static JsonObject item(Req q, String key) {
        JsonObject row = q.store.byId(T, q.str(key));
        if (row == null) throw q.fail("文件不存在");
        return row;
    }

    private static String fullName(JsonObject row) {
        return Json.str(row, "Name") + "." + Json.str(row, "SuffixName");
    }

    /** A new item of the caller in folder parent (or at the root of project), at the given site. */
    private static JsonObject make(Req q, String id, String parent, int type, String name, String suffix, long size, String project, int site) {
        String now = Json.now();
        return Json.obj("Id", id, "ParentId", parent, "Type", type, "Name", name, "SuffixName", suffix, "Size", String.valueOf(size),
                "FileId", "", "SProjectId", project, "ProjectId", project, "SiteType", site, "BelongingType", q.num("BelongingType", 2),
                "RourceType", 1, "PermissionType", 20, "CreateUserName", Json.str(q.user(), "RealName"), "CreateTime", now, "EditTime", now,
                "Describe", q.str("Describe", ""), "Remarks", "");
    }

    /** FolderAdd: a new folder with the client's Id (an Id already stored is that folder edited). */
    private static Object addFolder(Req q, boolean relation) {
        JsonObject folder = q.store.byId(T, q.str("Id"));
        if (folder != null) {
            folder.addProperty("Name", q.str("Name"));
            folder.addProperty("Describe", q.str("Describe", ""));
            folder.addProperty("EditTime", Json.now());
            return folder;
        }
        return q.store.add(T, make(q, q.str("Id"), q.str("ParentId", Json.ZERO), 1, q.str("Name"), "", 0, project(q, q.str("ProjectId")),
                relation ? q.num("SiteType", 0) : 40));
    }

    /** FolderUploadFileByOssSerivecId: the object uploaded under OssServiceId becomes a file in folder BizId. */
    private static Object addFile(Req q, boolean relation) {
        String key = q.str("OssServiceId"), name = q.str("FileName");
        byte[] bytes = q.store.blob(Json.str(q.store.all("OssSetting").get(0), "Bucket") + "/" + key);
        if (bytes == null) throw q.fail("文件不存在");
        JsonObject record = FileRoutes.save(q, name, bytes, q.str("BizId"), q.str("BizCode"));
        JsonObject file = make(q, Json.guid(), q.str("BizId", Json.ZERO), 2, Json.str(record, "Name"), Json.str(record, "SuffixName"), bytes.length,
                project(q, q.str("ProjectId")), relation ? q.num("SiteType", 0) : 40);
        file.addProperty("FileId", Json.str(record, "Id"));
        file.addProperty("OssKey", key);
        if (!Json.blank(q.str("CreateTime"))) file.addProperty("CreateTime", Json.time(q.str("CreateTime")));
        q.store.add(T, file);
        return Crud.empty();
    }

    private static Object rename(Req q) {
        JsonObject row = item(q, "RffId");
        row.addProperty("Name", q.str("NewName"));
        row.addProperty("EditTime", Json.now());
        return view(q, row);
    }

    /** Deletes the items named by the keys, with everything below them. */
    private static Object delete(Req q, String... keys) {
        for (String id : ids(q, keys)) drop(q, id);
        return new JsonArray();
    }

    private static void drop(Req q, String id) {
        for (JsonObject c : Crud.where(q.store.all(T), "ParentId", id)) drop(q, Json.str(c, "Id"));
        q.store.remove(T, id);
    }

    private static List<String> ids(Req q, String... keys) {
        List<String> out = new ArrayList<>();
        for (String key : keys) out.addAll(Crud.ids(q, key));
        return out;
    }

    /** Puts the item into folder FolderId, or at the root of the disk (SProjectId's, or the caller's project). */
    private static void place(Req q, boolean relation, JsonObject row) {
        if (row == null) return;
        String folder = q.str("FolderId", Json.ZERO);
        row.addProperty("ParentId", folder);
        row.addProperty("EditTime", Json.now());
        JsonObject target = q.store.byId(T, folder);
        if (target != null) {
            for (String f : new String[]{"ProjectId", "SProjectId", "SiteType"}) row.add(f, target.get(f));
        } else if (relation) {
            row.addProperty("RelationProjectId", q.pid());
            row.addProperty("BelongingType", q.num("BelongingType", 2));
        } else {
            row.remove("RelationProjectId");
            row.addProperty("ProjectId", project(q, q.str("SProjectId")));
            row.addProperty("SProjectId", project(q, q.str("SProjectId")));
            row.addProperty("SiteType", 40);
        }
    }

    /** CopyFile / CopyFolder: a copy (folders with everything below them) of each named item in folder FolderId. */
    private static Object copy(Req q, boolean relation, String key) {
        for (String id : ids(q, key)) {
            JsonObject row = q.store.byId(T, id);
            if (row != null) place(q, relation, duplicate(q, row, Json.ZERO));
        }
        return new JsonArray();
    }

    private static JsonObject duplicate(Req q, JsonObject row, String parent) {
        JsonObject copy = row.deepCopy();
        copy.addProperty("Id", Json.guid());
        copy.addProperty("ParentId", parent);
        copy.addProperty("CreateTime", Json.now());
        copy.addProperty("EditTime", Json.now());
        for (JsonObject c : Crud.where(q.store.all(T), "ParentId", Json.str(row, "Id"))) duplicate(q, c, Json.str(copy, "Id"));
        return q.store.add(T, copy);
    }

    /** FileWPSPreview: Type "img", "video" or the suffix, and a Url the file's bytes are served from (its OSS object here). */
    private static Object preview(Req q) {
        JsonObject f = q.store.byId(T, q.str("Id"));
        if (f == null) f = q.store.find(T, "FileId", q.str("Id"));
        if (f == null) throw q.fail("文件不存在");
        String ext = Json.str(f, "SuffixName").toLowerCase();
        String type = FileRoutes.kind(ext);
        return Json.obj("Id", Json.str(f, "Id"), "FileId", Json.str(f, "FileId"), "Name", Json.str(f, "Name"), "FileName", fullName(f),
                "SuffixName", ext, "Ext", ext, "Type", type, "Szie", Double.parseDouble(Json.str(f, "Size")),
                "Url", q.server.url() + "/" + Json.str(q.store.all("OssSetting").get(0), "Bucket") + "/" + Json.str(f, "OssKey"));
    }
}
