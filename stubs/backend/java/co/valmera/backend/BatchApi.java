// Stand-in for the app's backend server: batches, their students, faculty, timings and settings; students, parents and sign-ups.
package co.valmera.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import static co.valmera.backend.Db.obj;
import static co.valmera.backend.Db.s;

final class BatchApi extends Area {
    static final String[][] PERMISSIONS = {{"batchEditPermission", "Edit batch details", "BATCH"}, {"testPermission", "Create and manage tests", "TEST"},
            {"studentManagementPermission", "Add and remove students", "STUDENT"}, {"attendancePermission", "Mark attendance", "ATTENDANCE"}, {"announcementPermission", "Make announcements", "ANNOUNCEMENT"},
            {"resourceManagementPermission", "Add videos", "VIDEO"}, {"homeworkManagementPermission", "Give assignments", "ASSIGNMENT"}, {"studyMaterialPermission", "Add study material", "STUDYMATERIAL"}};

    BatchApi(BackendServer srv) {
        super(srv);
    }

    /** Owner always; a faculty member when the batch grants the permission. */
    static boolean can(JsonObject batch, int tutorId, String permission) {
        return i(batch, "ownerId") == tutorId || Db.contains(a(batch, "facultyIds"), tutorId) && i(obj(batch, "coowner"), permission, 1) == 1;
    }

    /** The staff permission filter of getBatches: isOwner, isCoowner or canManageStudents. */
    private static boolean allows(JsonObject b, int tutor, String permission) {
        if (permission == null) return true;
        if (permission.equals("isOwner")) return i(b, "ownerId") == tutor;
        if (permission.equals("isCoowner")) return i(b, "ownerId") != tutor;
        return can(b, tutor, "studentManagementPermission");
    }

    static void requirePremium(BackendServer.Call c) {
        if (!c.isTutor() || !"premium".equals(s(c.user, "premiumType")) || Db.l(c.user, "premiumExpiry") < System.currentTimeMillis())
            throw new ApiError(403, "PREMIUM_REQUIRED", "This needs an active Pro plan");
    }

