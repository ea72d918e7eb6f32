// Stand-in for the Builder app's backend (outside server): /Api/Doc/File (and HostFile, BuildCorpFile, TenantFileDoc) — multipart uploads, downloads and preview details of stored files, OSS credentials.
package stubserver.routes;

import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.Crud;
import stubserver.Json;
import stubserver.Req;
import stubserver.Router;

/**
 * Table "File" holds FileMonDBID-shaped records {Id (= FileId), Name (no extension), FullName, SuffixName (lower case,
 * no dot), Size (KB, bytes/1000 as the app prints it), Length (bytes), CreateBy, CreateTime, BizId, BizCode,
 * ServerFileId (= FileUrl, the relative download URL), BlobKey}; the bytes are the store's blob BlobKey.
 */
public final class FileRoutes {
    public static final String DOWNLOAD = "/Api/Doc/File/PreviewFileDownload?Id=";

    private FileRoutes() {
    }

    public static void register(Router r) {
        r.post("/Api/Doc/File/UploadFile", q -> saveUploads(q, q.str("bizId"), q.str("bizCode")).get(0));
        r.post("/Api/Doc/HostFile/UploadFile", q -> {
            // isCover: the new file replaces the owner's earlier one of the same code
            if (q.bool("isCover")) q.store.all("File").removeIf(f -> Json.same(f.get("BizId"), q.str("bizId")) && Json.same(f.get("BizCode"), q.str("bizCode")));
            return Json.str(saveUploads(q, q.str("bizId"), q.str("bizCode")).get(0), "Id");
        });
        r.post("/Api/Doc/File/GetSTSOssClient", q -> {
            JsonObject sts = q.store.all("OssSetting").get(0).deepCopy();
            sts.addProperty("Expiration", Json.later(3600));
            sts.addProperty("FileName", q.str("FileName", ""));
            sts.addProperty("Url", q.str("Url", ""));
            return sts;
        });
        r.get("/Api/Doc/File/PreviewFileDownload", FileRoutes::download);
        r.get("/Api/Doc/File/DownloadFileThumPicture", FileRoutes::download);
        r.post("/Api/Doc/File/GetListByCode", FileRoutes::byOwner);
        r.post("/Api/Doc/HostFile/GetList", FileRoutes::byOwner);
        r.get("/Api/Doc/HostFile/DownLoadFile", FileRoutes::download);
        r.post("/Api/Doc/BuildCorpFile/GetListByCode", FileRoutes::byOwner);
        r.get("/Api/Doc/BuildCorpFile/Download", FileRoutes::download);
        r.post("/Api/Doc/TenantFileDoc/GetListByBizId", FileRoutes::byOwner);
        r.get("/Api/Doc/TenantFileDoc/Download", FileRoutes::download);
        // A stored file's preview detail: Type by suffix, Szie its size, Url where its bytes are served
        // (empty when the suffix is neither an image or video kind nor in the site's FileExt: the app downloads it).
        r.post("/Api/Doc/File/FileWPSPreviewByFileId", q -> {
            JsonObject f = q.store.byId("File", q.str("Id"));
            if (f == null) throw q.fail("文件不存在");
            String ext = Json.str(f, "SuffixName");
            boolean shown = !kind(ext).equals(ext) || List.of(Json.str(q.store.all("SiteSetting").get(0), "FileExt").split(",")).contains(ext);
            return Json.obj("Id", Json.str(f, "Id"), "FileId", Json.str(f, "Id"), "Name", Json.str(f, "Name"), "FileName", Json.str(f, "FullName"),
                    "SuffixName", Json.str(f, "SuffixName"), "Type", kind(Json.str(f, "SuffixName")), "Szie", f.get("Size").getAsDouble(),
                    "FileUrl", Json.str(f, "FileUrl"), "Url", shown ? q.server.url() + Json.str(f, "FileUrl") : "");
        });
        // OSS uploads: a key for the object, then (after the PUT) a File record for the stored object
        r.post("/Api/Doc/File/GetOssServiceFileId", q -> q.str("projectId", Json.ZERO) + "/" + q.str("BizCode") + "/" + Json.guid() + "/" + q.str("FileName"));
        r.post("/Api/Doc/File/UploadOssByFile", q -> {
            byte[] bytes = q.store.blob(Json.str(q.store.all("OssSetting").get(0), "Bucket") + "/" + q.str("OssServiceId"));
            if (bytes == null) throw q.fail("文件不存在");
            return save(q, q.str("FileName"), bytes, q.str("BizId"), q.str("BizCode"));
        });
    }

    /** Stores every file part of a multipart upload (a 300 when there is none); the records in part order. */
    public static List<JsonObject> saveUploads(Req q, String bizId, String bizCode) {
        if (q.files.isEmpty()) throw q.fail("没有上传文件");
        List<JsonObject> out = new ArrayList<>();
        for (Req.Part p : q.files) out.add(save(q, p.filename, p.bytes, bizId, bizCode));
        return out;
    }

    public static JsonObject save(Req q, String fileName, byte[] bytes, String bizId, String bizCode) {
        String name = fileName.replaceAll(".*[/\\\\]", ""), id = Json.guid();
        int dot = name.lastIndexOf('.');
        JsonObject f = Json.obj("Id", id, "FileId", id, "Name", dot > 0 ? name.substring(0, dot) : name, "FullName", name,
                "SuffixName", dot > 0 ? name.substring(dot + 1).toLowerCase() : "", "Size", bytes.length / 1000.0, "Length", bytes.length,
                "CreateBy", q.uid(), "CreateTime", Json.blank(q.str("createTime")) ? Json.now() : Json.time(q.str("createTime")),
                "BizId", bizId, "BizCode", bizCode, "ServerFileId", DOWNLOAD + id, "FileUrl", DOWNLOAD + id, "BlobKey", "files/" + id);
        q.store.blob("files/" + id, bytes);
        return q.store.add("File", f);
    }

    /** The files stored for the body's owner record (BizId) under its BizCode. */
    public static List<JsonObject> byOwner(Req q) {
        return Crud.where(Crud.where(q.store.all("File"), "BizId", q.str("BizId", "")), "BizCode", q.str("BizCode", ""));
    }

    /** The preview kind of a suffix: "img", "video", or the suffix itself. */
    public static String kind(String ext) {
        ext = ext.toLowerCase();
        return ext.matches("jpg|jpeg|png|gif|bmp") ? "img" : ext.matches("mp4|flv|wmv|mov|avi") ? "video" : ext;
    }

    /** GET ?Id= (or id=): the stored bytes of a File record; 404 when none. */
    public static Router.Raw download(Req q) {
        JsonObject f = q.store.byId("File", q.str("Id"));
        byte[] bytes = f == null ? null : q.store.blob(Json.str(f, "BlobKey"));
        if (bytes == null) return new Router.Raw(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        String name = Json.str(f, "FullName"), type = URLConnection.guessContentTypeFromName(name);
        String encoded = URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
        // the plain quoted form first: xUtils' auto-rename reads the first filename= and URL-decodes it
        return new Router.Raw(200, type == null ? "application/octet-stream" : type, bytes)
                .header("Content-Disposition", "attachment; filename=\"" + encoded + "\"; filename*=UTF-8''" + encoded);
    }
}
