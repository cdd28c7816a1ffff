// Stand-in for the app's backend server: base of the endpoint groups, with the shapes shared between them.
package co.valmera.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static co.valmera.backend.Db.a;
import static co.valmera.backend.Db.arr;
import static co.valmera.backend.Db.has;
import static co.valmera.backend.Db.i;
import static co.valmera.backend.Db.o;
import static co.valmera.backend.Db.s;

abstract class Area {
    static final int GUEST = 0, STUDENT = 1, PARENT = 2, TUTOR = 3;

    final BackendServer srv;
    final Db db;

    Area(BackendServer srv) {
        this.srv = srv;
        this.db = srv.db;
    }

    abstract void register();

    void on(String method, BackendServer.Handler h) {
        srv.on(method, h);
    }

    static JsonObject ok(String message) {
        return o("message", message);
    }

    static ApiError bad(String message) {
        return new ApiError(400, "BAD_REQUEST", message);
    }

    static ApiError forbidden(String message) {
        return new ApiError(403, "FORBIDDEN", message);
    }

    static ApiError conflict(String message) {
        return new ApiError(409, "CONFLICT", message);
    }

    static boolean like(String text, String query) {
        return query == null || query.isEmpty() || (text != null && text.toLowerCase().contains(query.toLowerCase()));
    }

    static List<JsonObject> newestFirst(List<JsonObject> l, String field) {
        l.sort(Comparator.comparingLong((JsonObject x) -> Db.anyDate(s(x, field))).reversed());
        return l;
    }

    static JsonObject deeplink(String screen, Object... params) {
        JsonObject d = o("screen", screen);
        String[] names = {"paramOne", "paramTwo", "paramThree", "paramFour"};
        for (int k = 0; k < params.length && k < 4; k++) if (params[k] != null) d.addProperty(names[k], String.valueOf(params[k]));
        return d;
    }

    // ---- users ----

    JsonObject user(int id) {
        return db.get("users", id, "User");
    }

    String name(int userId) {
        JsonObject u = db.byId("users", userId);
        return u == null ? null : s(u, "name");
    }

    /** The mobile as the app shows and stores it: country code + number, digits only. */
    static String mobile(JsonObject u) {
        String m = s(u, "mobile");
        return m == null ? null : (has(u, "countryExt") ? s(u, "countryExt") : "91") + m;
    }

    JsonObject userByContact(String mobileOrEmail) {
        String key = BackendServer.contactKey(mobileOrEmail);
        if (key.isEmpty()) return null;
        return db.first("users", u -> key.equals(BackendServer.contactKey(s(u, key.contains("@") ? "email" : "mobile"))));
    }

    /** The user of this mobile, made (unsigned-up) with this role when new. */
    JsonObject userForContact(String name, String mobile, String countryExt, int type) {
        JsonObject u = userByContact(mobile);
        if (u != null) return u;
        String digits = BackendServer.contactKey(mobile);
        if (digits.length() < 10) throw bad("Enter a valid mobile number");
        return db.insert("users", o("type", type, "name", name == null || name.isEmpty() ? "+" + digits : name, "countryExt", countryExt == null ? "91" : countryExt,
                "mobile", digits, "signedUp", 0, "isActive", 1, "createdAt", Db.now()));
    }

    JsonObject userBase(JsonObject u) {
        JsonObject r = Db.pick(u, "id", "name", "email", "imageUrl", "type", "dob", "bio");
        r.addProperty("mobile", mobile(u));
        r.addProperty("signedUp", i(u, "signedUp"));
        return r;
    }

    JsonObject studentBase(JsonObject u) {
        JsonObject r = Db.pick(u, "id", "name", "email", "imageUrl");
        r.addProperty("studentId", i(u, "id"));
        r.addProperty("mobile", mobile(u));
        r.addProperty("signedUp", i(u, "signedUp"));
        r.addProperty("isStudentActive", i(u, "isActive", 1));
        return r;
    }