    @Override
    void register() {
        on("getBatches", c -> {
            int tutor = tutorOf(c);
            String perm = c.s("permission");
            Integer type = c.oi("type");
            List<JsonObject> l = c.isTutor() ? db.where("batches", b -> isStaff(b, tutor) && i(b, "isArchive") == 0
                    && (type == null || i(b, "type", 1) == type) && allows(b, tutor, perm)) : myBatches(c);
            return o("data", arr(l.stream().map(this::batchBase).collect(Collectors.toList())));
        });
        on("getBatchDetails", c -> o("data", batchList(visibleBatch(c), c.uid())));
        on("getStudentBatchDetails", c -> o("data", batchList(visibleBatch(c), c.uid())));
        on("updateBatch", c -> {
            JsonObject b = staffBatch(c);
            if (!can(b, c.uid(), "batchEditPermission")) throw forbidden("You don't have permission to edit this batch");
            if (has(c.b, "batchCode") && !c.need("batchCode").equalsIgnoreCase(s(b, "code"))) {
                String code = checkCode(c.need("batchCode"));
                b.addProperty("code", code);
            }
            if (has(c.b, "batchName")) b.addProperty("name", c.need("batchName"));
            if (has(c.b, "subjectIds")) b.add("subjects", subjects(Db.ints(c.b, "subjectIds")));
            JsonObject subject = Db.ints(c.b, "subjectIds").isEmpty() ? null : db.byId("subjects", Db.ints(c.b, "subjectIds").get(0));
            JsonObject course = subject == null ? null : db.byId("academicCourses", i(subject, "courseId")); // the app sends no course or category: its subjects are the picked course's
            if (course != null) {
                JsonObject cat = db.byId("categories", i(course, "categoryId"));
                Db.merge(b, o("courseId", i(course, "id"), "courseName", s(course, "name"), "categoryId", i(cat, "id"), "categoryName", s(cat, "name")));
            }
            if (has(c.b, "batchStartDate")) b.addProperty("createdDate", Db.gmt(Db.parse(Db.DATE, s(c.b, "batchStartDate"))));
            return ok("Batch updated");
        });
        on("updateStudyMaterialUrl", c -> {
            JsonObject b = staffBatch(c);
            b.addProperty("studyMaterialUrl", s(c.b, "batchStudyMaterialUrl") == null ? "" : s(c.b, "batchStudyMaterialUrl"));
            return ok("Study material link updated");
        });
        on("archiveBatch", c -> {
            JsonObject b = batchByKey(c.need("batchCode"));
            if (!c.isTutor() || i(b, "ownerId") != c.uid()) throw forbidden("Only the batch owner can archive it");
            int archive = i(c.b, "isArchive");
            String now = Db.fmt(Db.DATE_TIME, System.currentTimeMillis());
            int online = db.where("tests", t -> i(t, "batchId") == i(b, "id") && i(t, "testType") == 1 && s(t, "endTime").compareTo(now) > 0).size();
            int offline = db.where("tests", t -> i(t, "batchId") == i(b, "id") && i(t, "testType") != 1 && s(t, "startTime").compareTo(now) > 0).size();
            int homework = db.where("homeworks", h -> i(h, "batchId") == i(b, "id") && Db.l(h, "submissionDate") > System.currentTimeMillis()).size();
            if (archive == 1 && i(c.b, "isForcefully") == 0) return o("data", o("onlineTestCount", online, "offlineTestCount", offline, "assignmentCount", homework));
            b.addProperty("isArchive", archive);
            return o("data", o("onlineTestCount", 0, "offlineTestCount", 0, "assignmentCount", 0));
        });
        on("checkBatchCode", c -> {
            String code = c.s("batchCode");
            return o("isAvailable", code != null && code.matches("[A-Za-z0-9_-]{3,20}") && db.first("batches", b -> code.equalsIgnoreCase(s(b, "code"))) == null);
        });
        on("createBatch", c -> {
            if (!c.isTutor()) throw forbidden("Only tutors can create batches");
            String code = checkCode(c.need("batchCode"));
            JsonObject cat = has(c.b, "categoryId") ? db.byId("categories", i(c.b, "categoryId")) : null;
            JsonObject course = has(c.b, "courseId") ? db.byId("academicCourses", i(c.b, "courseId")) : null;
            JsonObject b = db.insert("batches", o("code", code, "name", c.need("name"), "ownerId", c.uid(), "facultyIds", new JsonArray(),
                    "categoryId", cat == null ? null : i(cat, "id"), "categoryName", cat == null ? null : s(cat, "name"),
                    "courseId", course == null ? null : i(course, "id"), "courseName", course == null ? null : s(course, "name"),
                    "subjects", subjects(Db.ints(c.b, "subjectIds")), "createdDate", has(c.b, "createdDate") ? s(c.b, "createdDate") : Db.now(),
                    "isArchive", 0, "type", 1, "students", new JsonArray()));
            for (int sid : Db.ints(c.b, "studentIds")) addStudent(b, user(sid), "current");
            return o("data", batchList(b, c.uid()));
        });
        on("deleteBatch", c -> {
            JsonObject b = batch(c);
            if (!c.isTutor() || i(b, "ownerId") != c.uid()) throw forbidden("Only the batch owner can delete it");
            deleteBatch(b);
            return ok("Batch deleted");
        });
        on("getBatchSettings", c -> {
            JsonObject b = staffBatch(c);
            JsonArray perms = new JsonArray();
            for (String[] p : PERMISSIONS) perms.add(o("type", p[2], "name", p[1], "value", i(obj(b, "coowner"), p[0], 1)));
            List<JsonObject> cowners = new ArrayList<>();
            for (int t : Db.ints(b, "facultyIds")) if (batchOwner(t) != null) cowners.add(batchOwner(t));
            return o("batchSettings", o("info", o("isArchive", i(b, "isArchive")), "owner", arr(batchOwner(i(b, "ownerId"))), "cowners", arr(cowners), "batchCoownerSettings", perms));
        });
        on("updateCoownerPermission", c -> {
            JsonObject b = batch(c);
            if (!c.isTutor() || i(b, "ownerId") != c.uid()) throw forbidden("Only the batch owner can change faculty permissions");
            if (!has(b, "coowner")) b.add("coowner", new JsonObject());
            int changed = 0;
            for (String[] p : PERMISSIONS) if (has(c.b, p[0])) {
                obj(b, "coowner").addProperty(p[0], i(c.b, p[0]) == 1 ? 1 : 0);
                changed++;
            }
            if (changed == 0) throw bad("Unknown permission");
            return ok("Permission updated");
        });
        on("addBatchFaculty", c -> {
            JsonObject b = batch(c);
            addFaculty(c, b, s(c.b, "name"), c.need("mobile"), s(c.b, "countryExt"));
            return ok("Faculty added");
        });
        on("addBatchFaculties", c -> {
            JsonObject b = batch(c);
            List<JsonObject> contacts = Db.objs(a(c.b, "contacts"));
            if (contacts.isEmpty()) throw bad("Pick at least one contact");
            for (JsonObject x : contacts) addFaculty(c, b, s(x, "name"), s(x, "mobile"), s(x, "countryExt"));
            return ok(contacts.size() + " faculty added");
        });
        on("removeBatchFaculty", c -> {
            JsonObject b = batch(c);
            int tutor = c.i("tutorId");
            if (!c.isTutor() || i(b, "ownerId") != c.uid() && c.uid() != tutor) throw forbidden("Only the batch owner can remove faculty");
            JsonArray f = a(b, "facultyIds");
            if (!Db.contains(f, tutor)) throw new ApiError(404, "NOT_FOUND", "Not a faculty of this batch");
            b.add("facultyIds", arr(Db.ints(f).stream().filter(x -> x != tutor).collect(Collectors.toList())));
            return ok("Faculty removed");
        });
        on("getBatchTabsOrder", c -> o("data", o("tabs", tabs(visibleBatch(c)))));
        on("updateBatchTabsOrder", c -> {
            JsonObject b = staffBatch(c);
            JsonArray tabs = tabs(b);
            for (JsonObject t : Db.objs(a(c.b, "tabs"))) {
                JsonObject mine = null;
                for (JsonObject x : Db.objs(tabs)) if (i(x, "id") == i(t, "id")) mine = x;
                if (mine == null) throw new ApiError(404, "NOT_FOUND", "Unknown tab " + i(t, "id"));
                Db.merge(mine, t, "isActive", "order");
            }
            b.add("tabs", tabs);
            return ok("Tabs saved");
        });
        on("getBatchCoownerSettings", c -> {
            JsonObject b = visibleBatch(c);
            return o("surveyHash", has(b, "surveyHash") ? s(b, "surveyHash") : "");
        });
        on("getTutorBatches", c -> {
            if (!c.isTutor()) throw forbidden("Tutors only");
            boolean archived = c.i("type", 0) == 1;
            List<JsonObject> mine = db.where("batches", b -> isStaff(b, c.uid()));
            return listing(c, mine.stream().filter(b -> (i(b, "isArchive") == 1) == archived).collect(Collectors.toList()),
                    (int) mine.stream().filter(b -> i(b, "isArchive") == 1).count());
        });
        on("getStudentBatches", c -> {
            List<JsonObject> mine = myBatches(c);
            return listing(c, mine.stream().filter(b -> i(b, "isArchive") == 0).collect(Collectors.toList()), (int) mine.stream().filter(b -> i(b, "isArchive") == 1).count());
        });
        on("getBatchStudents", c -> studentList(c, visibleBatch(c)));
        on("getCourseStudents", c -> {
            JsonObject course = db.get("courses", c.i("courseId"), "Course");
            List<JsonObject> links = new ArrayList<>();
            for (JsonObject p : db.where("purchases", p -> i(p, "courseId") == i(course, "id")))
                links.add(o("studentId", i(p, "userId"), "status", "current", "isActive", 1));
            for (JsonElement code : a(course, "batchCodes"))
                for (JsonObject l : links(batchByKey(code.getAsString()), null))
                    if (links.stream().noneMatch(x -> i(x, "studentId") == i(l, "studentId"))) links.add(l);
            return studentList(c, o("students", arr(links)));
        });
        on("respondToJoinRequest", c -> {
            JsonObject b = staffBatch(c);
            if (!can(b, c.uid(), "studentManagementPermission")) throw forbidden("You can't manage students of this batch");
            boolean accept = i(c.b, "accept") == 1;
            List<JsonObject> requests = links(b, "requested");
            if (i(c.b, "all") != 1) requests = requests.stream().filter(l -> i(l, "studentId") == i(c.b, "studentId")).collect(Collectors.toList());
            if (requests.isEmpty()) throw new ApiError(404, "NOT_FOUND", "No such join request");
            for (JsonObject l : requests) {
                if (accept) {
                    l.addProperty("status", "current");
                    l.addProperty("joinedAt", Db.now());
                } else b.add("students", arr(links(b, null).stream().filter(x -> x != l).collect(Collectors.toList())));
            }
            return ok(accept ? "Request accepted" : "Request declined");
        });
        on("requestJoinBatch", c -> {
            if (c.type() != STUDENT) throw forbidden("Only students can join batches");
            JsonObject b = batch(c);
            if (i(b, "isArchive") == 1) throw bad("This batch is archived");
            JsonObject l = link(b, c.uid());
            if (l != null) throw conflict("current".equals(s(l, "status")) ? "You are already in this batch" : "You have already asked to join; the tutor will accept soon");
            addStudent(b, c.user, "requested");
            return ok("Request sent to " + name(i(b, "ownerId")));
        });
        on("removeBatchStudent", c -> {
            JsonObject b = manageStudents(c);
            int sid = c.i("studentId");
            if (link(b, sid) == null) throw new ApiError(404, "NOT_FOUND", "Not a student of this batch");
            b.add("students", arr(links(b, null).stream().filter(l -> i(l, "studentId") != sid).collect(Collectors.toList())));
            return ok("Student removed");
        });
        on("updateBatchStudentStatus", c -> {
            JsonObject l = link(manageStudents(c), c.i("studentId"));
            if (l == null) throw new ApiError(404, "NOT_FOUND", "Not a student of this batch");
            l.addProperty("isActive", i(c.b, "isActive") == 1 ? 1 : 0);
            return ok(i(c.b, "isActive") == 1 ? "Student marked active" : "Student marked inactive");
        });
        on("addStudentToBatch", c -> {
            JsonObject b = manageStudents(c);
            JsonObject u = user(i(c.b, "studentId"));
            if (i(u, "type") != STUDENT) throw bad("Not a student");
            if (isMember(b, i(u, "id"))) throw conflict(s(u, "name") + " is already in this batch");
            addStudent(b, u, "current");
            return ok(s(u, "name") + " added to " + s(b, "name"));
        });
        on("addBatchStudentContacts", c -> {
            JsonObject b = manageStudents(c);
            List<JsonObject> added = new ArrayList<>();
            for (JsonObject x : Db.objs(a(c.b, "contacts"))) {
                JsonObject u = userForContact(s(x, "name"), s(x, "mobile"), s(x, "countryExt"), STUDENT);
                if (i(u, "type") != STUDENT) throw conflict(s(x, "mobile") + " belongs to a " + (i(u, "type") == TUTOR ? "tutor" : "parent"));
                if (!isMember(b, i(u, "id"))) {
                    addStudent(b, u, "current");
                    added.add(studentBase(u));
                }
            }
            if (added.isEmpty()) throw conflict("These students are already in the batch");
            return o("data", o("students", arr(added), "studentsCount", added.size()));
        });
        on("addSignUpsToBatch", c -> {
            JsonObject b = manageStudents(c);
            List<Integer> ids = i(c.b, "isAllSelected") == 1
                    ? signUps(s(c.b, "search")).stream().map(u -> i(u, "id")).filter(id -> !Db.ints(c.b, "deselectedIds").contains(id)).collect(Collectors.toList())
                    : Db.ints(c.b, "selectedIds");
            int n = 0;
            for (int id : ids) if (!isMember(b, id)) {
                addStudent(b, user(id), "current");
                n++;
            }
            return ok(n + " students added to " + s(b, "name"));
        });
        on("getBatchTimings", c -> {
            JsonObject b = visibleBatch(c);
            Integer day = c.oi("day");
            return o("timings", arr(db.where("timings", t -> i(t, "batchId") == i(b, "id") && (day == null || i(t, "day") == day))
                    .stream().sorted(Comparator.comparing(t -> s(t, "start"))).map(this::timing).collect(Collectors.toList())));
        });
        on("createBatchClass", c -> {
            JsonObject b = batchByKey(c.need("batchId"));
            if (!c.isTutor() || !can(b, c.uid(), "batchEditPermission")) throw forbidden("You can't change this batch's timings");
            JsonObject subject = db.byId("subjects", i(c.b, "subjectId"));
            int faculty = has(c.b, "facultyId") ? i(c.b, "facultyId") : c.uid();
            if (!isStaff(b, faculty)) throw bad("The faculty must teach this batch");
            int classId = db.nextId("classes");
            int n = 0;
            for (JsonObject d : Db.objs(a(c.b, "days")))
                for (JsonObject t : Db.objs(a(d, "timings"))) {
                    String start = time(s(t, "start")), end = time(s(t, "end"));
                    if (end.compareTo(start) <= 0) throw bad("The class must end after it starts");
                    db.insert("timings", o("batchId", i(b, "id"), "classId", classId, "day", i(d, "day"), "start", start, "end", end,
                            "subjectId", subject == null ? null : i(subject, "id"), "subjectName", subject == null ? null : s(subject, "name"), "facultyId", faculty));
                    n++;
                }
            if (n == 0) throw bad("Pick at least one day and time");
            return ok("Class timings saved");
        });
        on("updateBatchTiming", c -> {
            JsonObject t = db.get("timings", c.i("timingId"), "Timing");
            if (!c.isTutor() || !can(batchByKey(String.valueOf(i(t, "batchId"))), c.uid(), "batchEditPermission")) throw forbidden("You can't change this batch's timings");
            if (has(c.b, "day")) t.addProperty("day", i(c.b, "day"));
            if (has(c.b, "start")) t.addProperty("start", time(s(c.b, "start")));
            if (has(c.b, "end")) t.addProperty("end", time(s(c.b, "end")));
            if (s(t, "end").compareTo(s(t, "start")) <= 0) throw bad("The class must end after it starts");
            return ok("Timing updated");
        });
        on("deleteBatchTiming", c -> {
            JsonObject t = db.get("timings", c.i("timingId"), "Timing");
            if (!c.isTutor() || !can(batchByKey(String.valueOf(i(t, "batchId"))), c.uid(), "batchEditPermission")) throw forbidden("You can't change this batch's timings");
            db.remove("timings", x -> x == t);
            return ok("Timing removed");
        });
        on("getCourses", c -> o("data", arr(db.where("academicCourses", x -> i(x, "categoryId") == c.i("categoryId")).stream().map(x -> Db.pick(x, "id", "name")).collect(Collectors.toList()))));
        on("getSubjects", c -> o("data", arr(db.where("subjects", x -> i(x, "courseId") == c.i("courseId")).stream().map(x -> Db.pick(x, "id", "name")).collect(Collectors.toList()))));
        on("addCourse", c -> Db.pick(addNamed("academicCourses", "categoryId", db.get("categories", i(c.b, "categoryId"), "Category"), c.need("name")), "id", "name"));
        on("addSubject", c -> Db.pick(addNamed("subjects", "courseId", db.get("academicCourses", i(c.b, "courseId"), "Course"), c.need("name")), "id", "name"));
        on("getBatchStudentDetails", c -> {
            JsonObject u = user(c.i("studentId"));
            if (c.isTutor() && myBatches(c).stream().noneMatch(b -> link(b, i(u, "id")) != null)) throw forbidden("Not your student");
            String code = c.s("batchCode");
            List<JsonObject> att = db.where("attendance", x -> i(x, "studentId") == i(u, "id") && (code == null || i(x, "batchId") == i(batchByKey(code), "id")));
            List<JsonObject> fees = db.where("instalments", x -> i(x, "studentId") == i(u, "id"));
            double total = 0, online = 0, offline = 0;
            for (JsonObject f : fees) {
                double amt = OfficeApi.total(f);
                total += amt;
                if (i(f, "isPaid") == 1) {
                    if ("Online".equalsIgnoreCase(s(f, "paymentMode"))) online += amt;
                    else offline += amt;
                }
            }
            return o("data", o("student", userBase(u), "parents", arr(parentsOf(i(u, "id")).stream().map(this::userBase).collect(Collectors.toList())),
                    "classesAttended", att.stream().filter(x -> i(x, "isPresent") == 1).count(), "totalClasses", att.size(),
                    "feesPaidOnline", (int) online, "feesPaidOffline", (int) offline, "totalFee", total));
        });
        on("addStudent", c -> {
            if (!c.isTutor()) throw forbidden("Tutors only");
            JsonObject enquiry = has(c.b, "enquiryId") ? db.get("enquiries", i(c.b, "enquiryId"), "Enquiry") : null;
            JsonObject u = userForContact(c.need("name"), c.need("mobile"), "91", STUDENT);
            if (i(u, "type") != STUDENT) throw conflict("This number belongs to a " + (i(u, "type") == TUTOR ? "tutor" : "parent"));
            List<JsonObject> batches = new ArrayList<>();
            for (JsonElement code : a(c.b, "batchCodeColl")) batches.add(batchByKey(code.getAsString()));
            for (JsonObject b : batches) {
                if (!can(b, c.uid(), "studentManagementPermission")) throw forbidden("You can't add students to " + s(b, "name"));
                if (!isMember(b, i(u, "id"))) addStudent(b, u, "current");
            }
            if (enquiry != null) {
                enquiry.addProperty("status", "Converted");
                enquiry.addProperty("modifiedAt", Db.now());
                db.insert("enquiryHistory", o("enquiryId", i(enquiry, "id"), "title", "Converted to student", "assignee", s(c.user, "name"), "createdAt", Db.now(),
                        "messageText", "Added to " + batches.stream().map(b -> s(b, "name")).collect(Collectors.joining(", "))));
            }
            return ok(s(u, "name") + " added as a student");
        });
        on("updateStudentDetails", c -> {
            JsonObject u = myStudent(c, i(c.b, "studentId"));
            if (has(c.b, "name")) u.addProperty("name", c.need("name"));
            if (has(c.b, "mobile") && !BackendServer.contactKey(s(c.b, "mobile")).equals(s(u, "mobile"))) {
                if (i(u, "signedUp") == 1) throw bad("The mobile of a student who has signed up can't be changed");
                if (userByContact(s(c.b, "mobile")) != null) throw conflict("This number is already registered");
                u.addProperty("mobile", BackendServer.contactKey(s(c.b, "mobile")));
                if (has(c.b, "countryExt")) u.addProperty("countryExt", s(c.b, "countryExt"));
            }
            return ok("Student details updated");
        });
        on("changeStudentStatus", c -> {
            requirePremium(c);
            JsonObject u = myStudent(c, i(c.b, "studentId"));
            u.addProperty("isActive", i(c.b, "isActive") == 1 ? 1 : 0);
            return ok(s(u, "name") + (i(c.b, "isActive") == 1 ? " is active" : " is inactive"));
        });
        on("deleteUser", c -> {
            requirePremium(c);
            JsonObject u = user(c.i("userId"));
            int id = i(u, "id");
            if (i(u, "type") == STUDENT) myStudent(c, id);
            else if (i(u, "type") != PARENT || childrenOf(id).stream().noneMatch(k -> myBatches(c).stream().anyMatch(b -> link(b, i(k, "id")) != null)))
                throw forbidden("You can only remove your students and their parents");
            for (JsonObject b : db.all("batches")) b.add("students", arr(links(b, null).stream().filter(l -> i(l, "studentId") != id).collect(Collectors.toList())));
            for (JsonObject p : parentsOf(id)) p.add("children", arr(Db.ints(p, "children").stream().filter(x -> x != id).collect(Collectors.toList())));
            db.remove("users", x -> x == u);
            srv.tokens.values().removeIf(t -> t.userId == id);
            return ok(s(u, "name") + " removed");
        });
        on("addParent", c -> {
            JsonObject student = myStudent(c, i(c.b, "studentId"));
            JsonObject p = userForContact(c.need("name"), c.need("mobile"), s(c.b, "countryExt"), PARENT);
            if (i(p, "type") != PARENT) throw conflict("This number belongs to a " + (i(p, "type") == TUTOR ? "tutor" : "student"));
            JsonArray kids = a(p, "children");
            if (Db.contains(kids, i(student, "id"))) throw conflict(s(p, "name") + " is already a parent of " + s(student, "name"));
            kids.add(i(student, "id"));
            p.add("children", kids);
            return ok("Parent added");
        });
        on("updateParent", c -> {
            JsonObject p = user(i(c.b, "parentId"));
            if (i(p, "type") != PARENT) throw bad("Not a parent");
            if (c.isTutor() && childrenOf(i(p, "id")).stream().noneMatch(k -> myBatches(c).stream().anyMatch(b -> link(b, i(k, "id")) != null)))
                throw forbidden("Not a parent of your students");
            if (has(c.b, "name")) p.addProperty("name", c.need("name"));
            if (has(c.b, "mobile") && !BackendServer.contactKey(s(c.b, "mobile")).equals(s(p, "mobile"))) {
                if (i(p, "signedUp") == 1) throw bad("The mobile of a parent who has signed up can't be changed");
                if (userByContact(s(c.b, "mobile")) != null) throw conflict("This number is already registered");
                p.addProperty("mobile", BackendServer.contactKey(s(c.b, "mobile")));
                if (has(c.b, "countryExt")) p.addProperty("countryExt", s(c.b, "countryExt"));
            }
            return ok("Parent updated");
        });
        on("removeParent", c -> {
            JsonObject student = myStudent(c, c.i("studentId"));
            JsonObject p = user(c.i("parentId"));
            if (!Db.contains(a(p, "children"), i(student, "id"))) throw new ApiError(404, "NOT_FOUND", "Not a parent of this student");
            p.add("children", arr(Db.ints(p, "children").stream().filter(x -> x != i(student, "id")).collect(Collectors.toList())));
            return ok("Parent removed");
        });
        on("getRegisteredUsers", c -> {
            if (!c.isTutor()) throw forbidden("Tutors only");
            String q = c.s("query");
            List<JsonObject> l = newestFirst(db.where("users", u -> (i(u, "type") == STUDENT || i(u, "type") == PARENT) && i(u, "signedUp") == 1
                    && (like(s(u, "name"), q) || like(mobile(u), q))), "createdAt");
            return o("data", o("users", arr(c.page(l).stream().map(this::userBase).collect(Collectors.toList())), "totalCount", l.size()));
        });
        on("getSignUps", c -> {
            if (!c.isTutor()) throw forbidden("Tutors only");
            List<JsonObject> l = signUps(c.s("query"));
            return o("data", o("users", arr(c.page(l).stream().map(u -> o("id", i(u, "id"), "name", s(u, "name"), "mobile", mobile(u), "imageUrl", s(u, "imageUrl"),
                    "createdDate", s(u, "createdAt"), "batchCount", db.where("batches", b -> isMember(b, i(u, "id"))).size())).collect(Collectors.toList())), "totalCount", l.size()));
        });
    }

