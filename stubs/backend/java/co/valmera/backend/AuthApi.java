// Stand-in for the app's backend server: OTP login, sign-up, guest and token sessions, the org, the user, devices and event logs.
package co.valmera.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

import static co.valmera.backend.Db.a;
import static co.valmera.backend.Db.arr;
import static co.valmera.backend.Db.has;
import static co.valmera.backend.Db.i;
import static co.valmera.backend.Db.o;
import static co.valmera.backend.Db.obj;
import static co.valmera.backend.Db.s;

final class AuthApi extends Area {
    private static final long OTP_MS = 10 * 60 * 1000L;

    AuthApi(BackendServer srv) {
        super(srv);
    }

    @Override
    void register() {
        on("getOrgSettings", c -> {
            checkOrg(c.oi("orgId"), c.s("orgCode"));
            JsonObject r = obj(db.org, "loginSettings").deepCopy();
            r.remove("isEmailRequired");
            if (c.s("deviceCountry") != null) r.addProperty("deviceCountry", c.s("deviceCountry"));
            return o("data", r);
        });
        on("getOrgDetailsByCode", c -> {
            checkOrg(null, c.s("orgCode"));
            return o("orgDetailsData", o("organizationDetails", orgDetails(GUEST)));
        });
        on("getOrgDetails", c -> o("orgDetailsData", o("organizationDetails", orgDetails(c.type()))));
        on("generateOtp", c -> otp(c, false));
        on("retryOtp", c -> otp(c, true));
        on("verifyOtp", this::verifyOtp);
        on("signUpUser", this::signUp);
        on("guestLogin", c -> {
            checkOrg(c.oi("orgId"), null);
            JsonObject guest = db.insert("users", o("type", GUEST, "name", "Guest", "signedUp", 1, "createdAt", Db.now(), "deviceType", Db.s(c.b, "deviceType")));
            JsonObject data = loginData(guest);
            data.add("guestDetails", o("guestId", i(guest, "id"), "organizationDetails", orgDetails(GUEST)));
            return o("data", data);
        });
        on("refreshToken", c -> {
            BackendServer.Token t = srv.tokens.get(Db.s(c.b, "refreshToken"));
            if (t == null || !t.refresh) throw new ApiError(401, "UNAUTHORIZED", "Please sign in again");
            BackendServer.Token access = srv.issueAccess(t.session, t.userId);
            return o("authToken", o("token", access.value, "tokenExpiryTime", access.expiresAt));
        });
        on("logoutUser", c -> {
            srv.endSession(c.token.session);
            db.remove("devices", d -> i(d, "userId") == c.uid());
            return ok("Signed out");
        });
        on("getUserDetails", c -> loginDetails(c.user, null));
        on("getBlockedPackages", c -> o("data", obj(db.org, "blockedPackages")));
        on("getForceUpdateDetails", c -> {
            JsonObject f = obj(db.org, "forceUpdate");
            boolean old = c.s("appVersion") != null && compareVersions(c.s("appVersion"), s(f, "minVersion")) < 0;
            return o("forceUpdate", o("toUpdate", old ? 1 : 0, "forceUpdate", old, "versionName", s(f, "latestVersion"),
                    "enableInAppUpdate", false, "title", s(f, "title"), "message", s(f, "message")));
        });
        on("getHomeTabs", c -> o("tabs", has(c.user, "homeTabs") ? a(c.user, "homeTabs") : a(obj(db.org, "homeTabs"), String.valueOf(c.type())), "fixed", obj(obj(db.org, "homeFixed"), String.valueOf(c.type()))));
        on("registerDevice", c -> {
            String token = c.need("deviceToken");
            db.remove("devices", d -> token.equals(s(d, "deviceToken")));
            db.insert("devices", o("userId", c.uid(), "deviceType", Db.s(c.b, "deviceType"), "deviceToken", token, "createdAt", Db.now()));
            return ok("Device registered");
        });
        on("trackEvent", c -> log("events", c, "index", "type"));
        on("sendDeeplinkEvent", c -> log("deeplinkEvents", c, "deeplink"));
        on("sendUtmData", c -> log("utm", c));
        on("submitSurveyResponse", c -> log("surveyResponses", c, "hash"));
        on("registerTutorLead", c -> {
            if (!has(c.b, "mobile") && !has(c.b, "email")) throw bad("mobile or email is required");
            log("tutorLeads", c);
            return ok("Thanks! Our team will get in touch with you");
        });
        on("requestTutorAppointment", c -> {
            String contact = has(c.b, "mobile") ? s(c.b, "mobile") : c.need("email");
            String date = c.need("date");
            Db.parse(Db.DATE, date);
            JsonObject lead = db.first("tutorLeads", l -> BackendServer.contactKey(contact).equals(BackendServer.contactKey(has(l, "mobile") ? s(l, "mobile") : s(l, "email"))));
            if (lead == null) lead = db.insert("tutorLeads", o("name", s(c.b, "name"), has(c.b, "mobile") ? "mobile" : "email", contact, "createdAt", Db.now()));
            if (has(c.b, "name")) lead.addProperty("name", s(c.b, "name"));
            lead.addProperty("appointmentDate", date);
            lead.addProperty("appVersion", s(c.b, "appVersion"));
            return ok("Your demo is booked for " + date);
        });
        on("executeQuery", c -> {
            String type = c.need("queryType");
            db.insert("queries", o("userId", c.uid(), "queryType", type, "queryValue", s(c.b, "queryValue"), "extra", s(c.b, "extra"), "createdAt", Db.now()));
            return ok(type.toLowerCase().contains("call") ? "We will call you back shortly" : "Your request has been received");
        });
        on("updateUserSettings", c -> {
            JsonObject st = settings(c.user);
            if (has(c.b, "smsEnabled")) st.addProperty("sms", i(c.b, "smsEnabled"));
            else if (has(c.b, "emailEnabled")) st.addProperty("emails", i(c.b, "emailEnabled"));
            else if (has(c.b, "notificationsEnabled")) st.addProperty("notifications", i(c.b, "notificationsEnabled"));
            else throw bad("Nothing to update");
            return ok("Settings updated");
        });
        on("updateOrgSettings", c -> {
            if (!c.isTutor()) throw forbidden("Only tutors can change the institute's settings");
            JsonObject od = obj(db.org, "organizationDetails");
            if (has(c.b, "isStoreEnabled")) od.addProperty("isStoreEnabled", i(c.b, "isStoreEnabled"));
            else if (has(c.b, "isGroupStudyEnabled")) od.addProperty("isGroupStudyEnabled", i(c.b, "isGroupStudyEnabled"));
            else throw bad("Nothing to update");
            return ok("Settings updated");
        });
        on("getSignedUrls", c -> {
            String ext = Db.s(c.b, "extension") == null ? "bin" : Db.s(c.b, "extension").replace(".", "");
            int count = Math.max(1, i(c.b, "count", 1));
            JsonArray urls = new JsonArray();
            for (int k = 0; k < count; k++) {
                String key = (Db.i(c.b, "isPublic") == 1 ? "public-" : "") + srv.randomToken() + "." + ext;
                urls.add(o("uploadSignedUrl", srv.url() + "files/" + key + "?signature=" + srv.randomToken(), "key", key));
            }
            return o("data", urls);
        });
        on("searchStudentsToLink", c -> {
            if (c.type() != PARENT) throw forbidden("Only parents can link students");
            String q = c.s("query");
            List<Integer> kids = Db.ints(c.user, "children");
            return db.where("users", u -> i(u, "type") == STUDENT && !kids.contains(i(u, "id")) && q != null
                    && (like(s(u, "name"), q) || like(mobile(u), q.replaceAll("\\D", "")) && q.replaceAll("\\D", "").length() > 3))
                    .stream().map(this::studentBase).collect(Collectors.toList());
        });
        on("linkStudent", c -> {
            if (c.type() != PARENT) throw forbidden("Only parents can link students");
            JsonObject student = user(i(c.b, "studentId"));
            if (i(student, "type") != STUDENT) throw bad("Not a student");
            JsonObject proof = db.first("otpTokens", t -> c.need("otpToken").equals(s(t, "token")));
            // The app's OTP screen hands back the OTP itself (sent to the student's mobile), not a verified token.
            String key = BackendServer.contactKey(s(student, "mobile"));
            JsonObject sent = srv.otps.get(key);
            boolean otpSent = sent != null && c.need("otpToken").equals(s(sent, "otp")) && Db.l(sent, "expiresAt") >= System.currentTimeMillis();
            if (!otpSent && (proof == null || !BackendServer.contactKey(s(proof, "contact")).equals(key)))
                throw bad("Verify the student's mobile number with the OTP first");
            if (otpSent) srv.otps.remove(key);
            JsonArray kids = a(c.user, "children");
            if (Db.contains(kids, i(student, "id"))) throw conflict(s(student, "name") + " is already linked");
            kids.add(i(student, "id"));
            c.user.add("children", kids);
            return ok(s(student, "name") + " is linked to your account");
        });
    }

