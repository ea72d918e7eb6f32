// Stand-in for the Builder app's backend (outside server): /Api/Doc/Album — the construction album, a read of the project repository.
package stubserver.routes;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.Crud;
import stubserver.Json;
import stubserver.Req;
import stubserver.Router;

/**
 * The album lists the 项目 disk of table "Repository" (see RepositoryRoutes, which also makes, renames, deletes and moves its
 * items): the folders, images and videos (FileType 1 image, 2 video, by suffix) of a project (SiteType 40). An all-zero ProjectId
 * means the caller's current project.
 */
public final class AlbumRoutes {
    static final String TABLE = "Repository";
    private static final List<String> IMAGES = List.of("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEOS = List.of("mp4", "mov", "avi", "flv", "3gp", "mkv", "wmv");

    private AlbumRoutes() {
    }

    public static void register(Router r) {
        r.post("/Api/Doc/Album/GetFolderAlbums", q -> {
            List<JsonObject> items = children(q, q.str("RFId", Json.ZERO), project(q, "ProjectId"));
            // With a Key: the items anywhere below RFId whose name holds it.
            if (!Json.blank(q.str("Key"))) {
                for (int i = 0; i < items.size(); i++) items.addAll(Crud.where(q.store.all(TABLE), "ParentId", Json.str(items.get(i), "Id")));
                items = Crud.keyword(items, q.str("Key"), "Name");
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject item : items) if (isFolder(item) || fileType(item) > 0) out.add(album(q, item));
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

    /** A file's 1 image, 2 video, 0 anything else (a folder's 0). */
    static int fileType(JsonObject item) {
        return isFolder(item) ? 0 : mediaType(Json.str(item, "SuffixName"));
    }

    /** 1 image, 2 video, 0 anything else, by the suffix. */
    static int mediaType(String suffix) {
        String s = String.valueOf(suffix).toLowerCase();
        return IMAGES.contains(s) ? 1 : VIDEOS.contains(s) ? 2 : 0;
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
}