    private List<JsonObject> signUps(String q) {
        return newestFirst(db.where("users", u -> i(u, "type") == STUDENT && i(u, "signedUp") == 1 && (like(s(u, "name"), q) || like(mobile(u), q))), "createdAt");
    }

    /** A student of one of the tutor's batches. */
    private JsonObject myStudent(BackendServer.Call c, int studentId) {
        JsonObject u = user(studentId);
        if (i(u, "type") != STUDENT) throw bad("Not a student");
        if (!c.isTutor() || myBatches(c).stream().noneMatch(b -> link(b, studentId) != null)) throw forbidden("Not your student");
        return u;
    }

    private JsonObject manageStudents(BackendServer.Call c) {
        JsonObject b = staffBatch(c);
        if (!can(b, c.uid(), "studentManagementPermission")) throw forbidden("You can't manage students of this batch");
        return b;
    }

    private String checkCode(String code) {
        if (!code.matches("[A-Za-z0-9_-]{3,20}")) throw bad("A batch code has 3 to 20 letters or digits");
        if (db.first("batches", b -> code.equalsIgnoreCase(s(b, "code"))) != null) throw conflict("The batch code " + code + " is taken, try another");
        return code.toLowerCase();
    }

    private JsonArray subjects(List<Integer> ids) {
        JsonArray r = new JsonArray();
        for (int id : ids) r.add(Db.pick(db.get("subjects", id, "Subject"), "id", "name"));
        return r;
    }

