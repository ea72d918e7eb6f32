// Stand-in for the Builder app's backend (outside server): /Api/BaseInfo/PersonalCenter — account name, password, bound phone.
package stubserver.routes;

import com.google.gson.JsonObject;

import stubserver.Crud;
import stubserver.Json;
import stubserver.Req;
import stubserver.Router;

public final class PersonalCenterRoutes {
    private PersonalCenterRoutes() {
    }

    public static void register(Router r) {
        r.post("/Api/BaseInfo/PersonalCenter/SetAccountName", q -> {
            String name = q.str("Id", "").trim();
            if (name.isEmpty()) throw q.fail("请填写账号");
            JsonObject user = q.user(), other = AccountRoutes.findUser(q.store, name);
            if (other != null && other != user) throw q.fail("该账号已存在");
            user.addProperty("Account", name);
            return Crud.empty();
        });
        r.post("/Api/BaseInfo/PersonalCenter/SetPassWord", q -> setPassword(q, q.user()));
        r.post("/Api/BaseInfo/PersonalCenter/UpdatePhone", PersonalCenterRoutes::updatePhone);
    }

    static Object setPassword(Req q, JsonObject user) {
        if (Json.blank(q.str("NewPwd"))) throw q.fail("请填写新密码");
        user.addProperty("Password", q.str("NewPwd"));
        user.addProperty("IsSetPassword", true);
        return Crud.empty();
    }

    /** {UserName, Phone, Code}: the code GetPhoneCode issued for Phone sets the caller's phone (used once). */
    static Object updatePhone(Req q) {
        String phone = q.str("Phone", "").trim();
        JsonObject code = q.store.find("PhoneCode", "Phone", phone), user = q.user(), other = q.store.find("User", "Phone", phone);
        if (code == null || !Json.str(code, "Code").equals(q.str("Code", "").trim())) throw q.fail("验证码错误");
        if (other != null && other != user) throw q.fail("该手机号已被绑定");
        user.addProperty("Phone", phone);
        q.store.all("PhoneCode").remove(code);
        return Crud.empty();
    }
}
