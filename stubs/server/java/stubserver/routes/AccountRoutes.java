// Stand-in for the Builder app's backend (outside server): /Api/Auth/Account — login, tokens, passwords, SMS codes, versions, platforms.
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import stubserver.Crud;
import stubserver.Json;
import stubserver.Req;
import stubserver.Router;
import stubserver.Store;
import stubserver.StubServer;

/**
 * Users live in table "User": {Id (= ID = UId = uid = guid), LoginName, Account, Password, RealName, Phone, Duty,
 * Organize, OrganizeId, IsSetPassword, CurrentPrjId}; memberships in "ProjectUser" {ProjectId, UserId, Urole};
 * platforms in "Platform" {UserId, SiteName, SiteUrl, SiteType}; SMS codes in "PhoneCode" {Phone, Code}; PC logins by QR in "PcLogin".
 */
public final class AccountRoutes {
    private AccountRoutes() {
    }

    public static void register(Router r) {
        r.open("/Api/Auth/Account/Mobile/LoginBuilderMobile", q -> {
            JsonObject user = findUser(q.store, q.str("Account"));
            if (user == null || Json.blank(q.str("Password")) || !q.str("Password").equals(Json.str(user, "Password")))
                throw q.fail("账号或密码错误");
            return loginToken(q.server, user, currentProject(q.store, user), 50);
        });
        r.post("/Api/Auth/Account/UpdatePwd", AccountRoutes::updatePwd);
        // the old UI's names for the password and phone changes
        r.post("/Api/Auth/Account/UpdatePassWord", AccountRoutes::updatePwd);
        r.post("/Api/Auth/Account/UpdatePhone", PersonalCenterRoutes::updatePhone);
        r.post("/Api/Auth/Account/GetPhoneCode", q -> {
            String phone = q.str("Phone", "").trim();
            if (!phone.matches("1\\d{10}")) throw q.fail("请填写正确的手机号");
            q.store.all("PhoneCode").removeIf(c -> Json.same(c.get("Phone"), phone));
            q.store.add("PhoneCode", Json.obj("Phone", phone, "Code", String.format("%06d", ThreadLocalRandom.current().nextInt(1000000))));
            return Crud.empty();
        });
        r.post("/Api/Auth/Account/GetVersionNum", q -> {
            List<JsonObject> versions = Crud.match(q, versions(q.store), "Id=Type");
            if (versions.isEmpty()) throw q.fail("暂无版本信息");
            JsonObject v = versions.get(0);
            return Json.obj("Num", Json.str(v, "Number"), "Url", Json.str(v, "Url"), "Content", Json.str(v, "Content"), "NumName", Json.str(v, "NumberName"));
        });
        r.post("/Api/Auth/Account/ExchangeToken", q -> {
            JsonObject claims = q.server.tokens().claims(q.str("Id"));
            if (claims == null) throw q.fail("令牌无效");
            JsonObject user = q.store.byId("User", Json.str(claims, "guid"));
            String token = q.server.tokens().issue(Json.str(user, "Id"), Json.str(claims, "pid"), Json.integer(claims, "site", 50));
            return Json.obj("newToken", token, "RealName", Json.str(user, "RealName"));
        });
        r.post("/Api/Auth/Account/AppSwitchPlatform", q -> {
            JsonObject claims = q.server.tokens().claims(q.str("Id"));
            if (claims == null) throw q.fail("令牌无效");
            JsonObject user = q.store.byId("User", Json.str(claims, "guid"));
            List<JsonObject> others = otherPlatforms(q.store, user, Json.integer(claims, "site", 50));
            if (others.isEmpty()) throw q.fail("没有可切换的平台");
            return loginToken(q.server, user, Json.str(claims, "pid"), Json.integer(others.get(0), "SiteType", 50));
        });
        // A PC login waiting in "PcLogin" {QrCodeString, Status 0 pending / 1 approved, UserId} is approved for the token's user.
        r.post("/Api/Auth/Account/Mobile/LoginBuilderQrcode", q -> {
            JsonObject claims = q.server.tokens().claims(q.str("TenantMobileToken")), pc = q.store.find("PcLogin", "QrCodeString", q.str("QrCodeString"));
            if (claims == null) throw q.fail("令牌无效");
            if (pc == null || Json.integer(pc, "Status", 0) != 0) throw q.fail("二维码已失效，请刷新后重新扫描");
            pc.addProperty("Status", 1);
            pc.addProperty("UserId", Json.str(claims, "guid"));
            return Crud.empty();
        });
    }