    private static String time(String t) {
        if (t == null || !t.matches("\\d{1,2}:\\d{2}(:\\d{2})?")) throw bad("Times are HH:mm:ss");
        String[] p = t.split(":");
        return String.format("%02d:%s:%s", Integer.parseInt(p[0]), p[1], p.length > 2 ? p[2] : "00");
    }

    private JsonObject addNamed(String collection, String parentKey, JsonObject parent, String name) {
        int pid = i(parent, "id");
        if (db.first(collection, x -> i(x, parentKey) == pid && name.equalsIgnoreCase(s(x, "name"))) != null) throw conflict(name + " already exists");
        return db.insert(collection, o(parentKey, pid, "name", name));
    }

    void addStudent(JsonObject b, JsonObject u, String status) {
        JsonArray l = a(b, "students");
        l.add(o("studentId", i(u, "id"), "status", status, "isActive", 1, "joinedAt", Db.now()));
        b.add("students", l);
    }

    private void addFaculty(BackendServer.Call c, JsonObject b, String name, String mobile, String countryExt) {
        if (!c.isTutor() || !can(b, c.uid(), "batchEditPermission")) throw forbidden("Only the batch owner can add faculty");
        JsonObject u = userForContact(name, mobile, countryExt, TUTOR);
        if (i(u, "type") != TUTOR) throw conflict(mobile + " belongs to a " + (i(u, "type") == STUDENT ? "student" : "parent"));
        if (!has(u, "premiumType")) u.addProperty("premiumType", "faculty");
        if (isStaff(b, i(u, "id"))) throw conflict(s(u, "name") + " already teaches this batch");
        JsonArray f = a(b, "facultyIds");
        f.add(i(u, "id"));
        b.add("facultyIds", f);
    }