    private void checkOrg(Integer orgId, String orgCode) {
        JsonObject od = obj(db.org, "organizationDetails");
        if (orgId != null && orgId != i(od, "orgId") || orgCode != null && !orgCode.equalsIgnoreCase(s(od, "orgCode")))
            throw new ApiError(404, "NOT_FOUND", "Unknown institute");
    }

    private JsonObject log(String collection, BackendServer.Call c, String... required) {
        for (String r : required) if (!has(c.b, r)) throw bad(r + " is required");
        JsonObject e = c.b.deepCopy();
        if (c.user != null) e.addProperty("userId", c.uid());
        e.addProperty("createdAt", Db.now());
        db.insert(collection, e);
        return ok("Recorded");
    }

    static int compareVersions(String a, String b) {
        if (b == null) return 0;
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length && !x[k].isEmpty() ? Integer.parseInt(x[k]) : 0, q = k < y.length && !y[k].isEmpty() ? Integer.parseInt(y[k]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    /** The org as OrganizationDetails for a role: counts computed from the store, drawer/toolbar of the role. */
    JsonObject orgDetails(int role) {
        JsonObject r = obj(db.org, "organizationDetails").deepCopy();
        r.addProperty("totalStudents", db.where("users", u -> i(u, "type") == STUDENT).size());
        r.addProperty("totalSignedUp", db.where("users", u -> i(u, "type") == STUDENT && i(u, "signedUp") == 1).size());
        r.addProperty("totalStudyMaterial", db.where("files", f -> !has(f, "batchId")).size());
        r.add("drawerOptions", a(obj(db.org, "drawerOptions"), String.valueOf(role)));
        r.add("toolbarItems", a(obj(db.org, "toolbarItems"), String.valueOf(role)));
        return r;
    }

    static JsonObject settings(JsonObject u) {
        if (!has(u, "settings")) u.add("settings", o("sms", 1, "emails", 1, "notifications", 1));
        return u.getAsJsonObject("settings");
    }

    private JsonObject loginDetails(JsonObject u, JsonObject session) {
        JsonObject d = session == null ? new JsonObject() : session;
        d.add("user", userBase(u));
        d.addProperty("userCreatedDate", s(u, "createdAt"));
        d.addProperty("unreadNotificationCount", MiscApi.unread(db, i(u, "id")));
        d.add("organizationDetails", orgDetails(i(u, "type")));
        d.add("userSettings", settings(u).deepCopy());
        if (has(db.org, "permissionAcceptance") && i(u, "type") != GUEST) d.add("permissionAcceptance", db.org.get("permissionAcceptance"));
        return d;
    }

    /** LoginData of a signed-in user: a new session plus the details of the user's role. */
    private JsonObject loginData(JsonObject u) {
        int id = i(u, "id");
        u.addProperty("signedUp", 1);
        JsonObject data = o("isNewUser", 0, "loginDetails", loginDetails(u, srv.issueSession(id)));
        switch (i(u, "type")) {
            case TUTOR:
                data.add("tutorDetails", o("tutorId", id, "premiumStatus", i(u, "premiumStatus"), "premiumType", s(u, "premiumType"),
                        "premiumExpiry", has(u, "premiumExpiry") ? Db.l(u, "premiumExpiry") : Db.anyDate(s(u, "createdAt")), "user", userBase(u),
                        "organizationDetails", orgDetails(TUTOR), "upgradeToProModel", db.org.get("upgradeToPro")));
                break;
            case STUDENT:
                data.add("studentDetails", o("studentId", id, "parents", arr(parentsOf(id).stream().map(this::userBase).collect(Collectors.toList()))));
                break;
            case PARENT:
                data.add("parentDetails", o("parentId", id, "children", arr(childrenOf(id).stream().map(this::studentBase).collect(Collectors.toList()))));
                break;
            default:
        }
        return data;
    }

    private JsonObject otp(BackendServer.Call c, boolean retry) {
        checkOrg(has(c.b, "orgId") ? i(c.b, "orgId") : null, null);
        String contact = has(c.b, "email") ? c.need("email") : c.need("mobile");
        String key = BackendServer.contactKey(contact);
        if (!contact.contains("@") && key.length() != 10) throw bad("Enter a valid 10 digit mobile number");
        if (contact.contains("@") && !contact.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw bad("Enter a valid email address");
        JsonObject kept = srv.otps.get(key);
        if (kept == null || Db.l(kept, "expiresAt") < System.currentTimeMillis()) {
            kept = o("otp", String.valueOf(srv.randomOtp()), "sessionId", System.currentTimeMillis() * 10 + srv.randomOtp() % 10);
            srv.otps.put(key, kept);
        }
        kept.addProperty("expiresAt", System.currentTimeMillis() + OTP_MS);
        String text = "Your OTP is " + s(kept, "otp") + " for " + s(obj(db.org, "organizationDetails"), "orgName");
        if (retry && Db.i(c.b, "retryVoice") == 1) text = "(voice call) " + text;
        srv.send(s(c.b, "countryExt"), contact, text);
        return o("data", o("sessionId", Db.l(kept, "sessionId")));
    }

    private JsonObject verifyOtp(BackendServer.Call c) {
        String contact = has(c.b, "email") ? c.need("email") : c.need("mobile");
        String key = BackendServer.contactKey(contact);
        JsonObject kept = srv.otps.get(key);
        String otp = c.need("otp");
        if (kept == null || Db.l(kept, "expiresAt") < System.currentTimeMillis()) throw bad("The OTP has expired, please request a new one");
        if (!otp.equals(s(kept, "otp")) || has(c.b, "sessionId") && Db.l(c.b, "sessionId") != 0 && Db.l(c.b, "sessionId") != Db.l(kept, "sessionId"))
            throw bad("Incorrect OTP, please try again");
        srv.otps.remove(key);
        JsonObject u = userByContact(contact);
        boolean verificationOnly = has(c.b, "verificationOnly") && c.b.get("verificationOnly").getAsBoolean();
        if (u != null && i(u, "type") != GUEST && !verificationOnly) return o("data", loginData(u));
        String token = srv.randomToken();
        db.insert("otpTokens", o("token", token, "contact", contact, "createdAt", Db.now()));
        JsonObject data = o("isNewUser", u == null ? 1 : 0, "otpToken", token, "sessionId", Db.l(kept, "sessionId"),
                "isEmailRequired", i(obj(db.org, "loginSettings"), "isEmailRequired"), "countries", a(db.org, "countries"));
        if (u != null) data.add("user", userBase(u));
        return o("data", data);
    }

    private JsonObject signUp(BackendServer.Call c) {
        JsonObject proof = db.first("otpTokens", t -> c.need("otpToken").equals(s(t, "token")));
        if (proof == null) throw bad("Verify your mobile number with the OTP first");
        int type = i(c.b, "type");
        if (type != STUDENT && type != PARENT) throw bad("Sign up as a student or a parent");
        String name = c.need("name");
        String verified = s(proof, "contact");
        String mobile = s(c.b, "mobile"), email = s(c.b, "email");
        if (mobile == null && !verified.contains("@")) mobile = verified;
        if (email == null && verified.contains("@")) email = verified;
        if (mobile != null && !verified.contains("@") && !BackendServer.contactKey(mobile).equals(BackendServer.contactKey(verified))
                || mobile != null && verified.contains("@") && i(obj(db.org, "loginSettings"), "isMobileVerificationRequired") == 1)
            return o("data", o("isVerificationRequired", 1, "isNewUser", 1));
        JsonObject u = userByContact(mobile != null ? mobile : email);
        if (u != null && i(u, "signedUp") == 1) throw conflict("This number is already registered, please sign in");
        if (u == null) u = db.insert("users", o("type", type, "createdAt", Db.now(), "isActive", 1));
        u.addProperty("name", name);
        if (mobile != null) {
            u.addProperty("mobile", BackendServer.contactKey(mobile));
            u.addProperty("countryExt", has(c.b, "countryExt") ? s(c.b, "countryExt") : "91");
        }
        if (email != null) u.addProperty("email", email);
        if (has(c.b, "imageUrl")) u.addProperty("imageUrl", s(c.b, "imageUrl"));
        if (type == PARENT && !has(u, "children")) u.add("children", new JsonArray());
        db.remove("otpTokens", t -> t == proof);
        return o("data", loginData(u));
    }
}
