// Stand-in for the Builder app's backend (outside server): issues the login JWTs (HS256) and recognises only those it issued.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Tokens {
    private final byte[] secret = new byte[32];
    private final Set<String> issued = ConcurrentHashMap.newKeySet();

    Tokens() {
        new SecureRandom().nextBytes(secret);
    }

    /**
     * A new JWT for the user: pid = gpid = the current project's Id ("" without a project), uid = guid = the
     * user's Id, site = the platform (50 unless switched). Remembered as issued.
     */
    public String issue(String userId, String pid, int site) {
        JsonObject claims = Json.obj("pid", pid, "gpid", pid, "uid", userId, "guid", userId, "site", site,
                "iat", System.currentTimeMillis() / 1000, "jti", Json.guid());
        String body = b64(Json.obj("alg", "HS256", "typ", "JWT").toString()) + "." + b64(claims.toString());
        String token = body + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(sign(body));
        issued.add(token);
        return token;
    }

    /** The claims of a token this server issued; null for anything else (missing, altered, foreign). */
    public JsonObject claims(String token) {
        if (token == null || !issued.contains(token.trim())) return null;
        String payload = token.trim().split("\\.")[1];
        return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(payload), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String b64(String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private byte[] sign(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret, "HmacSHA256"));
            return mac.doFinal(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
