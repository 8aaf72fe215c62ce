// Stand-in of the mail provider's HTTP API, for tests and local runs: token endpoint, revoke,
// "me", app-version check, push registration, feedback and purchase verification.
package stubserver;

import com.google.gson.JsonObject;
import java.util.UUID;

/**
 * Registers the token, revoke, profile, version, push, feedback and purchase routes on the given
 * StubServer. A token request first checks client_id and client_secret. It then finds the account
 * by password or by refresh token. loginRefusal is checked only for password grants, disabled for
 * both, and StubServer issues the tokens. Push registrations are keyed "email|deviceId", and
 * notifyPush, pushActivate and pushDeactivate all use that key. Feedback and purchases are only
 * appended to the server's lists, and every purchase is refused.
 */
final class AccountApi {
    private final StubServer s;

    AccountApi(StubServer s) {
        this.s = s;
        s.route("oauth/token", false, this::token);
        s.route("oauth/revoke", false, this::revoke);
        s.route("account/me", true, this::me);
        s.route("app/version", false, this::version);
        s.route("app/registration", false, r -> Util.ok("registrationEnabled", true,
                "registrationUrl", "http://127.0.0.1:" + s.port() + "/signup",
                "forgotPasswordUrl", "http://127.0.0.1:" + s.port() + "/password"));
        s.route("push/activate", true, this::pushActivate);
        s.route("push/deactivate", false, this::pushDeactivate);
        s.route("app/feedback", true, this::feedback);
        s.route("purchase/payload", true, r -> Util.ok("payload", UUID.randomUUID().toString()));
        s.route("purchase/verify", true, this::purchaseVerify);
    }

    private void checkClient(Req r) {
        if (!StubServer.CLIENT_ID.equals(r.get("client_id")) || !StubServer.CLIENT_SECRET.equals(r.get("client_secret"))) {
            throw new ApiError("invalid_client", "The client credentials are invalid", 401);
        }
    }

    private Object token(Req r) {
        checkClient(r);
        String grant = r.get("grant_type");
        Account a;
        String refresh = null;
        if (grant.equals("password")) {
            a = s.find(r.get("username"));
            if (a == null || !a.password.equals(r.get("password"))) {
                throw new ApiError("invalid_grant", "Invalid username and password combination");
            }
            if (a.loginRefusal != null) throw new ApiError(a.loginRefusal, "Login refused: " + a.loginRefusal);
        } else if (grant.equals("refresh_token")) {
            refresh = r.get("refresh_token");
            a = s.refreshOwner(refresh);
            if (a == null) throw new ApiError("invalid_grant", "The refresh token is invalid");
        } else {
            throw new ApiError("unsupported_grant_type", "Unsupported grant type: " + grant);
        }
        if (a.disabled) throw new ApiError("account_disabled", "The account is disabled");
        return s.issueTokens(a, refresh);
    }

    private Object revoke(Req r) {
        checkClient(r);
        s.revoke(r.get("access_token"), r.get("refresh_token"));
        return Util.ok();
    }

    private Object me(Req r) {
        Account a = r.account;
        if (r.flag("countAppStart")) {
            a.appStarts++;
            for (String k : new String[] {"deviceBrand", "deviceModel", "os", "osVersion", "appVersion"}) {
                if (r.has(k)) a.device.put(k, r.get(k));
            }
        }
        JsonObject me = a.me();
        // the provider's top-up page for the balance (a page on this machine, opened in the browser)
        me.addProperty("paymentsUrl", "http://127.0.0.1:" + s.port() + "/payments");
        return me;
    }

    private Object version(Req r) {
        return Util.ok("update", s.appUpdateCode);
    }

    private Object pushActivate(Req r) {
        String deviceId = r.need("deviceId");
        String folder = r.get("folder").isEmpty() ? "INBOX" : r.get("folder");
        if (!folder.equals("INBOX") && !folder.equals("ALL")) throw new ApiError("invalid_request", "folder must be INBOX or ALL");
        if (!r.get("oldDeviceId").isEmpty()) s.pushRegistrations.remove(r.account.email + "|" + r.get("oldDeviceId"));
        s.pushRegistrations.put(r.account.email + "|" + deviceId, Util.obj("email", r.account.email,
                "provider", r.get("provider").isEmpty() ? "GoogleFCM" : r.get("provider"), "deviceId", deviceId, "folder", folder));
        return Util.ok();
    }

    private Object pushDeactivate(Req r) {
        Account a = s.find(r.need("email"));
        if (a != null) s.pushRegistrations.remove(a.email + "|" + r.need("deviceId"));
        return Util.ok();
    }

    private Object feedback(Req r) {
        String text = r.get("text");
        Req.Part log = r.file("log");
        if (text.isBlank() && log == null) throw new ApiError("empty_feedback", "The feedback is empty");
        s.feedback.add(Util.obj("email", r.account.email, "type", r.get("type").isEmpty() ? "feedback" : r.get("type"),
                "text", text, "logName", log == null ? "" : log.filename, "logSize", log == null ? 0 : log.data.length,
                "time", Util.now()));
        return Util.ok();
    }

    /** Records the purchase and refuses it: the billing stand-in is unpaid, so nothing is ever granted. */
    private Object purchaseVerify(Req r) {
        String data = r.has("data") ? r.get("data") : r.rawBody;
        s.purchases.add(Util.obj("email", r.account.email, "data", data, "signature", r.get("signature"), "time", Util.now()));
        throw new ApiError("purchase_not_verified", "The purchase could not be verified");
    }

    /** Records a push message for every registration of the account that covers the folder. */
    static void notifyPush(StubServer s, Account a, MailStore.Mail m) {
        for (JsonObject reg : s.pushRegistrations.values()) {
            if (!reg.get("email").getAsString().equals(a.email)) continue;
            if (reg.get("folder").getAsString().equals("INBOX") && !m.folder.equals("INBOX")) continue;
            s.pushMessages.add(Util.obj("deviceId", reg.get("deviceId").getAsString(), "finalRecipient", a.email,
                    "fromDisplayName", m.from.name.isEmpty() ? m.from.mail : m.from.name, "subject", m.subject,
                    "folder", m.folder, "uniqueId", String.valueOf(m.uid)));
        }
    }
}