    private void deleteBatch(JsonObject b) {
        int id = i(b, "id");
        db.remove("batches", x -> x == b);
        db.remove("timings", x -> i(x, "batchId") == id);
        db.remove("attendance", x -> i(x, "batchId") == id);
        for (JsonObject h : db.where("homeworks", x -> i(x, "batchId") == id)) db.remove("submissions", x -> i(x, "homeworkId") == i(h, "id"));
        db.remove("homeworks", x -> i(x, "batchId") == id);
        for (JsonObject t : db.where("tests", x -> i(x, "batchId") == id)) db.remove("marks", x -> i(x, "batchTestId") == i(t, "id"));
        db.remove("tests", x -> i(x, "batchId") == id);
        db.remove("videos", x -> i(x, "batchId") == id);
        db.remove("files", x -> i(x, "batchId") == id);
        db.remove("folders", x -> i(x, "batchId") == id);
        for (JsonObject n : db.all("announcements")) n.add("batchIds", arr(Db.ints(n, "batchIds").stream().filter(x -> x != id).collect(Collectors.toList())));
        db.remove("announcements", n -> a(n, "batchIds").size() == 0 && !has(n, "courseId"));
    }

    private JsonArray tabs(JsonObject b) {
        if (!has(b, "tabs")) {
            JsonArray tabs = new JsonArray();
            int order = 0;
            for (JsonObject t : Db.objs(a(db.org, "batchTabs"))) {
                order++;
                tabs.add(o("id", i(b, "id") * 100 + i(t, "tabId"), "tabId", i(t, "tabId"), "label", s(t, "label"), "isActive", 1, "order", order));
            }
            b.add("tabs", tabs);
        }
        return a(b, "tabs");
    }

