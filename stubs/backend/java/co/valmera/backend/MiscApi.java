// Stand-in for the app's backend server: notifications, user profiles, posters and watch-time logs.
package co.valmera.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static co.valmera.backend.Db.a;
import static co.valmera.backend.Db.arr;
import static co.valmera.backend.Db.d;
import static co.valmera.backend.Db.has;
import static co.valmera.backend.Db.i;
import static co.valmera.backend.Db.o;
import static co.valmera.backend.Db.obj;
import static co.valmera.backend.Db.s;

final class MiscApi extends Area {
    MiscApi(BackendServer srv) {
        super(srv);
    }

    /** A received notification is out once sent (or its scheduled time passed). */
    static boolean out(JsonObject n) {
        return !"scheduled".equals(s(n, "status")) || Db.anyDate(s(n, "scheduledAt")) <= System.currentTimeMillis();
    }

    static List<JsonObject> received(Db db, int userId) {
        return db.where("notifications", n -> Db.contains(a(n, "recipientIds"), userId) && out(n));
    }

    /** Received notifications newer than the last time the user opened the list. */
    static int unread(Db db, int userId) {
        JsonObject u = db.byId("users", userId);
        long seen = u == null ? 0 : Db.l(u, "notificationsSeenAt");
        return (int) received(db, userId).stream().filter(n -> !Db.contains(a(n, "readBy"), userId) && Db.anyDate(s(n, "createdAt")) > seen).count();
    }