    List<JsonObject> childrenOf(int parentId) {
        JsonObject p = db.byId("users", parentId);
        List<JsonObject> r = new ArrayList<>();
        if (p != null) for (int id : Db.ints(p, "children")) if (db.byId("users", id) != null) r.add(db.byId("users", id));
        return r;
    }

    List<JsonObject> parentsOf(int studentId) {
        return db.where("users", u -> i(u, "type") == PARENT && Db.contains(a(u, "children"), studentId));
    }

    /** The student a call is about: the signed-in student, or the parent's child named by studentId (else the first child). */
    int studentOf(BackendServer.Call c) {
        if (c.type() == STUDENT) return c.uid();
        Integer asked = c.oi("studentId");
        if (c.type() == PARENT) {
            List<Integer> kids = Db.ints(c.user, "children");
            if (asked != null && kids.contains(asked)) return asked;
            if (!kids.isEmpty()) return kids.get(0);
            throw bad("Link your child's account first");
        }
        if (asked != null) return asked;
        throw bad("studentId is required");
    }

    /** The tutor the call acts for: tutorId (a caretaker acting for that tutor) or the signed-in user. */
    int tutorOf(BackendServer.Call c) {
        Integer t = c.oi("tutorId");
        return t != null && t > 0 ? t : c.uid();
    }

    /** The institute's owner: its premium tutor (else its first tutor). */
    int orgOwner() {
        JsonObject u = db.first("users", x -> i(x, "type") == TUTOR && "premium".equals(s(x, "premiumType")));
        if (u == null) u = db.first("users", x -> i(x, "type") == TUTOR);
        return u == null ? 0 : i(u, "id");
    }

    // ---- batches ----

    JsonObject batchByKey(String codeOrId) {
        if (codeOrId == null) throw bad("batch is required");
        JsonObject b = db.first("batches", x -> codeOrId.equalsIgnoreCase(s(x, "code")));
        if (b == null && codeOrId.matches("\\d+")) b = db.byId("batches", Integer.parseInt(codeOrId));
        if (b == null) throw new ApiError(404, "NOT_FOUND", "Batch not found");
        return b;
    }

    JsonObject batch(BackendServer.Call c) {
        return batchByKey(c.s(c.path.containsKey("batchCode") ? "batchCode" : "batchId"));
    }

    static boolean isStaff(JsonObject batch, int tutorId) {
        return i(batch, "ownerId") == tutorId || Db.contains(a(batch, "facultyIds"), tutorId);
    }

    /** The batch's student links {studentId, status current/requested, isActive, joinedAt}. */
    static List<JsonObject> links(JsonObject batch, String status) {
        return Db.objs(a(batch, "students")).stream().filter(l -> status == null || status.equals(s(l, "status"))).collect(Collectors.toList());
    }

    static JsonObject link(JsonObject batch, int studentId) {
        for (JsonObject l : Db.objs(a(batch, "students"))) if (i(l, "studentId") == studentId) return l;
        return null;
    }

    static boolean isMember(JsonObject batch, int studentId) {
        JsonObject l = link(batch, studentId);
        return l != null && "current".equals(s(l, "status"));
    }

    /** Staff may open a batch; so may its students and their parents. */
    JsonObject visibleBatch(BackendServer.Call c) {
        JsonObject b = batch(c);
        if (c.isTutor() && isStaff(b, c.uid())) return b;
        if ((c.type() == STUDENT || c.type() == PARENT) && isMember(b, studentOf(c))) return b;
        throw forbidden("You are not part of this batch");
    }

    JsonObject staffBatch(BackendServer.Call c) {
        JsonObject b = batch(c);
        if (!c.isTutor() || !isStaff(b, c.uid())) throw forbidden("Only the batch's tutors can do this");
        return b;
    }

    /** Batches of the signed-in tutor (owner or faculty) or of the student the call is about. */
    List<JsonObject> myBatches(BackendServer.Call c) {
        if (c.isTutor()) return db.where("batches", b -> isStaff(b, c.uid()));
        if (c.type() == GUEST) return new ArrayList<>();
        int sid = studentOf(c);
        return db.where("batches", b -> isMember(b, sid));
    }