    private JsonObject listing(BackendServer.Call c, List<JsonObject> batches, int archivedCount) {
        String q = c.s("query"), sort = c.s("sortBy");
        List<JsonObject> l = batches.stream().filter(b -> like(s(b, "name"), q) || like(s(b, "code"), q)).collect(Collectors.toList());
        if ("batchName".equals(sort)) l.sort(Comparator.comparing(b -> s(b, "name").toLowerCase()));
        else newestFirst(l, "createdDate");
        List<JsonObject> page = c.page(l);
        JsonArray out = new JsonArray();
        for (JsonObject b : page) {
            JsonObject owner = db.byId("users", i(b, "ownerId"));
            List<JsonObject> current = batchStudents(b, "current");
            String label = b.has("courseName") && s(b, "courseName") != null ? s(b, "courseName") : "";
            JsonArray subjects = a(b, "subjects");
            if (subjects.size() > 0) label = (label.isEmpty() ? "" : label + " | ") + s(subjects.get(0).getAsJsonObject(), "name");
            out.add(o("batchId", i(b, "id"), "batchCode", s(b, "code"), "name", s(b, "name"), "ownerName", owner == null ? null : s(owner, "name"),
                    "tutorImageUrl", owner == null ? null : s(owner, "imageUrl"), "labelDesc", label, "currentStudentsCount", current.size(),
                    "requestedStudentsCount", links(b, "requested").size(),
                    "students", arr(current.stream().limit(4).map(this::studentBase).collect(Collectors.toList()))));
        }
        return o("totalBatches", o("batchList", out, "totalBatchesCount", l.size(), "archivedBatchesCount", archivedCount));
    }

