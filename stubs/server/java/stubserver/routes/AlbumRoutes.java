// Stand-in for the Builder app's backend (outside server): /Api/Doc/Album and the /Api/Doc/RepositoryMobile routes the album uses — the project repository of folders and files.
package stubserver.routes;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.Crud;
import stubserver.Json;
import stubserver.Req;
import stubserver.Router;

/**
 * Table "Repository" holds the 项目 disk in FolderBean shape {Id, ParentId (all-zero = root), Type (1 folder, 2 file), Name (a
 * file's without its suffix), SuffixName, Size (bytes, as text), FileId (its "File" record), SProjectId = ProjectId, SiteType 40,
 * BelongingType, RourceType 1, PermissionType 20, CreateUserName, CreateTime, EditTime, Describe, Remarks}. The album is a
 * second read of it that keeps folders, images and videos. An all-zero ProjectId means the caller's current project.
 */
public final class AlbumRoutes {
    static final String TABLE = "Repository";
    private static final List<String> IMAGES = List.of("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEOS = List.of("mp4", "mov", "avi", "flv", "3gp", "mkv", "wmv");

    private AlbumRoutes() {
    }

    public static void register(Router r) {
        r.post("/Api/Doc/Album/GetFolderAlbums", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject item : children(q, q.str("RFId", Json.ZERO), project(q, "ProjectId")))
                if (isFolder(item) || fileType(item) > 0) out.add(album(q, item));
            return out;
        });
        r.post("/Api/Doc/Album/GetFileDetailed", q -> {
            JsonObject file = item(q, "FId").deepCopy();
            file.addProperty("FileName", Json.str(file, "Name"));
            file.addProperty("RFId", Json.str(file, "ParentId"));
            file.addProperty("Type", fileType(file));
            file.addProperty("FileUrl", FileRoutes.DOWNLOAD + Json.str(file, "FileId"));
            return file;
        });
        r.post("/Api/Doc/FileMobile/FileWPSPreview", q -> {
            JsonObject file = item(q, "Id");
            String suffix = Json.str(file, "SuffixName");
            int type = fileType(file);
            return Json.obj("Id", Json.str(file, "Id"), "FileId", Json.str(file, "FileId"), "Name", Json.str(file, "Name"),
                    "FileName", Json.str(file, "Name") + "." + suffix, "SuffixName", suffix, "Ext", suffix,
                    "Type", type == 2 ? "video" : type == 1 ? "img" : suffix, "Szie", Json.integer(file, "Size", 0),
                    "FileUrl", FileRoutes.DOWNLOAD + Json.str(file, "FileId"),
                    "Url", q.server.url() + FileRoutes.DOWNLOAD + Json.str(file, "FileId") + "&token=" + q.token());
        });
        r.post("/Api/Doc/RepositoryMobile/FolderAdd", q -> {
            JsonObject folder = q.store.byId(TABLE, q.str("Id"));
            if (folder == null) {
                folder = newItem(q, q.str("ParentId", Json.ZERO), 1, q.str("Name"), "");
                folder.addProperty("Id", q.str("Id"));
                folder.addProperty("Size", "0");
                folder.addProperty("FileId", "");
                folder = q.store.add(TABLE, folder);
            }
            folder.addProperty("Name", q.str("Name"));
            folder.addProperty("Describe", q.str("Describe", ""));
            folder.addProperty("EditTime", Json.now());
            return folder;
        });
        r.post("/Api/Doc/RepositoryMobile/GetWhetherUploadFile", q -> {
            for (JsonObject item : children(q, q.str("BizId", Json.ZERO), project(q, "ProjectId")))
                if (!isFolder(item) && (Json.str(item, "Name") + "." + Json.str(item, "SuffixName")).equals(q.str("FileName")))
                    throw q.fail("此位置已经包含同名文件");
            return Crud.empty();
        });
        r.post("/Api/Doc/RepositoryMobile/FolderUploadFileByOssSerivecId", q -> {
            byte[] bytes = q.store.blob(Json.str(q.store.all("OssSetting").get(0), "Bucket") + "/" + q.str("OssServiceId"));
            if (bytes == null) throw q.fail("文件不存在");
            JsonObject file = FileRoutes.save(q, q.str("FileName"), bytes, q.str("BizId"), q.str("BizCode"));
            JsonObject item = newItem(q, q.str("BizId", Json.ZERO), 2, Json.str(file, "Name"), Json.str(file, "SuffixName"));
            item.addProperty("Size", String.valueOf(bytes.length));
            item.addProperty("FileId", Json.str(file, "Id"));
            item.addProperty("OssKey", q.str("OssServiceId"));
            if (!Json.blank(q.str("CreateTime"))) item.addProperty("CreateTime", Json.time(q.str("CreateTime")));
            q.store.add(TABLE, item);
            return Crud.empty();
        });
        r.post("/Api/Doc/RepositoryMobile/FolderRename", AlbumRoutes::rename);
        r.post("/Api/Doc/RepositoryMobile/FileRename", AlbumRoutes::rename);
        r.post("/Api/Doc/RepositoryMobile/FileDel", q -> delete(q, Crud.ids(q, "Ids")));
        r.post("/Api/Doc/RepositoryMobile/FolderFileDel", q -> {
            List<String> ids = Crud.ids(q, "FolderIds");
            ids.addAll(Crud.ids(q, "FolderFileIds"));
            return delete(q, ids);
        });
        r.post("/Api/Doc/RepositoryMobile/FolderFileMove", q -> {
            String target = q.str("FolderId", Json.ZERO);
            List<String> ids = Crud.ids(q, "FolderIds");
            ids.addAll(Crud.ids(q, "FolderFileIds"));
            for (String id : ids) {
                JsonObject item = q.store.byId(TABLE, id);
                if (item == null) throw q.fail("文件不存在");
                item.addProperty("ParentId", target);
                item.addProperty("EditTime", Json.now());
            }
            return new ArrayList<>();
        });
    }

    /** The caller's project when the body's key is blank or all-zero. */
    static String project(Req q, String key) {
        String id = q.str(key);
        return Json.blank(id) || Json.ZERO.equals(id) ? q.pid() : id;
    }

    /** The 项目 disk items of the project directly under the folder. */
    static List<JsonObject> children(Req q, String parentId, String projectId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : Crud.where(q.store.all(TABLE), "ParentId", parentId))
            if (Json.same(item.get("SProjectId"), projectId) && Json.integer(item, "SiteType", 40) == 40) out.add(item);
        return out;
    }

    static boolean isFolder(JsonObject item) {
        return Json.integer(item, "Type", 2) == 1;
    }

    /** 1 image, 2 video (by suffix), 0 anything else. */
    static int fileType(JsonObject item) {
        String suffix = String.valueOf(Json.str(item, "SuffixName")).toLowerCase();
        return isFolder(item) ? 0 : IMAGES.contains(suffix) ? 1 : VIDEOS.contains(suffix) ? 2 : 0;
    }

    /** An album row: the item with its FileType; a folder with the count of its items and of the images and videos among them. */
    private static JsonObject album(Req q, JsonObject item) {
        JsonObject out = item.deepCopy();
        out.addProperty("FileType", fileType(item));
        if (isFolder(item)) {
            List<JsonObject> children = Crud.where(q.store.all(TABLE), "ParentId", Json.str(item, "Id"));
            out.addProperty("FilesCount", children.size());
            out.addProperty("PictuerCount", children.stream().filter(child -> fileType(child) > 0).count());
        }
        return out;
    }

    private static JsonObject item(Req q, String key) {
        JsonObject item = q.store.byId(TABLE, q.str(key));
        if (item == null) throw q.fail("文件不存在");
        return item;
    }

    private static JsonObject newItem(Req q, String parentId, int type, String name, String suffix) {
        String project = project(q, "ProjectId");
        JsonObject user = q.user();
        return Json.obj("ParentId", parentId, "Type", type, "Name", name, "SuffixName", suffix, "SProjectId", project, "ProjectId", project,
                "SiteType", 40, "BelongingType", q.num("BelongingType", 2) == 0 ? 2 : q.num("BelongingType", 2), "RourceType", 1,
                "PermissionType", 20, "CreateUser", q.uid(), "CreateUserName", user == null ? "" : Json.str(user, "RealName"),
                "CreateTime", Json.now(), "EditTime", Json.now(), "Describe", "", "Remarks", "");
    }

    private static Object rename(Req q) {
        JsonObject item = item(q, "RffId");
        item.addProperty("Name", q.str("NewName"));
        item.addProperty("EditTime", Json.now());
        return item;
    }

    /** Removes the items, a folder with everything below it. */
    private static Object delete(Req q, List<String> ids) {
        for (String id : ids) {
            for (JsonObject child : Crud.where(q.store.all(TABLE), "ParentId", id)) delete(q, List.of(Json.str(child, "Id")));
            q.store.remove(TABLE, id);
        }
        return new ArrayList<>();
    }
}