    List<JsonObject> batchStudents(JsonObject batch, String status) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject l : links(batch, status)) {
            JsonObject u = db.byId("users", i(l, "studentId"));
            if (u != null) r.add(u);
        }
        return r;
    }

    JsonObject batchBase(JsonObject b) {
        JsonArray subjects = a(b, "subjects");
        JsonObject r = o("batchId", i(b, "id"), "batchCode", s(b, "code"), "name", s(b, "name"), "subjects", subjects,
                "courseName", s(b, "courseName"), "courseId", i(b, "courseId"), "categoryName", s(b, "categoryName"), "categoryId", i(b, "categoryId"),
                "createdDate", s(b, "createdDate"), "ownerId", i(b, "ownerId"), "imageUrl", s(b, "imageUrl"));
        if (subjects.size() > 0) {
            r.addProperty("subjectName", Db.s(subjects.get(0).getAsJsonObject(), "name"));
            r.addProperty("subjectId", i(subjects.get(0).getAsJsonObject(), "id"));
        }
        return r;
    }

    JsonObject batchOwner(int tutorId) {
        JsonObject u = db.byId("users", tutorId);
        if (u == null) return null;
        return o("id", tutorId, "tutorId", tutorId, "name", s(u, "name"), "mobile", mobile(u), "imageUrl", s(u, "imageUrl"));
    }

    /** A batch as BatchList: the base fields plus owner, counts, students, faculties, timings, latest announcements. */
    JsonObject batchList(JsonObject b, int viewerId) {
        JsonObject r = batchBase(b);
        JsonObject owner = db.byId("users", i(b, "ownerId"));
        r.addProperty("ownerUserId", i(b, "ownerId"));
        r.addProperty("ownerName", owner == null ? null : s(owner, "name"));
        r.addProperty("ownerPremiumStatus", owner == null ? 0 : i(owner, "premiumStatus"));
        r.addProperty("isArchive", i(b, "isArchive"));
        r.addProperty("shareMessage", "Join my batch " + s(b, "name") + " on " + s(Db.obj(db.org, "organizationDetails"), "orgName") + " with the code " + s(b, "code"));
        List<JsonObject> current = batchStudents(b, "current");
        r.addProperty("currentStudentsCount", current.size());
        r.addProperty("requestedStudentsCount", links(b, "requested").size());
        r.addProperty("currentFacultiesCount", 1 + a(b, "facultyIds").size());
        r.add("students", arr(current.stream().map(this::studentBase).collect(Collectors.toList())));
        List<JsonObject> faculties = new ArrayList<>();
        for (int t : Db.ints(b, "facultyIds")) if (batchOwner(t) != null) faculties.add(batchOwner(t));
        r.add("faculties", arr(faculties));
        r.add("timings", arr(db.where("timings", t -> i(t, "batchId") == i(b, "id")).stream().map(this::timing).collect(Collectors.toList())));
        List<JsonObject> notes = newestFirst(db.where("announcements", n -> Db.contains(a(n, "batchIds"), i(b, "id"))), "time");
        r.add("announcements", arr(notes.stream().limit(3).map(n -> Db.pick(announcement(n), "id", "description", "time", "tutorName", "createdByUser", "isEditable", "attachments")).collect(Collectors.toList())));
        r.add("batchCoownerSettings", Db.obj(b, "coowner").deepCopy());
        r.addProperty("batchStudyMaterialUrl", s(b, "studyMaterialUrl"));
        JsonObject live = db.first("liveSessions", x -> i(x, "entityType") == 3 && i(x, "entityId") == i(b, "id") && i(x, "ended") == 0);
        if (live != null) r.add("liveCard", liveCard(live, viewerId));
        return r;
    }

    JsonObject timing(JsonObject t) {
        JsonObject f = db.byId("users", i(t, "facultyId"));
        return o("id", i(t, "id"), "classId", i(t, "classId"), "day", i(t, "day"), "start", s(t, "start"), "end", s(t, "end"),
                "subjectName", s(t, "subjectName"), "facultyName", f == null ? null : s(f, "name"), "facultyImageUrl", f == null ? null : s(f, "imageUrl"));
    }

    JsonObject announcement(JsonObject n) {
        return o("id", i(n, "id"), "description", s(n, "description"), "time", s(n, "time"), "tutorName", name(i(n, "tutorId")),
                "createdByUser", i(n, "tutorId"), "isEditable", 1, "status", i(n, "status", 1), "attachments", a(n, "attachments"));
    }

    /** A live class as a LiveCard of the batch/course screens. */
    JsonObject liveCard(JsonObject x, int viewerId) {
        boolean agora = "agora".equals(s(x, "provider"));
        boolean running = i(x, "isSchedule") == 0 || Db.l(x, "scheduleTime") <= System.currentTimeMillis();
        boolean own = i(x, "tutorId") == viewerId;
        String starts = "Starts " + Db.fmt("dd MMM, hh:mm a", Db.l(x, "scheduleTime"));
        return o("text", s(x, "title"), "text2", running ? "Live now" : starts,
                "emblem", o("text", running ? "LIVE" : "SCHEDULED", "color", "#FFFFFF", "bgColor", running ? "#E53935" : "#1E88E5"),
                "cta", o("text", own ? (running ? "Start" : "Edit") : "Join", "deeplink", deeplink(agora ? "AGORA_SCHEDULED" : "OPEN_VIDU_SCHEDULED", Db.l(x, "scheduleTime"), i(x, "id"), starts, agora ? 1 : 0)),
                "canEdit", own ? 1 : 0, "canDelete", own ? 1 : 0, "isAgora", agora ? 1 : 0, "isLiveClassEligible", 1, "liveSessionId", i(x, "id"));
    }

    // ---- attachments, notifications, SMS ----

    /** An attachment as the app sends it ({url|attachment, fileName|filename, format}) in the stored/answered shape. */
    JsonObject attachment(JsonObject x) {
        String url = has(x, "url") ? s(x, "url") : s(x, "attachment");
        if (url == null || url.isEmpty()) throw bad("Every attachment needs its url");
        String fileName = has(x, "fileName") ? s(x, "fileName") : has(x, "filename") ? s(x, "filename") : url.substring(url.lastIndexOf('/') + 1);
        String format = has(x, "format") ? s(x, "format") : fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.') + 1) : "";
        return o("id", has(x, "id") && i(x, "id") > 0 ? i(x, "id") : db.nextId("attachments"), "url", url, "fileName", fileName, "format", format,
                "public_id", s(x, "public_id"), "isUploaded", 1);
    }

    JsonArray attachments(JsonArray items) {
        JsonArray r = new JsonArray();
        for (JsonObject x : Db.objs(items)) r.add(attachment(x));
        return r;
    }

    /** A notification the users receive in their notification list (and as a push). */
    void notify(int senderId, java.util.Collection<Integer> to, String message, JsonObject deeplink) {
        if (to.isEmpty()) return;
        db.insert("notifications", o("senderId", senderId, "status", "auto", "message", message, "recipientIds", arr(to),
                "deeplink", deeplink == null ? null : deeplink.toString(), "createdAt", Db.now(), "notificationDate", Db.now(), "readBy", new JsonArray()));
    }

    /** Sends an SMS to each user with a mobile, paid from the tutor's SMS credits (refused when too few). */
    void sms(JsonObject tutor, java.util.Collection<Integer> to, String text) {
        List<JsonObject> phones = to.stream().map(id -> db.byId("users", id)).filter(u -> u != null && has(u, "mobile")).collect(Collectors.toList());
        int units = (text.length() + 159) / 160;
        int needed = phones.size() * Math.max(1, units);
        if (i(tutor, "smsLeft") < needed) throw new ApiError(402, "NO_SMS_CREDITS", "Not enough SMS credits: " + needed + " needed, " + i(tutor, "smsLeft") + " left");
        tutor.addProperty("smsLeft", i(tutor, "smsLeft") - needed);
        tutor.addProperty("smsSent", i(tutor, "smsSent") + needed);
        for (JsonObject u : phones) srv.send(s(u, "countryExt"), s(u, "mobile"), text);
    }
}