    @Override
    void register() {
        on("getNotifications", c -> {
            String type = c.s("type") == null ? "received" : c.s("type").toLowerCase();
            List<JsonObject> l;
            switch (type) {
                case "received": l = received(db, c.uid()); break;
                case "sent": l = db.where("notifications", n -> i(n, "senderId") == c.uid() && !"auto".equals(s(n, "status")) && out(n)); break;
                case "scheduled": l = db.where("notifications", n -> i(n, "senderId") == c.uid() && !out(n)); break;
                default: throw bad("type is received, sent or scheduled");
            }
            newestFirst(l, "createdAt");
            int scheduled = db.where("notifications", n -> i(n, "senderId") == c.uid() && !out(n)).size();
            return o("data", o("unreadCount", unread(db, c.uid()), "scheduledCount", scheduled,
                    "notificationResponseList", arr(c.page(l).stream().map(n -> notification(n, c.uid())).collect(Collectors.toList()))));
        });
        on("markNotificationRead", c -> {
            JsonObject n = db.get("notifications", c.i("notificationId"), "Notification");
            if (!Db.contains(a(n, "recipientIds"), c.uid())) throw new ApiError(404, "NOT_FOUND", "Notification not found");
            if (!Db.contains(a(n, "readBy"), c.uid())) a(n, "readBy").add(c.uid());
            return ok("Marked read");
        });
        on("markAllNotificationsRead", c -> {
            for (JsonObject n : received(db, c.uid())) {
                JsonArray r = a(n, "readBy");
                if (!Db.contains(r, c.uid())) r.add(c.uid());
                n.add("readBy", r);
            }
            return ok("All marked read");
        });
        on("markNotificationsSeen", c -> {
            c.user.addProperty("notificationsSeenAt", System.currentTimeMillis());
            return ok("Seen");
        });
        on("deleteNotification", c -> {
            JsonObject n = db.get("notifications", c.i("notificationId"), "Notification");
            if (i(n, "senderId") != c.uid()) throw forbidden("You can only delete notifications you sent");
            db.remove("notifications", x -> x == n);
            return ok(out(n) ? "Notification deleted" : "Scheduled notification cancelled");
        });
        on("createNotification", c -> {
            if (!c.isTutor()) throw forbidden("Only tutors can send notifications");
            JsonObject n = o("senderId", c.uid(), "createdAt", Db.now(), "readBy", new JsonArray());
            fillNotification(n, c);
            Set<Integer> to = recipients(c);
            if (to.isEmpty()) throw bad("Pick who gets the notification");
            n.add("recipientIds", arr(to));
            n.addProperty("recipients", has(c.b, "recipients") ? s(c.b, "recipients") : to.size() + " people");
            if (i(n, "sendSMS") == 1) sms(c.user, to, s(n, "message"));
            db.insert("notifications", n);
            return ok(out(n) ? "Notification sent to " + to.size() + (to.size() == 1 ? " person" : " people") : "Notification scheduled");
        });
        on("editNotification", c -> {
            JsonObject n = db.get("notifications", c.i("notificationId"), "Notification");
            if (i(n, "senderId") != c.uid()) throw forbidden("Not your notification");
            if (out(n)) throw conflict("A sent notification can't be edited");
            fillNotification(n, c);
            return ok("Notification updated");
        });
        on("getNotificationLandingScreens", c -> {
            if (!c.isTutor()) throw forbidden("Tutors only");
            JsonArray pages = new JsonArray();
            for (JsonObject p : Db.objs(a(db.org, "landingPages"))) {
                JsonObject r = p.deepCopy();
                if (has(p, "paramOne")) {
                    List<JsonObject> values = "SCREEN_BATCH_DETAILS".equals(s(p, "value"))
                            ? myBatches(c).stream().filter(b -> i(b, "isArchive") == 0).map(b -> o("id", i(b, "id"), "name", s(b, "name"))).collect(Collectors.toList())
                            : db.where("courses", k -> i(k, "ownerId") == c.uid()).stream().map(k -> o("id", i(k, "id"), "name", s(k, "name"))).collect(Collectors.toList());
                    obj(r, "paramOne").add("values", arr(values));
                }
                pages.add(r);
            }
            return o("landingPages", pages, "totalNotificationsSent", db.where("notifications", n -> i(n, "senderId") == c.uid() && !"auto".equals(s(n, "status"))).size());
        });
        on("getNotificationRecipients", c -> {
            if (!c.isTutor()) throw forbidden("Tutors only");
            return o("data", o("responseData", o("appDownloads", arr(o("value", 1, "name", "Everyone with the app", "type", "appDownloads")),
                    "batchData", arr(myBatches(c).stream().filter(b -> i(b, "isArchive") == 0).map(b -> o("value", i(b, "id"), "name", s(b, "name"), "type", "batch")).collect(Collectors.toList())),
                    "courseData", arr(db.where("courses", k -> i(k, "ownerId") == c.uid()).stream().map(k -> o("value", i(k, "id"), "name", s(k, "name"), "type", "course")).collect(Collectors.toList())))));
        });

        // ---- profiles ----
        on("getUserProfile", c -> {
            JsonObject u = viewable(c, c.i("userId"));
            int type = i(u, "type");
            List<String> tabs = new ArrayList<>(List.of("Info"));
            if (type == STUDENT) {
                tabs.addAll(List.of("Batches", "Courses", "Performance", "Assignments"));
                if (c.isTutor() || c.uid() == i(u, "id") || c.type() == PARENT) tabs.add("Payments");
            }
            return o("data", o("metaData", o("userId", i(u, "id"), "studentId", type == STUDENT ? i(u, "id") : 0, "type", type, "name", s(u, "name"), "imageUrl", s(u, "imageUrl"),
                    "mobile", mobile(u), "email", s(u, "email"), "isActive", i(u, "isActive", 1)), "tabs", arr(tabs.stream().map(t -> o("tabName", t)).collect(Collectors.toList()))));
        });
        on("getUserProfileInfo", c -> {
            JsonObject u = viewable(c, c.i("userId"));
            boolean editable = c.uid() == i(u, "id") || c.isTutor() && i(u, "type") == STUDENT;
            JsonObject extra = obj(u, "profile");
            JsonObject gender = field("gender", "Gender", "DROPDOWN", s(extra, "gender"), editable, false);
            gender.addProperty("options", arr(o("value", "Male"), o("value", "Female"), o("value", "Other")).toString());
            JsonArray basic = arr(field("name", "Name", "TEXT", s(u, "name"), editable, true), field("mobile", "Mobile", "MOBILE", mobile(u), false, true),
                    field("email", "Email", "EMAIL", s(u, "email"), editable, false), field("dob", "Date of birth", "DATE", s(u, "dob"), editable, false), gender);
            JsonArray sections = arr(o("sectionName", "Basic details", "subSections", basic));
            if (i(u, "type") == STUDENT) {
                sections.add(o("sectionName", "School", "subSections", arr(field("school", "School", "TEXT", s(extra, "school"), editable, false),
                        field("grade", "Class", "TEXT", s(extra, "grade"), editable, false), field("address", "Address", "TEXT", s(extra, "address"), editable, false))));
                sections.add(o("sectionName", "Parents", "subSections", arr(parentsOf(i(u, "id")).stream()
                        .map(p -> field("parent" + i(p, "id"), s(p, "name"), "PARENT", mobile(p), false, false)).collect(Collectors.toList()))));
            } else if (i(u, "type") == TUTOR) sections.add(o("sectionName", "About", "subSections", arr(field("bio", "Bio", "TEXT", s(u, "bio"), editable, false))));
            else if (i(u, "type") == PARENT) sections.add(o("sectionName", "Children", "subSections", arr(childrenOf(i(u, "id")).stream()
                    .map(k -> field("ward" + i(k, "id"), s(k, "name"), "WARD", mobile(k), false, false)).collect(Collectors.toList()))));
            return o("data", o("isEditable", editable ? 1 : 0, "sections", sections));
        });
        on("updateProfileSection", c -> {
            JsonObject u = viewable(c, c.i("userId"));
            if (c.uid() != i(u, "id") && !(c.isTutor() && i(u, "type") == STUDENT)) throw forbidden("You can't edit this profile");
            List<JsonObject> fields = Db.objs(a(c.b, "fields"));
            if (fields.isEmpty()) throw bad("Nothing to save");
            if (!has(u, "profile")) u.add("profile", new JsonObject());
            for (JsonObject f : fields) {
                String key = s(f, "key"), value = s(f, "value");
                switch (String.valueOf(key)) {
                    case "name":
                        if (value == null || value.trim().isEmpty()) throw bad("Name can't be empty");
                        u.addProperty("name", value.trim());
                        break;
                    case "email":
                        if (value != null && !value.isEmpty() && !value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw bad("Enter a valid email");
                        u.addProperty("email", value);
                        break;
                    case "dob":
                    case "bio":
                        u.addProperty(key, value);
                        break;
                    case "mobile":
                        if (value != null && !value.equals(mobile(u))) throw bad("The mobile number can't be changed here");
                        break;
                    default:
                        obj(u, "profile").addProperty(key, value);
                }
            }
            return ok("Profile saved");
        });
        on("updateProfileImage", c -> {
            JsonObject u = viewable(c, has(c.b, "userId") ? i(c.b, "userId") : c.uid());
            if (c.uid() != i(u, "id") && !(c.isTutor() && i(u, "type") == STUDENT)) throw forbidden("You can't change this picture");
            String url = s(c.b, "imageUrl");
            if (url == null || url.isEmpty()) u.remove("imageUrl");
            else u.addProperty("imageUrl", url);
            return ok(url == null || url.isEmpty() ? "Picture removed" : "Picture updated");
        });
        on("getUserProfileItems", c -> {
            JsonObject u = viewable(c, c.i("userId"));
            int uid = i(u, "id");
            String tab = c.s("tab") == null ? "Batches" : c.s("tab");
            List<JsonObject> rows = new ArrayList<>();
            switch (tab.toLowerCase()) {
                case "batches":
                    for (JsonObject b : db.where("batches", b -> isMember(b, uid) || isStaff(b, uid)))
                        rows.add(o("id", i(b, "id"), "title", s(b, "name"), "subtitle", isStaff(b, uid) ? "Teaches" : "Student since " + Db.fmt("dd MMM yyyy", Db.anyDate(s(link(b, uid), "joinedAt"))),
                                "deeplink", deeplink("SCREEN_BATCH_DETAILS", s(b, "code"))));
                    break;
                case "courses":
                    for (JsonObject p : db.where("purchases", p -> i(p, "userId") == uid)) {
                        JsonObject k = db.byId("courses", i(p, "courseId"));
                        if (k != null) rows.add(o("id", i(k, "id"), "title", s(k, "name"), "subtitle", "Bought " + Db.fmt("dd MMM yyyy", Db.anyDate(s(p, "createdAt"))),
                                "imageUrl", s(k, "thumbnail"), "deeplink", deeplink("COURSE_DETAILS", i(k, "id"), s(k, "name"))));
                    }
                    break;
                case "performance":
                    for (JsonObject m : db.where("marks", m -> i(m, "studentId") == uid)) {
                        JsonObject t = db.byId("tests", i(m, "batchTestId"));
                        if (t == null) continue;
                        JsonObject b = db.byId("batches", i(t, "batchId"));
                        rows.add(o("id", i(t, "id"), "title", s(t, "testName"), "subtitle", i(m, "isPresent") == 1 && has(m, "marks")
                                ? (int) d(m, "marks") + "/" + (int) d(t, "maxMarks") + (b == null ? "" : " | " + s(b, "name")) : "Absent",
                                "deeplink", b == null ? null : deeplink("SCREEN_BATCH_DETAILS", s(b, "code"))));
                    }
                    break;
                case "assignments":
                    SchoolApi school = new SchoolApi(srv);
                    for (JsonObject h : db.all("homeworks")) {
                        JsonObject b = db.byId("batches", i(h, "batchId"));
                        if (b == null || !school.assigned(h, b).contains(uid)) continue;
                        String st = school.status(h, uid);
                        rows.add(o("id", i(h, "id"), "title", s(h, "topic"), "subtitle", SchoolApi.label(st) + " | " + s(b, "name"),
                                "deeplink", deeplink("ASSIGNMENT_DETAILS", i(h, "id"), i(b, "id"), s(b, "code"))));
                    }
                    break;
                default:
                    throw bad("Unknown tab " + tab);
            }
            return o("data", arr(rows));
        });
        on("getUserProfilePayments", c -> {
            JsonObject u = viewable(c, c.i("userId"));
            String today = Db.fmt(Db.DATE, System.currentTimeMillis());
            List<JsonObject> fees = db.where("instalments", f -> i(f, "studentId") == i(u, "id") && i(f, "isActive", 1) == 1 && (!c.isTutor() || i(f, "tutorId") == c.uid()
                    || Db.contains(a(obj(c.user, "caretakerOf"), "payments"), i(f, "tutorId"))));
            double total = fees.stream().mapToDouble(OfficeApi::total).sum(), paid = fees.stream().filter(f -> i(f, "isPaid") == 1).mapToDouble(OfficeApi::total).sum();
            return o("data", o("responseData", o("studentSummary", o("totalFees", total, "totalPaid", paid, "totalUnpaid", total - paid),
                    "unpaidInstalments", arr(fees.stream().filter(f -> i(f, "isPaid") == 0 && s(f, "dueDate").compareTo(today) < 0).map(this::fee).collect(Collectors.toList())),
                    "upcomingInstalments", arr(fees.stream().filter(f -> i(f, "isPaid") == 0 && s(f, "dueDate").compareTo(today) >= 0).map(this::fee).collect(Collectors.toList())),
                    "paidInstalments", arr(fees.stream().filter(f -> i(f, "isPaid") == 1).map(this::fee).collect(Collectors.toList())))));
        });

        // ---- misc ----
        on("getPosters", c -> {
            if (!c.isTutor()) throw forbidden("Tutors only");
            JsonObject od = obj(db.org, "organizationDetails");
            return o("data", o("posters", arr(Db.objs(a(db.org, "posters")).stream().map(p -> {
                JsonObject r = p.deepCopy();
                if ("TEMP_WITH_LOGO".equals(s(p, "type"))) r.addProperty("orgLogo", s(od, "logoUrl"));
                if (!has(r, "subtitle")) r.addProperty("subtitle", s(od, "orgName"));
                return r;
            }).collect(Collectors.toList()))));
        });
        on("postYoutubeWatchTime", c -> {
            String video = c.need("videoId");
            long seconds = (long) Double.parseDouble(c.need("duration"));
            if (seconds < 0) throw bad("duration must be positive");
            db.insert("watchTime", o("userId", c.uid(), "videoId", video, "seconds", seconds, "source", s(c.b, "source"), "sourceId", s(c.b, "sourceId"), "createdAt", Db.now()));
            JsonObject v = db.first("videos", x -> video.equals(s(x, "key")) || video.equals(String.valueOf(i(x, "id"))));
            if (v != null) v.addProperty("watchedSeconds", Db.l(v, "watchedSeconds") + seconds);
            return ok("Recorded");
        });
    }

    private JsonObject fee(JsonObject f) {
        JsonObject r = Db.pick(f, "id", "userFeeId", "transactionName", "instalmentNumber", "discountedAmount", "taxType", "taxValue", "paymentMode", "isPaid", "remarks");
        r.addProperty("receiptUrl", OfficeApi.receiptUrl(srv, f));
        r.addProperty("dueDate", Db.gmt(Db.parse(Db.DATE, s(f, "dueDate"))));
        if (has(f, "receiptDate")) r.addProperty("receiptDate", Db.gmt(Db.parse(Db.DATE, s(f, "receiptDate"))));
        r.addProperty("isActive", i(f, "isActive", 1));
        JsonObject u = db.byId("users", i(f, "studentId"));
        if (u != null) r.add("student", studentBase(u)); // the listing's tutor sheet names the student
        return r;
    }

    private static JsonObject field(String key, String label, String type, String value, boolean editable, boolean mandatory) {
        return o("key", key, "isUploadFile", false, "subSectionName", label, "type", type, "value", value, "isValueEditable", editable ? 1 : 0, "isMandatory", mandatory ? 1 : 0);
    }

    /** A profile the caller may see: their own, a student of their batches (and parents), their child, or a tutor of their batches. */
    private JsonObject viewable(BackendServer.Call c, int userId) {
        JsonObject u = user(userId);
        if (userId == c.uid()) return u;
        Set<Integer> ok = new LinkedHashSet<>();
        for (JsonObject b : myBatches(c)) {
            ok.add(i(b, "ownerId"));
            ok.addAll(Db.ints(b, "facultyIds"));
            if (c.isTutor()) for (JsonObject l : links(b, null)) {
                ok.add(i(l, "studentId"));
                parentsOf(i(l, "studentId")).forEach(p -> ok.add(i(p, "id")));
            }
        }
        if (c.type() == PARENT) ok.addAll(Db.ints(c.user, "children"));
        if (c.isTutor()) for (JsonObject p : db.all("purchases")) {
            JsonObject k = db.byId("courses", i(p, "courseId"));
            if (k != null && i(k, "ownerId") == c.uid()) ok.add(i(p, "userId"));
        }
        if (!ok.contains(userId)) throw forbidden("You can't see this profile");
        return u;
    }

    private void fillNotification(JsonObject n, BackendServer.Call c) {
        if (has(c.b, "notificationText")) n.addProperty("message", s(c.b, "notificationText"));
        if (s(n, "message") == null || s(n, "message").trim().isEmpty()) throw bad("Type the notification");
        if (has(c.b, "notificationType")) n.addProperty("type", s(c.b, "notificationType"));
        Db.merge(n, c.b, "imageUrl", "imageName");
        n.addProperty("sendSMS", i(c.b, "sendSMS"));
        String scheduled = s(c.b, "scheduledAt");
        if (scheduled != null && !scheduled.isEmpty()) {
            long at = Db.anyDate(scheduled);
            if (at <= System.currentTimeMillis()) throw bad("Schedule the notification in the future");
            n.addProperty("status", "scheduled");
            n.addProperty("scheduledAt", Db.gmt(at));
            n.addProperty("notificationDate", Db.gmt(at));
        } else {
            n.addProperty("status", "sent");
            n.remove("scheduledAt");
            n.addProperty("notificationDate", Db.now());
        }
        String edit = s(c.b, "deeplinkForEdit");
        if (edit != null && !edit.equals("null")) {
            JsonObject landing = JsonParser.parseString(edit).getAsJsonObject();
            n.addProperty("deeplinkForEdit", edit);
            String screen = s(landing, "value");
            JsonObject p1 = obj(landing, "paramOneValue").size() > 0 ? obj(landing, "paramOneValue") : obj(landing, "nameId");
            Object param = null;
            if (p1.size() > 0) {
                if ("SCREEN_BATCH_DETAILS".equals(screen)) param = s(batchByKey(String.valueOf(i(p1, "id"))), "code");
                else param = i(p1, "id");
            }
            n.addProperty("deeplink", deeplink(screen, param, p1.size() > 0 ? s(p1, "name") : null).toString());
        }
    }

    /** Whom a new notification goes to: the students (and parents) of the picked batches, the buyers of the picked courses, or every app user. */
    private Set<Integer> recipients(BackendServer.Call c) {
        Set<Integer> to = new LinkedHashSet<>();
        List<JsonObject> batches = myBatches(c).stream().filter(b -> i(b, "isArchive") == 0).collect(Collectors.toList());
        List<Integer> picked = Db.ints(c.b, "batchIdArr"), dropped = Db.ints(c.b, "unselectedBatchIdArr");
        for (JsonObject b : batches)
            if (i(c.b, "allBatches") == 1 ? !dropped.contains(i(b, "id")) : picked.contains(i(b, "id")))
                for (JsonObject st : batchStudents(b, "current")) {
                    to.add(i(st, "id"));
                    parentsOf(i(st, "id")).forEach(p -> to.add(i(p, "id")));
                }
        List<Integer> courses = Db.ints(c.b, "courseIdArr"), droppedCourses = Db.ints(c.b, "unselectCourseIdArr");
        for (JsonObject k : db.where("courses", k -> i(k, "ownerId") == c.uid()))
            if (i(c.b, "allCourses") == 1 ? !droppedCourses.contains(i(k, "id")) : courses.contains(i(k, "id")))
                db.where("purchases", p -> i(p, "courseId") == i(k, "id")).forEach(p -> to.add(i(p, "userId")));
        if (i(c.b, "appDownloads") == 1)
            db.where("users", u -> (i(u, "type") == STUDENT || i(u, "type") == PARENT) && i(u, "signedUp") == 1).forEach(u -> to.add(i(u, "id")));
        to.remove(c.uid());
        return to;
    }

    private JsonObject notification(JsonObject n, int viewer) {
        JsonObject r = Db.pick(n, "id", "type", "message", "imageUrl", "deeplink", "notificationDate", "createdAt", "recipients", "sendSMS", "deeplinkForEdit", "scheduledAt", "imageName");
        r.addProperty("tutorName", i(n, "senderId") == 0 ? s(obj(db.org, "organizationDetails"), "orgName") : name(i(n, "senderId")));
        r.addProperty("isRead", Db.contains(a(n, "readBy"), viewer) || i(n, "senderId") == viewer ? 1 : 0);
        return r;
    }
}