    /** StudentListModel of a batch's (or course's) student links: type current/requested, isActive, query, paging. */
    private JsonObject studentList(BackendServer.Call c, JsonObject b) {
        String type = c.s("type"), q = c.s("query");
        Integer active = c.oi("isActive");
        List<JsonObject> typed = links(b, type);
        List<JsonObject> rows = new ArrayList<>();
        int activeCount = 0;
        for (JsonObject l : typed) {
            JsonObject u = db.byId("users", i(l, "studentId"));
            if (u == null) continue;
            boolean isActive = i(l, "isActive", 1) == 1 && i(u, "isActive", 1) == 1;
            if (isActive) activeCount++;
            if (active != null && !"requested".equals(type) && isActive != (active == 1) || !(like(s(u, "name"), q) || like(mobile(u), q))) continue;
            JsonObject r = studentBase(u);
            r.addProperty("isStudentActive", isActive ? 1 : 0);
            r.addProperty("batchData", s(l, "joinedAt"));
            rows.add(r);
        }
        rows.sort(Comparator.comparing(r -> s(r, "name")));
        int max = i(db.org, "maxStudentsPerBatch", 0);
        return o("data", o("students", arr(c.page(rows)), "studentsCount", rows.size(), "activeStudentsCount", activeCount,
                "inactiveStudentsCount", typed.size() - activeCount, "maxStudentAlertMsg", max > 0 && typed.size() >= max ? "This batch has reached " + max + " students" : null));
    }
}