    private static Object updatePwd(Req q) {
        JsonObject user = q.user();
        if (!Json.str(user, "Password").equals(q.str("OldPwd"))) throw q.fail("原密码错误");
        return PersonalCenterRoutes.setPassword(q, user);
    }

    /** The user whose login name or account name is this, or null. */
    public static JsonObject findUser(Store store, String account) {
        if (Json.blank(account)) return null;
        JsonObject user = store.find("User", "LoginName", account.trim());
        return user != null ? user : store.find("User", "Account", account.trim());
    }

    /** The user's projects (copies of "Project" records) with the project pid first. */
    public static JsonArray projects(Store store, JsonObject user, String pid) {
        JsonArray out = new JsonArray();
        for (JsonObject m : store.where("ProjectUser", "UserId", Json.str(user, "Id"))) {
            JsonObject p = store.byId("Project", Json.str(m, "ProjectId"));
            if (p == null) continue;
            if (Json.same(p.get("Id"), pid)) {
                JsonArray first = new JsonArray();
                first.add(p.deepCopy());
                first.addAll(out);
                out = first;
            } else {
                out.add(p.deepCopy());
            }
        }
        return out;
    }

    /** The user's current project Id: CurrentPrjId while still a member, else the first membership's, else "". */
    public static String currentProject(Store store, JsonObject user) {
        List<JsonObject> member = store.where("ProjectUser", "UserId", Json.str(user, "Id"));
        for (JsonObject m : member) if (Json.same(m.get("ProjectId"), Json.str(user, "CurrentPrjId"))) return Json.str(m, "ProjectId");
        return member.isEmpty() ? "" : Json.str(member.get(0), "ProjectId");
    }

    /** A LoginToken for the user with a newly issued JWT (pid/gpid = pid, site). */
    public static JsonObject loginToken(StubServer server, JsonObject user, String pid, int site) {
        Store store = server.store();
        JsonObject member = null;
        for (JsonObject m : store.where("ProjectUser", "UserId", Json.str(user, "Id"))) if (Json.same(m.get("ProjectId"), pid)) member = m;
        JsonObject project = store.byId("Project", pid);
        return Json.obj("token", server.tokens().issue(Json.str(user, "Id"), pid, site), "RealName", Json.str(user, "RealName"),
                "initStatus", Json.integer(project, "InitStatus", 0), "ID", Json.str(user, "Id"), "UId", Json.str(user, "Id"),
                "Account", Json.str(user, "Account"), "Phone", Json.str(user, "Phone"), "Duty", Json.str(user, "Duty"),
                "Organize", Json.str(user, "Organize"), "OrganizeId", Json.str(user, "OrganizeId"),
                "IsSetPassword", "true".equals(Json.str(user, "IsSetPassword")), "Urole", Json.integer(member, "Urole", 0),
                "rolelsit", user.has("rolelsit") ? user.get("rolelsit") : new JsonArray(), "Projects", projects(store, user, pid));
    }

    /** The user's "Platform" records other than the site given. */
    public static List<JsonObject> otherPlatforms(Store store, JsonObject user, int site) {
        List<JsonObject> out = store.where("Platform", "UserId", Json.str(user, "Id"));
        out.removeIf(p -> Json.same(p.get("SiteType"), site));
        return out;
    }

    /** Version records ("Version", VersionHistoryModel shape), newest (latest CreateTime) first. */
    public static List<JsonObject> versions(Store store) {
        return Crud.sort(store.all("Version"), "CreateTime", true);
    }
}
