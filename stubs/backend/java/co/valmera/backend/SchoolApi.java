// Stand-in for the app's backend server: announcements, assignments, tests and marks, attendance, the timetable and the report dashboards.
package co.valmera.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static co.valmera.backend.Db.a;
import static co.valmera.backend.Db.arr;
import static co.valmera.backend.Db.d;
import static co.valmera.backend.Db.has;
import static co.valmera.backend.Db.i;
import static co.valmera.backend.Db.l;
import static co.valmera.backend.Db.o;
import static co.valmera.backend.Db.obj;
import static co.valmera.backend.Db.s;

final class SchoolApi extends Area {
    static final int ONLINE = 1, OFFLINE = 2, PRACTICE = 3;

    SchoolApi(BackendServer srv) {
        super(srv);
    }

    @Override
    void register() {
        // ---- announcements ----
        on("getBatchAnnouncements", c -> {
            JsonObject b = visibleBatch(c);
            String filter = c.s("filterBatchCode");
            int id = filter == null ? i(b, "id") : i(batchByKey(filter), "id");
            List<JsonObject> l = newestFirst(db.where("announcements", n -> Db.contains(a(n, "batchIds"), id) && i(n, "status", 1) == 1), "time");
            return o("data", arr(c.page(l).stream().map(n -> notice(n, c)).collect(Collectors.toList())));
        });
        on("updateAnnouncement", c -> {
            JsonObject n = batchNotice(c, true);
            n.addProperty("description", c.need(has(c.b, "description") ? "description" : "message")); // the preview's edit sends description, the compose screen message
            if (has(c.b, "attachments")) n.add("attachments", attachments(a(c.b, "attachments")));
            return ok("Announcement updated");
        });
        on("deleteAnnouncement", c -> {
            JsonObject n = batchNotice(c, true);
            int bid = i(batch(c), "id");
            n.add("batchIds", arr(Db.ints(n, "batchIds").stream().filter(x -> x != bid).collect(Collectors.toList())));
            if (a(n, "batchIds").size() == 0) db.remove("announcements", x -> x == n);
            return ok("Announcement deleted");
        });
        on("createAnnouncement", c -> {
            if (!c.isTutor()) throw forbidden("Only tutors can make announcements");
            String message = c.need("message");
            JsonObject n = o("tutorId", c.uid(), "description", message, "time", Db.now(), "attachments", attachments(a(c.b, "attachments")), "batchIds", new JsonArray(), "status", 1);
            Set<Integer> to = new LinkedHashSet<>();
            if (has(c.b, "courseId") && i(c.b, "courseId") > 0) {
                JsonObject course = db.get("courses", i(c.b, "courseId"), "Course");
                if (i(course, "ownerId") != c.uid() && !Db.contains(a(course, "facultyIds"), c.uid())) throw forbidden("Not your course");
                n.addProperty("courseId", i(course, "id"));
                if (i(course, "ownerId") != c.uid()) n.addProperty("status", 0);
                for (JsonObject p : db.where("purchases", p -> i(p, "courseId") == i(course, "id"))) to.add(i(p, "userId"));
            } else {
                List<Integer> studentIds = Db.ints(c.b, "studentIds");
                for (JsonElement code : a(c.b, "batchCodes")) {
                    JsonObject b = batchByKey(code.getAsString());
                    if (!BatchApi.can(b, c.uid(), "announcementPermission")) throw forbidden("You can't make announcements in " + s(b, "name"));
                    a(n, "batchIds").add(i(b, "id"));
                    for (JsonObject st : batchStudents(b, "current")) if (studentIds.isEmpty() || studentIds.contains(i(st, "id"))) to.add(i(st, "id"));
                }
                if (a(n, "batchIds").size() == 0) throw bad("Pick a batch or a course");
                to.addAll(Db.ints(c.b, "teacherIds"));
            }
            if (i(c.b, "sendSms") == 1) sms(c.user, to, message);
            db.insert("announcements", n);
            if (i(n, "status") == 1) notify(c.uid(), to, s(c.user, "name") + ": " + message, null);
            return o("data", notice(n, c));
        });
        on("getCourseAnnouncements", c -> {
            JsonObject course = db.get("courses", c.i("courseId"), "Course");
            boolean staff = c.isTutor() && (i(course, "ownerId") == c.uid() || Db.contains(a(course, "facultyIds"), c.uid()));
            if (!staff && !StoreApi.purchased(db, i(course, "id"), c.type() == PARENT ? studentOf(c) : c.uid())) throw forbidden("Buy the course to see its announcements");
            List<JsonObject> l = newestFirst(db.where("announcements", n -> i(n, "courseId") == i(course, "id") && (staff || i(n, "status", 1) == 1)), "time");
            return o("announcementDataModel", o("announcements", arr(c.page(l).stream().map(n -> notice(n, c)).collect(Collectors.toList()))));
        });
        on("updateCourseAnnouncement", c -> {
            JsonObject n = courseNotice(c, "id");
            n.addProperty("description", c.need("description"));
            return ok("Announcement updated");
        });
        on("deleteCourseAnnouncement", c -> {
            JsonObject n = courseNotice(c, "id");
            db.remove("announcements", x -> x == n);
            return ok("Announcement deleted");
        });
        on("deleteCourseAnnouncementCall", c -> {
            JsonObject n = courseNotice(c, "id");
            db.remove("announcements", x -> x == n);
            return ok("Announcement deleted");
        });
        on("respondToAnnouncement", c -> {
            JsonObject course = db.get("courses", c.i("courseId"), "Course");
            if (i(course, "ownerId") != c.uid()) throw forbidden("Only the course owner can approve announcements");
            JsonObject n = db.get("announcements", c.i("announcementId"), "Announcement");
            if (i(n, "courseId") != i(course, "id")) throw new ApiError(404, "NOT_FOUND", "Announcement not found");
            int status = i(c.b, "status");
            if (status != 1 && status != 2) throw bad("status is 1 (accept) or 2 (reject)");
            n.addProperty("status", status);
            if (status == 1) notify(i(n, "tutorId"), db.where("purchases", p -> i(p, "courseId") == i(course, "id")).stream().map(p -> i(p, "userId")).collect(Collectors.toList()),
                    s(course, "name") + ": " + s(n, "description"), deeplink("COURSE_ANNOUNCEMENTS", i(course, "id"), s(course, "name")));
            return ok(status == 1 ? "Announcement published" : "Announcement rejected");
        });

        // ---- assignments ----
        on("getBatchHomeworks", c -> {
            JsonObject b = visibleBatch(c);
            String q = c.s("query");
            boolean tutor = c.isTutor();
            int sid = tutor ? 0 : studentOf(c);
            List<JsonObject> l = db.where("homeworks", h -> i(h, "batchId") == i(b, "id") && like(s(h, "topic"), q) && (tutor || assigned(h, b).contains(sid)));
            l.sort(Comparator.comparingLong((JsonObject h) -> l(h, "createdAt")).reversed());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject h : c.page(l)) {
                String status, color;
                if (tutor) {
                    List<Integer> to = assigned(h, b);
                    long done = db.where("submissions", x -> i(x, "homeworkId") == i(h, "id") && to.contains(i(x, "studentId")) && !"pending".equals(s(x, "status"))).size();
                    status = done + "/" + to.size() + " submitted";
                    color = done == to.size() ? "#43A047" : "#1E88E5";
                } else {
                    String st = status(h, sid);
                    status = label(st);
                    color = color(st);
                }
                rows.add(o("id", i(h, "id"), "topic", s(h, "topic"), "tutorName", name(i(h, "tutorId")), "status", status, "statusColor", color,
                        "submissionDate", l(h, "submissionDate"), "sortByDateLong", l(h, "createdAt")));
            }
            return o("homeworks", arr(rows), "totalCount", l.size(), "totalStudentsInBatch", links(b, "current").size());
        });
        on("createTutorHomework", c -> {
            JsonObject b = batchByKey(c.need("batchId"));
            homeworkStaff(c, b);
            JsonObject h = o("batchId", i(b, "id"), "tutorId", c.uid(), "createdAt", System.currentTimeMillis());
            fillHomework(h, c.b);
            db.insert("homeworks", h);
            List<Integer> to = assigned(h, b);
            if (i(h, "sendSms") == 1) sms(c.user, to, "New assignment in " + s(b, "name") + ": " + s(h, "topic"));
            notify(c.uid(), to, "New assignment: " + s(h, "topic") + " (due " + Db.fmt("dd MMM, hh:mm a", l(h, "submissionDate")) + ")",
                    deeplink("ASSIGNMENT_DETAILS", i(h, "id"), i(b, "id"), s(b, "code")));
            return ok("Assignment created");
        });
        on("updateHomework", c -> {
            JsonObject h = db.get("homeworks", c.i("homeworkId"), "Assignment");
            homeworkStaff(c, batchByKey(s(h, "batchId")));
            fillHomework(h, c.b);
            return ok("Assignment updated");
        });
        on("deleteHomework", c -> {
            JsonObject h = db.get("homeworks", c.i("homeworkId"), "Assignment");
            homeworkStaff(c, batchByKey(s(h, "batchId")));
            db.remove("submissions", x -> i(x, "homeworkId") == i(h, "id"));
            db.remove("homeworks", x -> x == h);
            return ok("Assignment deleted");
        });
        on("getHomeworkDetails", c -> {
            JsonObject h = db.get("homeworks", c.i("homeworkId"), "Assignment");
            JsonObject b = batchByKey(s(h, "batchId"));
            if (!(c.isTutor() && isStaff(b, c.uid()) || !c.isTutor() && assigned(h, b).contains(studentOf(c)))) throw forbidden("Not your assignment");
            return o("data", o("id", i(h, "id"), "topic", s(h, "topic"), "notes", s(h, "notes"), "submissionDate", l(h, "submissionDate"), "sendSms", i(h, "sendSms"),
                    "notifyAfterDeadline", i(h, "notifyAfterDeadline"), "lateSubmission", i(h, "lateSubmission"), "allSelected", i(h, "allSelected"),
                    "totalStudentsInBatch", links(b, "current").size(), "selectedStudents", a(h, "selectedStudents"), "unselectedStudents", a(h, "unselectedStudents"),
                    "attachments", a(h, "attachments")));
        });
        on("getHomeworkStudents", c -> {
            JsonObject h = db.get("homeworks", c.i("homeworkId"), "Assignment");
            JsonObject b = homeworkStaff(c, batchByKey(s(h, "batchId")));
            List<Integer> to = assigned(h, b);
            String q = c.s("query");
            List<JsonObject> l = batchStudents(b, "current").stream().filter(u -> like(s(u, "name"), q)).sorted(Comparator.comparing(u -> s(u, "name"))).map(u -> {
                JsonObject r = studentBase(u);
                r.addProperty("isSelected", to.contains(i(u, "id")));
                r.addProperty("status", label(status(h, i(u, "id"))));
                r.addProperty("statusColor", color(status(h, i(u, "id"))));
                return r;
            }).collect(Collectors.toList());
            return o("totalStudents", l.size(), "students", arr(c.page(l)));
        });
        on("approveHomeworkStudents", c -> {
            JsonObject h = db.get("homeworks", c.i("homeworkId"), "Assignment");
            JsonObject b = homeworkStaff(c, batchByKey(s(h, "batchId")));
            List<Integer> before = assigned(h, b);
            h.addProperty("allSelected", i(c.b, "allSelected"));
            h.add("selectedStudents", arr(Db.ints(c.b, "selectedStudents")));
            h.add("unselectedStudents", arr(Db.ints(c.b, "unselectedStudents")));
            List<Integer> added = assigned(h, b).stream().filter(x -> !before.contains(x)).collect(Collectors.toList());
            if (i(c.b, "sendSMS") == 1) sms(c.user, added, "New assignment in " + s(b, "name") + ": " + s(h, "topic"));
            notify(c.uid(), added, "New assignment: " + s(h, "topic"), deeplink("ASSIGNMENT_DETAILS", i(h, "id"), i(b, "id"), s(b, "code")));
            return ok("Students updated");
        });
        on("getHomeworkStudentsStatus", c -> {
            JsonObject h = db.get("homeworks", c.i("homeworkId"), "Assignment");
            JsonObject b = homeworkStaff(c, batchByKey(s(h, "batchId")));
            List<Integer> to = assigned(h, b);
            String q = c.s("query"), filter = c.s("status");
            List<JsonObject> rows = new ArrayList<>();
            int submitted = 0;
            for (int sid : to) {
                JsonObject u = db.byId("users", sid);
                if (u == null) continue;
                String st = status(h, sid);
                JsonObject sub = submission(h, sid);
                if (sub != null && !"pending".equals(st)) submitted++;
                if (!like(s(u, "name"), q) || filter != null && !filter.equalsIgnoreCase(st) && !filter.equalsIgnoreCase(label(st))) continue;
                JsonObject r = studentBase(u);
                r.addProperty("status", label(st));
                r.addProperty("statusColor", color(st));
                r.addProperty("late", sub != null && l(sub, "submittedOn") > l(h, "submissionDate") ? 1 : 0);
                r.addProperty("attachments", sub == null ? 0 : a(sub, "answers").size());
                rows.add(r);
            }
            rows.sort(Comparator.comparing(r -> s(r, "name")));
            JsonArray filters = new JsonArray();
            for (String f : new String[]{"Pending", "Submitted", "Approved", "Rejected", "Not submitted"}) filters.add(o("value", f));
            return o("data", o("totalStudents", to.size(), "submittedCount", submitted, "tutorName", name(i(h, "tutorId")), "createdAt", l(h, "createdAt"),
                    "statusFilters", filters, "students", arr(c.page(rows))));
        });
        on("getStudentHomework", c -> {
            JsonObject h = db.get("homeworks", c.i("homeworkId"), "Assignment");
            homeworkStaff(c, batchByKey(s(h, "batchId")));
            return o("data", studentHomework(h, c.i("studentId"), c.uid()));
        });
        on("updateStudentHomework", c -> {
            JsonObject h = db.get("homeworks", c.i("homeworkId"), "Assignment");
            JsonObject b = homeworkStaff(c, batchByKey(s(h, "batchId")));
            int sid = c.i("studentId");
            if (!assigned(h, b).contains(sid)) throw new ApiError(404, "NOT_FOUND", "This student didn't get the assignment");
            String status = c.need("status").toLowerCase();
            if (!List.of("approved", "rejected", "submitted", "pending").contains(status)) throw bad("Unknown status " + status);
            JsonObject sub = submission(h, sid);
            if (sub == null) sub = db.insert("submissions", o("homeworkId", i(h, "id"), "studentId", sid, "answers", new JsonArray()));
            sub.addProperty("status", status);
            if (has(c.b, "remarks")) sub.addProperty("remarks", s(c.b, "remarks"));
            if (has(c.b, "remarkAttachments") || has(c.b, "remarksAttachments"))
                sub.add("remarksAttachments", attachments(a(c.b, has(c.b, "remarkAttachments") ? "remarkAttachments" : "remarksAttachments")));
            notify(c.uid(), List.of(sid), s(h, "topic") + ": " + label(status), deeplink("ASSIGNMENT_DETAILS", i(h, "id"), i(b, "id"), s(b, "code")));
            return ok("Saved");
        });
        on("remindHomeworkSubmission", c -> {
            JsonObject h = db.get("homeworks", c.i("homeworkId"), "Assignment");
            JsonObject b = homeworkStaff(c, batchByKey(s(h, "batchId")));
            int sid = c.i("studentId");
            String st = status(h, sid);
            if (!st.equals("pending") && !st.equals("not submitted") && !st.equals("rejected")) throw conflict(name(sid) + " has already submitted");
            notify(c.uid(), List.of(sid), "Reminder: submit " + s(h, "topic") + " by " + Db.fmt("dd MMM, hh:mm a", l(h, "submissionDate")),
                    deeplink("ASSIGNMENT_DETAILS", i(h, "id"), i(b, "id"), s(b, "code")));
            return ok("Reminder sent to " + name(sid));
        });
        on("getStudentHomeworkDetail", c -> {
            JsonObject h = db.get("homeworks", c.i("homeworkId"), "Assignment");
            int sid = studentOf(c);
            if (!assigned(h, batchByKey(s(h, "batchId"))).contains(sid)) throw forbidden("Not your assignment");
            return studentHomework(h, sid, c.uid());
        });
        on("submitAssignment", c -> {
            JsonObject h = studentAssignment(c);
            if (submission(h, c.uid()) != null && !"pending".equals(s(submission(h, c.uid()), "status"))) throw conflict("Already submitted; resubmit to change it");
            JsonArray answers = attachments(a(c.b, "answers"));
            if (answers.size() == 0) throw bad("Attach your answers");
            JsonObject sub = submission(h, c.uid());
            if (sub == null) sub = db.insert("submissions", o("homeworkId", i(h, "id"), "studentId", c.uid()));
            sub.add("answers", answers);
            sub.addProperty("status", "submitted");
            sub.addProperty("submittedOn", System.currentTimeMillis());
            notify(c.uid(), List.of(i(h, "tutorId")), s(c.user, "name") + " submitted " + s(h, "topic"), deeplink("ASSIGNMENT_STATUS", i(h, "id"), i(h, "batchId"), i(sub, "id")));
            return ok("Assignment submitted");
        });
        on("resubmitAssignment", c -> {
            JsonObject h = studentAssignment(c);
            JsonObject sub = submission(h, c.uid());
            if (sub == null) throw bad("Submit the assignment first");
            if ("approved".equals(s(sub, "status"))) throw conflict("Your tutor has already approved this assignment");
            List<Integer> deleted = Db.ints(c.b, "deletedAnswerIds");
            JsonArray answers = arr(Db.objs(a(sub, "answers")).stream().filter(x -> !deleted.contains(i(x, "id"))).collect(Collectors.toList()));
            answers.addAll(attachments(a(c.b, "answers")));
            if (answers.size() == 0) throw bad("Attach your answers");
            sub.add("answers", answers);
            sub.addProperty("status", "submitted");
            sub.addProperty("submittedOn", System.currentTimeMillis());
            return ok("Assignment resubmitted");
        });

        // ---- tests ----
        on("getBatchTests", c -> {
            JsonObject b = visibleBatch(c);
            String q = c.s("query");
            boolean tutor = c.isTutor();
            int sid = tutor ? 0 : studentOf(c);
            List<JsonObject> l = db.where("tests", t -> i(t, "batchId") == i(b, "id") && like(s(t, "testName"), q) && (tutor || testStudents(t, b).contains(sid)));
            l.sort(Comparator.comparing((JsonObject t) -> s(t, "startTime")).reversed());
            return o("tests", arr(c.page(l).stream().map(t -> test(t, b, tutor ? null : sid)).collect(Collectors.toList())),
                    "createTest", tutor && BatchApi.can(b, c.uid(), "testPermission") ? links(b, "current").size() : -1);
        });
        on("createBatchTest", c -> {
            JsonObject b = staffBatch(c);
            if (!BatchApi.can(b, c.uid(), "testPermission")) throw forbidden("You can't create tests in this batch");
            int type = i(c.b, "testType");
            if (type != ONLINE && type != OFFLINE && type != PRACTICE) throw bad("testType is 1 online, 2 offline or 3 practice");
            String start = dateTime(c.need("startTime")), end = has(c.b, "endTime") ? dateTime(s(c.b, "endTime")) : start;
            if (end.compareTo(start) < 0) throw bad("The test must end after it starts");
            JsonObject subject = has(c.b, "subjectId") && i(c.b, "subjectId") > 0 ? db.byId("subjects", i(c.b, "subjectId")) : null;
            JsonObject t = o("batchId", i(b, "id"), "tutorId", c.uid(), "testName", c.need("testName"), "testType", type, "onlineTestType", i(c.b, "onlineTestType"),
                    "subjectId", subject == null ? null : i(subject, "id"), "subjectName", subject == null ? s(c.b, "subjectName") : s(subject, "name"),
                    "chapterId", i(c.b, "chapterId"), "chapterName", s(c.b, "chapterName"), "startTime", start, "endTime", end,
                    "resultTime", has(c.b, "resultTime") ? dateTime(s(c.b, "resultTime")) : end, "sendSMS", has(c.b, "sendSMS") && c.b.get("sendSMS").getAsBoolean(),
                    "resultSMS", i(c.b, "resultSMS"), "numberOfAttempts", has(c.b, "numberOfAttempts") ? l(c.b, "numberOfAttempts") : 1,
                    "isAllSelected", i(c.b, "isAllSelected", 1), "selectedIds", a(c.b, "selectedIds"), "unselectedIds", a(c.b, "unselectedIds"),
                    "maxMarks", has(c.b, "maxMarks") ? d(c.b, "maxMarks") : has(c.b, "totalMarks") ? d(c.b, "totalMarks") : 100, "negativeMarks", d(c.b, "negativeMarks"),
                    "questionCount", i(c.b, "questionCount"), "questionPaper", attachments(a(c.b, "questionPaper")), "createdAt", Db.now());
            if (type == ONLINE) {
                JsonObject cms = db.first("cmsTests", x -> i(x, "chapterId") == i(c.b, "chapterId"));
                if (cms == null) throw bad("This chapter has no online test yet");
                t.addProperty("testId", i(cms, "id"));
                t.addProperty("onlineTestType", 2);
                if (!has(c.b, "maxMarks")) t.addProperty("maxMarks", questions(cms).size());
            }
            db.insert("tests", t);
            List<Integer> to = testStudents(t, b);
            if (i(t, "sendSMS") == 1) sms(c.user, to, "New test in " + s(b, "name") + ": " + s(t, "testName") + " on " + start);
            notify(c.uid(), to, "New test: " + s(t, "testName") + " on " + Db.fmt("dd MMM, hh:mm a", Db.parse(Db.DATE_TIME, start)), deeplink("SCREEN_BATCH_DETAILS", s(b, "code")));
            return o("data", test(t, b, null), "width", i(c.b, "cmsWidth"), "height", i(c.b, "cmsHeight"));
        });
        on("getBatchTestStats", c -> {
            JsonObject b = visibleBatch(c);
            JsonObject t = db.get("tests", c.i("batchTestId"), "Test");
            if (i(t, "batchId") != i(b, "id")) throw new ApiError(404, "NOT_FOUND", "Test not found in this batch");
            return o("studentTestStats", studentStats(t, c.isTutor() ? c.i("studentId") : studentOf(c)));
        });
        on("getBatchStats", c -> {
            JsonObject t = db.get("tests", c.i("testId"), "Test");
            JsonObject b = batchByKey(s(t, "batchId"));
            if (!c.isTutor() || !isStaff(b, c.uid())) throw forbidden("Only the batch's tutors can see all marks");
            List<JsonObject> rows = new ArrayList<>();
            List<JsonObject> marks = ranked(t);
            double sum = 0;
            int appeared = 0;
            JsonObject grades = o("gradeA", 0, "gradeB", 0, "gradeC", 0, "gradeD", 0, "gradeE", 0, "gradeF", 0);
            long timeSum = 0;
            for (int sid : testStudents(t, b)) {
                JsonObject u = db.byId("users", sid);
                if (u == null) continue;
                JsonObject m = mark(t, sid);
                JsonObject r = o("studentId", sid, "name", s(u, "name"), "imageUrl", s(u, "imageUrl"), "isPresent", m == null ? 0 : i(m, "isPresent"));
                if (m != null && i(m, "isPresent") == 1) {
                    appeared++;
                    sum += d(m, "marks");
                    String g = grade(c.user, d(m, "marks"), d(t, "maxMarks"));
                    grades.addProperty("grade" + g, i(grades, "grade" + g) + 1);
                    timeSum += seconds(s(m, "duration"));
                    r.addProperty("marks", d(m, "marks"));
                    r.addProperty("rank", marks.indexOf(m) + 1);
                    r.addProperty("grade", g);
                    r.addProperty("duration", s(m, "duration"));
                    r.add("sectionsList", a(m, "sections"));
                }
                rows.add(r);
            }
            rows.sort(Comparator.comparingInt((JsonObject r) -> has(r, "rank") ? i(r, "rank") : Integer.MAX_VALUE).thenComparing(r -> s(r, "name")));
            double avg = appeared == 0 ? 0 : sum / appeared;
            return o("batchStats", o("testDetails", o("testId", i(t, "id")), "totalStudents", rows.size(), "appearedStudents", appeared, "maxMarks", d(t, "maxMarks"),
                    "avgMarks", Math.round(avg * 100) / 100.0, "avgGrade", appeared == 0 ? null : grade(c.user, avg, d(t, "maxMarks")),
                    "avgTimeTaken", appeared == 0 ? null : hms(timeSum / appeared), "isSectionsEnabled", a(t, "sections").size() > 0 ? 1 : 0,
                    "grades", grades, "students", arr(c.page(rows))));
        });
        on("updateTestMarks", c -> {
            JsonObject t = db.get("tests", c.i("batchTestId"), "Test");
            JsonObject b = batchByKey(s(t, "batchId"));
            if (!c.isTutor() || !BatchApi.can(b, c.uid(), "testPermission")) throw forbidden("You can't enter marks for this test");
            if (i(t, "testType") == ONLINE) throw bad("Marks of online tests come from the students' attempts");
            List<Integer> students = testStudents(t, b);
            for (JsonObject x : Db.objs(a(c.b, "students"))) {
                int sid = i(x, "studentId");
                if (!students.contains(sid)) throw bad(name(sid) + " didn't take this test");
                if (i(x, "isPresent") == 1 && (d(x, "marks") < 0 || d(x, "marks") > d(t, "maxMarks")))
                    throw bad("Marks must be between 0 and " + (int) d(t, "maxMarks"));
                JsonObject m = mark(t, sid);
                if (m == null) m = db.insert("marks", o("batchTestId", i(t, "id"), "studentId", sid));
                m.addProperty("isPresent", i(x, "isPresent"));
                if (i(x, "isPresent") == 1) m.addProperty("marks", d(x, "marks"));
                else m.remove("marks");
                if (has(x, "sections")) m.add("sections", a(x, "sections"));
            }
            if (i(t, "resultSMS") == 1) sms(c.user, students, "Marks of " + s(t, "testName") + " are out in the app");
            return ok("Marks saved");
        });
        on("getTestLink", c -> {
            JsonObject t = db.get("tests", c.i("batchTestId"), "Test");
            JsonObject b = batchByKey(s(t, "batchId"));
            int sid = c.isTutor() ? 0 : studentOf(c);
            if (c.isTutor() ? !isStaff(b, c.uid()) : !testStudents(t, b).contains(sid)) throw forbidden("Not your test");
            if (i(t, "testType") != ONLINE) throw bad("This is not an online test");
            String now = Db.fmt(Db.DATE_TIME, System.currentTimeMillis());
            if (!c.isTutor() && now.compareTo(s(t, "startTime")) < 0) throw bad("The test starts at " + s(t, "startTime"));
            if (!c.isTutor() && now.compareTo(s(t, "endTime")) > 0) throw bad("The test has ended");
            BackendServer.Token cms = srv.issueAccess(c.token.session, c.uid());
            cms.cmsTestId = i(t, "id");
            return o("testLink", o("testId", i(t, "testId"), "url", srv.url() + "v1/cms/tests/" + i(t, "testId"), "isNative", 1, "onlineTestType", i(t, "onlineTestType"),
                    "cmsAccessToken", cms.value));
        });
        on("getCmsTest", c -> {
            JsonObject t = cmsTest(c);
            JsonObject cms = db.get("cmsTests", i(t, "testId"), "Test");
            JsonArray sections = new JsonArray();
            for (JsonObject sec : Db.objs(a(cms, "sections")))
                sections.add(o("id", i(sec, "id"), "name", s(sec, "name"), "questions", arr(Db.objs(a(sec, "questions")).stream()
                        .map(q -> o("id", i(q, "id"), "text", s(q, "text"), "paragraph", s(q, "paragraph"), "options", a(q, "options"))).collect(Collectors.toList()))));
            return o("testId", i(cms, "id"), "testName", s(t, "testName"), "duration", i(cms, "duration"), "instructions", s(cms, "instructions"), "sections", sections);
        });
        on("submitCmsTest", c -> {
            JsonObject t = cmsTest(c);
            if (c.isTutor()) throw forbidden("Tutors preview tests; students attempt them");
            JsonObject cms = db.get("cmsTests", i(t, "testId"), "Test");
            List<JsonObject> previous = db.where("marks", m -> i(m, "batchTestId") == i(t, "id") && i(m, "studentId") == c.uid());
            JsonObject m = previous.isEmpty() ? null : previous.get(0);
            int attempts = m == null ? 0 : i(m, "attempts", 1);
            if (l(t, "numberOfAttempts") > 0 && attempts >= l(t, "numberOfAttempts")) throw conflict("You have used all your attempts");
            int score = 0;
            for (JsonObject ans : Db.objs(a(c.b, "answers")))
                for (JsonObject q : questions(cms)) if (i(q, "id") == i(ans, "questionId") && i(q, "answer") == i(ans, "optionId")) score++;
            JsonObject attempt = o("marks", score, "duration", hms(i(c.b, "timeTaken")), "at", Db.now());
            if (m == null) m = db.insert("marks", o("batchTestId", i(t, "id"), "studentId", c.uid(), "isPresent", 1, "first", attempt));
            Db.merge(m, attempt, "marks", "duration");
            m.addProperty("attempts", attempts + 1);
            return ok("Test submitted: " + score + "/" + questions(cms).size());
        });
        on("getLeaderboard", c -> {
            int testId = c.i("testId");
            Integer batchTestId = c.oi("batchTestId");
            List<Integer> batchIds = c.ids("batchIds");
            List<JsonObject> tests = db.where("tests", t -> (batchTestId != null ? i(t, "id") == batchTestId : i(t, "testId") == testId || i(t, "id") == testId)
                    && (batchIds.isEmpty() || batchIds.contains(i(t, "batchId"))));
            List<JsonObject> marks = new ArrayList<>();
            for (JsonObject t : tests) marks.addAll(ranked(t));
            marks.sort(Comparator.comparingDouble((JsonObject m) -> -d(m, "marks")).thenComparingLong(m -> seconds(s(m, "duration"))));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : marks) {
                JsonObject u = db.byId("users", i(m, "studentId"));
                JsonObject t = db.byId("tests", i(m, "batchTestId"));
                if (u == null || t == null) continue;
                rows.add(o("rank", rows.size() + 1, "name", s(u, "name"), "imageUrl", s(u, "imageUrl"), "scoredMarks", d(m, "marks"),
                        "accuracy", d(t, "maxMarks") == 0 ? 0 : Math.round(d(m, "marks") * 1000 / d(t, "maxMarks")) / 10.0, "duration", s(m, "duration")));
            }
            Set<Integer> bids = tests.stream().map(t -> i(t, "batchId")).collect(Collectors.toCollection(LinkedHashSet::new));
            return o("leaderboard", arr(c.page(rows)), "batches", arr(bids.stream().map(id -> db.byId("batches", id)).filter(x -> x != null)
                    .map(x -> o("id", i(x, "id"), "name", s(x, "name"))).collect(Collectors.toList())));
        });
        on("getTestChapters", c -> o("data", arr(db.where("chapters", x -> i(x, "subjectId") == c.i("subjectId")
                && db.first("cmsTests", t -> i(t, "chapterId") == i(x, "id")) != null).stream().map(x -> Db.pick(x, "id", "name")).collect(Collectors.toList()))));
        on("getTestTopics", c -> {
            int batchId = c.i("batchId", 0);
            List<JsonObject> topics = db.where("cmsTests", t -> i(t, "chapterId") == c.i("chapterId")).stream().map(t -> o("id", i(t, "id"), "name", s(t, "testName"),
                    "createdAt", Db.fmt(Db.DATE_TIME, Db.anyDate(s(obj(db.org, "organizationDetails"), "orgCreatedDate"))), "previewUrl", srv.url() + "v1/cms/tests/" + i(t, "id"),
                    "isAssigned", db.first("tests", x -> i(x, "batchId") == batchId && i(x, "testId") == i(t, "id")) != null ? 1 : 0, "onlineTestType", 2)).collect(Collectors.toList());
            return o("data", o("tutorTopics", arr(topics), "allTopics", arr(topics)));
        });

        // ---- attendance ----
        on("getBatchAttendance", c -> {
            JsonObject b = staffBatch(c);
            String date = c.s("date") == null ? Db.fmt(Db.DATE, System.currentTimeMillis()) : c.s("date");
            Db.parse(Db.DATE, date);
            int classId = c.i("classId", 0);
            List<JsonObject> rows = new ArrayList<>();
            int present = 0, ratings = 0;
            double ratingSum = 0;
            String topic = null;
            for (JsonObject u : batchStudents(b, "current")) {
                JsonObject at = attendance(i(b, "id"), date, classId, i(u, "id"));
                if (at != null && i(at, "isPresent") == 1) present++;
                if (at != null && has(at, "rating")) {
                    ratings++;
                    ratingSum += i(at, "rating");
                }
                if (at != null && topic == null) topic = s(at, "topicName");
                rows.add(o("attendaceId", at == null ? 0 : i(at, "id"), "studentId", i(u, "id"), "name", s(u, "name"), "imageUrl", s(u, "imageUrl"),
                        "isPresent", at == null ? 0 : i(at, "isPresent"), "isMarked", at == null ? 0 : 1, "rating", at == null || !has(at, "rating") ? null : i(at, "rating"),
                        "feedback", at == null ? null : s(at, "feedback"), "remark", at == null ? null : s(at, "remark")));
            }
            rows.sort(Comparator.comparing(r -> s(r, "name")));
            return o("batchName", s(b, "name"), "topicName", topic, "totalStudents", rows.size(), "presentCount", present,
                    "averageRating", ratings == 0 ? null : (float) (ratingSum / ratings), "attendanceItems", arr(rows));
        });
        on("markAttendance", c -> saveAttendance(c, true));
        on("updateAttendance", c -> saveAttendance(c, false));
        on("updateAttendanceTopic", c -> {
            JsonObject b = attendanceBatch(c);
            String date = c.need("date");
            List<JsonObject> l = db.where("attendance", x -> i(x, "batchId") == i(b, "id") && date.equals(s(x, "date")) && i(x, "classId") == i(c.b, "classId"));
            if (l.isEmpty()) throw new ApiError(404, "NOT_FOUND", "Mark the attendance first");
            for (JsonObject x : l) x.addProperty("topicName", c.need("topicName"));
            return ok("Topic saved");
        });
        on("updateAttendanceRemark", c -> {
            JsonObject at = db.get("attendance", c.i("attendanceId"), "Attendance");
            JsonObject b = batchByKey(s(at, "batchId"));
            if (!c.isTutor() || !BatchApi.can(b, c.uid(), "attendancePermission")) throw forbidden("You can't mark attendance in this batch");
            at.addProperty("remark", s(c.b, "remark"));
            return ok("Remark saved");
        });
        on("postStudentFeedback", c -> {
            JsonObject at = db.get("attendance", i(c.b, "attendanceId"), "Attendance");
            if (c.type() != STUDENT || i(at, "studentId") != c.uid()) throw forbidden("Only the student can rate the class");
            int rating = i(c.b, "rating");
            if (rating < 1 || rating > 5) throw bad("Rate from 1 to 5");
            at.addProperty("rating", rating);
            at.addProperty("feedback", s(c.b, "feedback"));
            return ok("Thanks for your feedback");
        });
        on("getStudentAttendance", c -> {
            int sid = c.isTutor() ? c.i("studentId") : studentOf(c);
            JsonObject b = batchByKey(c.s("batchId"));
            if (c.isTutor() ? !isStaff(b, c.uid()) : !isMember(b, sid)) throw forbidden("Not your batch");
            return studentAttendance(c, b, sid);
        });
        on("getBatchStudentAttendance", c -> studentAttendance(c, staffBatch(c), c.i("studentId")));

        // ---- timetable ----
        on("getTimetableEvents", this::timetable);
        on("createTimetableEvent", c -> {
            if (!c.isTutor()) throw forbidden("Only tutors can add events");
            JsonObject e = o("tutorId", c.uid());
            fillEvent(e, c);
            db.insert("events", e);
            return ok("Event added");
        });
        on("updateTimetableEvent", c -> {
            fillEvent(ownEvent(c), c);
            return ok("Event updated");
        });
        on("deleteTimetableEvent", c -> {
            JsonObject e = ownEvent(c);
            db.remove("events", x -> x == e);
            return ok("Event deleted");
        });

        // ---- grading and dashboards ----
        on("getGradingSettings", c -> {
            JsonObject g = grading(c.user);
            JsonObject r = new JsonObject();
            for (String k : new String[]{"A", "B", "C", "D", "E", "F"}) r.add("grade" + k, obj(g, k));
            return r;
        });
        on("updateGradingSettings", c -> {
            if (!c.isTutor()) throw forbidden("Tutors only");
            JsonObject grades = Db.obj(c.b, "grades");
            int last = 101;
            for (String k : new String[]{"A", "B", "C", "D", "E", "F"}) {
                JsonObject g = Db.obj(grades, k);
                if (!has(g, "min") || !has(g, "max")) throw bad("Grade " + k + " needs min and max");
                if (i(g, "min") > i(g, "max") || i(g, "max") > last) throw bad("Grade ranges must go down from A to F without overlapping");
                last = i(g, "min");
            }
            c.user.add("grading", grades.deepCopy());
            return ok("Grades saved");
        });
        on("getTutorDashboard", c -> {
            if (!c.isTutor()) throw forbidden("Tutors only");
            List<JsonObject> batches = db.where("batches", b -> isStaff(b, c.uid()) && i(b, "isArchive") == 0);
            Set<Integer> students = new LinkedHashSet<>();
            for (JsonObject b : batches) for (JsonObject l : links(b, "current")) students.add(i(l, "studentId"));
            List<Integer> bids = batches.stream().map(b -> i(b, "id")).collect(Collectors.toList());
            long signed = students.stream().filter(id -> db.byId("users", id) != null && i(db.byId("users", id), "signedUp") == 1).count();
            long classes = db.where("attendance", x -> bids.contains(i(x, "batchId"))).stream().map(x -> i(x, "batchId") + s(x, "date") + i(x, "classId")).distinct().count();
            int coins = db.where("creditHistory", x -> i(x, "userId") == c.uid()).stream().mapToInt(x -> i(x, "amount")).sum();
            long monthAgo = System.currentTimeMillis() - 30L * 86400000;
            int lastMonth = db.where("creditHistory", x -> i(x, "userId") == c.uid() && Db.anyDate(s(x, "createdAt")) > monthAgo).stream().mapToInt(x -> i(x, "amount")).sum();
            return o("tutorDashboard", o("batches", batches.size(), "students", students.size(), "signedUpStudents", signed,
                    "attendances", db.where("attendance", x -> bids.contains(i(x, "batchId"))).size(), "classes", classes,
                    "tests", db.where("tests", t -> bids.contains(i(t, "batchId"))).size(), "sms", i(c.user, "smsSent"), "totalSMS", i(c.user, "smsLeft"),
                    "totalCoins", String.valueOf(coins), "lastMonthCoins", String.valueOf(lastMonth), "projectedCoins", coins + lastMonth, "projectedTrend", lastMonth >= 0 ? 1 : 0,
                    "isLiveClassEnabled", 1, "liveVideoCreditLeft", i(c.user, "liveMinutesLeft") / 60));
        });
        on("getStudentDashboard", c -> {
            int sid = studentOf(c);
            List<JsonObject> att = db.where("attendance", x -> i(x, "studentId") == sid);
            long present = att.stream().filter(x -> i(x, "isPresent") == 1).count();
            List<JsonObject> marks = db.where("marks", m -> i(m, "studentId") == sid && i(m, "isPresent") == 1);
            double pct = marks.stream().mapToDouble(m -> {
                JsonObject t = db.byId("tests", i(m, "batchTestId"));
                return t == null || d(t, "maxMarks") == 0 ? 0 : d(m, "marks") * 100 / d(t, "maxMarks");
            }).average().orElse(0);
            long pending = db.all("homeworks").stream().filter(h -> {
                JsonObject b = db.byId("batches", i(h, "batchId"));
                return b != null && assigned(h, b).contains(sid) && status(h, sid).equals("pending");
            }).count();
            double due = db.where("instalments", f -> i(f, "studentId") == sid && i(f, "isPaid") == 0).stream().mapToDouble(OfficeApi::total).sum();
            return o("items", arr(
                    o("title", "Attendance", "value", att.isEmpty() ? "-" : Math.round(present * 100.0 / att.size()) + "%", "subTitle", present + " of " + att.size() + " classes",
                            "deeplink", deeplink("SCREEN_BATCHES")),
                    o("title", "Test average", "value", marks.isEmpty() ? "-" : Math.round(pct) + "%", "subTitle", marks.size() + " tests taken", "deeplink", deeplink("SCREEN_BATCHES")),
                    o("title", "Pending assignments", "value", String.valueOf(pending), "subTitle", pending == 0 ? "All done" : "Submit before the deadline", "deeplink", deeplink("SCREEN_BATCHES")),
                    o("title", "Fee due", "value", "\u20b9" + Math.round(due), "subTitle", due == 0 ? "Nothing due" : "Pay at the office or online", "deeplink", deeplink("SCREEN_PAYMENTS"))));
        });
        on("getCounsellingVideos", c -> {
            JsonObject cs = obj(db.org, "counselling");
            return o("counsellingData", o("heading", s(cs, "heading"), "videosList", arr(c.page(Db.objs(a(cs, "videos"))))));
        });
    }

    // ---- announcements ----

    private JsonObject notice(JsonObject n, BackendServer.Call c) {
        JsonObject r = announcement(n);
        r.addProperty("isEditable", c.isTutor() && (i(n, "tutorId") == c.uid()) ? 1 : 0);
        return r;
    }

    private JsonObject batchNotice(BackendServer.Call c, boolean edit) {
        JsonObject b = staffBatch(c);
        JsonObject n = db.get("announcements", c.i("id"), "Announcement");
        if (!Db.contains(a(n, "batchIds"), i(b, "id"))) throw new ApiError(404, "NOT_FOUND", "Announcement not found in this batch");
        if (edit && i(n, "tutorId") != c.uid() && i(b, "ownerId") != c.uid()) throw forbidden("Only its author can change an announcement");
        return n;
    }

    private JsonObject courseNotice(BackendServer.Call c, String param) {
        JsonObject course = db.get("courses", c.i("courseId"), "Course");
        JsonObject n = db.get("announcements", c.i(param), "Announcement");
        if (i(n, "courseId") != i(course, "id")) throw new ApiError(404, "NOT_FOUND", "Announcement not found in this course");
        int actor = c.oi("tutorId") != null && c.oi("tutorId") > 0 ? c.oi("tutorId") : c.uid();
        if (!c.isTutor() || i(n, "tutorId") != actor && i(course, "ownerId") != c.uid()) throw forbidden("Only its author can change an announcement");
        return n;
    }

    // ---- assignments ----

    private JsonObject homeworkStaff(BackendServer.Call c, JsonObject b) {
        if (!c.isTutor() || !BatchApi.can(b, c.uid(), "homeworkManagementPermission")) throw forbidden("You can't manage assignments of this batch");
        return b;
    }

    private void fillHomework(JsonObject h, JsonObject body) {
        if (has(body, "topic")) h.addProperty("topic", s(body, "topic"));
        if (s(h, "topic") == null || s(h, "topic").trim().isEmpty()) throw bad("Give the assignment a topic");
        if (has(body, "notes")) h.addProperty("notes", s(body, "notes"));
        if (has(body, "submissionDate")) h.addProperty("submissionDate", Db.anyDate(s(body, "submissionDate")));
        if (l(h, "submissionDate") <= 0) throw bad("Pick a submission date");
        for (String[] k : new String[][]{{"sendSMS", "sendSms"}, {"sendSms", "sendSms"}, {"notifyAfterDeadline", "notifyAfterDeadline"}, {"lateSubmission", "lateSubmission"},
                {"isAllSelected", "allSelected"}, {"allSelected", "allSelected"}})
            if (has(body, k[0])) h.addProperty(k[1], i(body, k[0]));
        if (has(body, "selectedStudents")) h.add("selectedStudents", arr(Db.ints(body, "selectedStudents")));
        if (has(body, "unselectedStudents")) h.add("unselectedStudents", arr(Db.ints(body, "unselectedStudents")));
        if (!has(h, "allSelected")) h.addProperty("allSelected", a(h, "selectedStudents").size() == 0 ? 1 : 0);
        if (has(body, "attachments")) h.add("attachments", attachments(a(body, "attachments")));
    }

    /** The current students the assignment goes to. */
    List<Integer> assigned(JsonObject h, JsonObject b) {
        List<Integer> current = links(b, "current").stream().map(l -> i(l, "studentId")).collect(Collectors.toList());
        if (i(h, "allSelected", 1) == 1) return current.stream().filter(x -> !Db.ints(h, "unselectedStudents").contains(x)).collect(Collectors.toList());
        return current.stream().filter(x -> Db.ints(h, "selectedStudents").contains(x)).collect(Collectors.toList());
    }

    private JsonObject submission(JsonObject h, int sid) {
        return db.first("submissions", x -> i(x, "homeworkId") == i(h, "id") && i(x, "studentId") == sid);
    }

    /** pending, submitted, approved, rejected or "not submitted" (deadline passed). */
    String status(JsonObject h, int sid) {
        JsonObject sub = submission(h, sid);
        if (sub != null && !"pending".equals(s(sub, "status"))) return s(sub, "status");
        return l(h, "submissionDate") < System.currentTimeMillis() ? "not submitted" : "pending";
    }

    static String label(String status) {
        return status.substring(0, 1).toUpperCase() + status.substring(1);
    }

    static String color(String status) {
        switch (status) {
            case "submitted": return "#1E88E5";
            case "approved": return "#43A047";
            case "rejected": return "#E53935";
            case "not submitted": return "#9E9E9E";
            default: return "#FFA000";
        }
    }

    private JsonObject studentHomework(JsonObject h, int sid, int viewer) {
        JsonObject u = user(sid), tutor = db.byId("users", i(h, "tutorId")), sub = submission(h, sid);
        String st = status(h, sid);
        JsonObject conv = db.first("conversations", x -> i(x, "type") == ChatApi.ONE_2_ONE && ChatApi.participant(x, sid) != null && ChatApi.participant(x, i(h, "tutorId")) != null);
        boolean open = l(h, "submissionDate") >= System.currentTimeMillis() || i(h, "lateSubmission") == 1;
        return o("topic", s(h, "topic"), "tutorName", tutor == null ? null : s(tutor, "name"), "tutorUserId", i(h, "tutorId"), "tutorImageUrl", tutor == null ? null : s(tutor, "imageUrl"),
                "conversationId", conv == null ? 0 : i(conv, "id"), "studentName", s(u, "name"), "imageUrl", s(u, "imageUrl"), "notes", s(h, "notes"), "status", st,
                "statusValue", label(st), "statusColor", color(st), "showOnPendingState", st.equals("pending") || st.equals("not submitted") ? 1 : 0,
                "canSubmit", viewer == sid && (st.equals("rejected") || (st.equals("pending") || st.equals("not submitted")) && open),
                "submissionDate", l(h, "submissionDate"), "submittedOn", sub == null || !has(sub, "submittedOn") ? null : l(sub, "submittedOn"),
                "tutorRemarks", sub == null ? null : s(sub, "remarks"), "attachments", a(h, "attachments"), "answers", sub == null ? new JsonArray() : a(sub, "answers"),
                "remarksAttachments", sub == null ? new JsonArray() : a(sub, "remarksAttachments"));
    }

    private JsonObject studentAssignment(BackendServer.Call c) {
        if (c.type() != STUDENT) throw forbidden("Only the student can submit");
        JsonObject h = db.get("homeworks", c.i("homeworkId"), "Assignment");
        if (!assigned(h, batchByKey(s(h, "batchId"))).contains(c.uid())) throw forbidden("Not your assignment");
        if (l(h, "submissionDate") < System.currentTimeMillis() && i(h, "lateSubmission") != 1) throw bad("The deadline has passed and late submissions are closed");
        return h;
    }

    // ---- tests ----

    private static String dateTime(String text) {
        return Db.fmt(Db.DATE_TIME, Db.anyDate(text));
    }

    private List<Integer> testStudents(JsonObject t, JsonObject b) {
        return assigned(o("allSelected", i(t, "isAllSelected", 1), "selectedStudents", a(t, "selectedIds"), "unselectedStudents", a(t, "unselectedIds")), b);
    }

    private JsonObject mark(JsonObject t, int sid) {
        return db.first("marks", m -> i(m, "batchTestId") == i(t, "id") && i(m, "studentId") == sid);
    }

    private List<JsonObject> ranked(JsonObject t) {
        List<JsonObject> l = db.where("marks", m -> i(m, "batchTestId") == i(t, "id") && i(m, "isPresent") == 1 && has(m, "marks"));
        l.sort(Comparator.comparingDouble((JsonObject m) -> -d(m, "marks")).thenComparingLong(m -> seconds(s(m, "duration"))));
        return l;
    }

    private static List<JsonObject> questions(JsonObject cms) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject sec : Db.objs(a(cms, "sections"))) r.addAll(Db.objs(a(sec, "questions")));
        return r;
    }

    private JsonObject cmsTest(BackendServer.Call c) {
        if (c.token.cmsTestId == null) throw forbidden("Open the test from its batch");
        JsonObject t = db.get("tests", c.token.cmsTestId, "Test");
        if (i(t, "testId") != c.i("testId")) throw forbidden("This link is for another test");
        return t;
    }

    JsonObject test(JsonObject t, JsonObject b, Integer studentId) {
        String now = Db.fmt(Db.DATE_TIME, System.currentTimeMillis());
        int dateType = now.compareTo(s(t, "startTime")) < 0 ? 0 : now.compareTo(s(t, "endTime")) <= 0 ? 1 : 2;
        List<Integer> to = testStudents(t, b);
        JsonObject m = studentId == null ? null : mark(t, studentId);
        JsonObject first = to.isEmpty() ? null : db.byId("users", to.get(0));
        JsonObject r = o("batchTestId", i(t, "id"), "testName", s(t, "testName"), "testType", i(t, "testType"), "onlineTestType", i(t, "onlineTestType"),
                "userId", i(t, "tutorId"), "tutorName", name(i(t, "tutorId")), "batchId", i(b, "id"), "batchCode", s(b, "code"), "batchName", s(b, "name"),
                "courseName", s(b, "courseName"), "subjectId", i(t, "subjectId"), "subjectName", s(t, "subjectName"), "chapterId", i(t, "chapterId"),
                "chapterName", s(t, "chapterName"), "startTime", s(t, "startTime"), "endTime", s(t, "endTime"), "resultTime", s(t, "resultTime"),
                "resultCheck", now.compareTo(s(t, "resultTime")) >= 0 ? 1 : 0, "resultSMS", i(t, "resultSMS"), "sendSMS", has(t, "sendSMS") && t.get("sendSMS").getAsBoolean(),
                "numberOfAttempts", l(t, "numberOfAttempts"), "isAttempted", m == null ? 0 : 1, "testDateType", dateType, "isAllSelected", i(t, "isAllSelected", 1),
                "selectedIds", a(t, "selectedIds"), "unselectedIds", a(t, "unselectedIds"), "firstSelectedStudentName", first == null ? null : s(first, "name"));
        return r;
    }

    private JsonObject studentStats(JsonObject t, int sid) {
        String now = Db.fmt(Db.DATE_TIME, System.currentTimeMillis());
        if (now.compareTo(s(t, "resultTime")) < 0)
            return o("resultLabel", "Result on " + Db.fmt("dd MMM, hh:mm a", Db.parse(Db.DATE_TIME, s(t, "resultTime"))));
        JsonObject m = mark(t, sid);
        if (m == null || i(m, "isPresent") == 0 || !has(m, "marks")) return o("resultLabel", m == null ? "Not attempted" : "Absent");
        List<JsonObject> ranked = ranked(t);
        double avg = ranked.stream().mapToDouble(x -> d(x, "marks")).average().orElse(0);
        long avgTime = (long) ranked.stream().mapToLong(x -> seconds(s(x, "duration"))).average().orElse(0);
        JsonObject student = user(sid);
        JsonObject grader = db.byId("users", i(t, "tutorId"));
        JsonObject last = o("rank", ranked.indexOf(m) + 1, "scoredMarks", d(m, "marks"), "maxMarks", d(t, "maxMarks"), "avgMarks", Math.round(avg * 100) / 100.0,
                "studentObtainedGrade", grade(grader == null ? student : grader, d(m, "marks"), d(t, "maxMarks")), "studentTimeTaken", s(m, "duration"),
                "avgTimeTaken", hms(avgTime), "sectionsList", a(m, "sections"));
        JsonObject first = last;
        if (has(m, "first")) {
            first = last.deepCopy();
            first.addProperty("scoredMarks", d(Db.obj(m, "first"), "marks"));
            first.addProperty("studentObtainedGrade", grade(grader == null ? student : grader, d(Db.obj(m, "first"), "marks"), d(t, "maxMarks")));
            first.addProperty("studentTimeTaken", s(Db.obj(m, "first"), "duration"));
        }
        return o("resultLabel", "Result", "firstAttempt", first, "lastAttempt", last);
    }

    private JsonObject grading(JsonObject tutor) {
        return has(tutor, "grading") ? obj(tutor, "grading") : obj(db.org, "gradingDefaults");
    }

    private String grade(JsonObject tutor, double marks, double max) {
        double pct = max == 0 ? 0 : marks * 100 / max;
        JsonObject g = grading(i(tutor, "type") == TUTOR ? tutor : db.first("users", u -> i(u, "type") == TUTOR));
        for (String k : new String[]{"A", "B", "C", "D", "E"}) if (pct >= i(obj(g, k), "min")) return k;
        return "F";
    }

    static long seconds(String hms) {
        if (hms == null || !hms.contains(":")) return 0;
        long r = 0;
        for (String p : hms.split(":")) r = r * 60 + Long.parseLong(p);
        return r;
    }

    static String hms(long seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    // ---- attendance ----

    private JsonObject attendance(int batchId, String date, int classId, int studentId) {
        return db.first("attendance", x -> i(x, "batchId") == batchId && date.equals(s(x, "date")) && i(x, "classId") == classId && i(x, "studentId") == studentId);
    }

    private JsonObject attendanceBatch(BackendServer.Call c) {
        JsonObject b = batchByKey(c.need("batchId"));
        if (!c.isTutor() || !BatchApi.can(b, c.uid(), "attendancePermission")) throw forbidden("You can't mark attendance in this batch");
        return b;
    }

    private JsonObject saveAttendance(BackendServer.Call c, boolean create) {
        JsonObject b = attendanceBatch(c);
        String date = c.need("date");
        if (Db.parse(Db.DATE, date) > System.currentTimeMillis()) throw bad("Attendance can't be marked for a future date");
        int classId = i(c.b, "classId");
        List<JsonObject> rows = Db.objs(a(c.b, "attendance"));
        if (rows.isEmpty()) throw bad("No attendance to save");
        boolean marked = db.first("attendance", x -> i(x, "batchId") == i(b, "id") && date.equals(s(x, "date")) && i(x, "classId") == classId) != null;
        if (create && marked) throw conflict("Attendance for " + date + " is already marked; edit it instead");
        if (!create && !marked) throw new ApiError(404, "NOT_FOUND", "Attendance for " + date + " is not marked yet");
        List<Integer> absent = new ArrayList<>();
        for (JsonObject r : rows) {
            int sid = i(r, "studentId");
            if (!isMember(b, sid)) throw bad(name(sid) + " is not in this batch");
            JsonObject at = attendance(i(b, "id"), date, classId, sid);
            if (at == null) at = db.insert("attendance", o("batchId", i(b, "id"), "date", date, "classId", classId, "studentId", sid,
                    "topicName", has(c.b, "topicName") ? s(c.b, "topicName") : null));
            at.addProperty("isPresent", i(r, "isPresent") == 1 ? 1 : 0);
            if (has(r, "remark")) at.addProperty("remark", s(r, "remark"));
            at.addProperty("markedBy", c.uid());
            if (i(r, "isPresent") != 1) absent.add(sid);
        }
        if (i(c.b, "sendSms") == 1) {
            List<Integer> parents = new ArrayList<>();
            for (int sid : absent) for (JsonObject p : parentsOf(sid)) parents.add(i(p, "id"));
            sms(c.user, parents, "Your child was absent from " + s(b, "name") + " on " + date);
        }
        return ok(create ? "Attendance marked" : "Attendance updated");
    }

    private JsonObject studentAttendance(BackendServer.Call c, JsonObject b, int sid) {
        int month = c.i("month"), year = c.i("year");
        if (month < 1 || month > 12) throw bad("month is 1 to 12");
        String prefix = String.format("%04d-%02d", year, month);
        List<JsonObject> all = db.where("attendance", x -> i(x, "batchId") == i(b, "id") && i(x, "studentId") == sid);
        List<JsonObject> inMonth = all.stream().filter(x -> s(x, "date").startsWith(prefix)).sorted(Comparator.comparing((JsonObject x) -> s(x, "date")).reversed()).collect(Collectors.toList());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject x : c.page(inMonth)) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(Db.parse(Db.DATE, s(x, "date")));
            int day = cal.get(Calendar.DAY_OF_WEEK) - 1;
            JsonObject t = db.first("timings", tm -> i(tm, "batchId") == i(b, "id") && i(tm, "day") == day && (i(x, "classId") == 0 || i(tm, "classId") == i(x, "classId")));
            rows.add(o("attendanceId", i(x, "id"), "classId", i(x, "classId"), "attendanceDate", Db.gmt(Db.parse(Db.DATE, s(x, "date"))), "subjectName", t == null ? null : s(t, "subjectName"),
                    "topicName", s(x, "topicName"), "facultyName", t == null ? name(i(b, "ownerId")) : name(i(t, "facultyId")), "startTime", t == null ? null : s(t, "start"),
                    "endTime", t == null ? null : s(t, "end"), "isPresent", i(x, "isPresent"), "rating", i(x, "rating"), "feedback", s(x, "feedback"), "remark", s(x, "remark")));
        }
        return o("attendanceData", o("totalAttendance", all.size(), "totalPresentCount", all.stream().filter(x -> i(x, "isPresent") == 1).count(),
                "monthTotalCount", inMonth.size(), "monthPresentCount", inMonth.stream().filter(x -> i(x, "isPresent") == 1).count(), "studentAttendances", arr(rows)));
    }

    // ---- timetable ----

    private JsonObject ownEvent(BackendServer.Call c) {
        JsonObject e = db.get("events", c.i("eventId"), "Event");
        if (i(e, "tutorId") != c.uid()) throw forbidden("Not your event");
        return e;
    }

    private void fillEvent(JsonObject e, BackendServer.Call c) {
        String name = c.need("name"), date = c.need("date"), start = c.need("startTime"), end = c.need("endTime");
        Db.parse(Db.DATE, date);
        Db.parse(Db.TIME, start);
        Db.parse(Db.TIME, end);
        if (end.compareTo(start) <= 0) throw bad("The event must end after it starts");
        Db.merge(e, o("name", name, "date", date, "startTime", start, "endTime", end));
    }

    /** Events of each day from startDate to endDate (7 days at most), typed as the app's TimetableEvent.EVENT_TYPE: weekly and live classes, tutors' own events and tests. */
    private JsonObject timetable(BackendServer.Call c) {
        long start = c.s("startDate") == null ? System.currentTimeMillis() : Db.parse(Db.DATE, c.s("startDate"));
        String endText = c.s("endDate"), search = null;
        long end = start;
        if (endText != null) {
            if (endText.matches("\\d{4}-\\d{2}-\\d{2}")) end = Math.min(Db.parse(Db.DATE, endText), start + 6 * 86400000L);
            else search = endText;
        }
        List<Integer> batchIds = c.ids("batchIds");
        boolean mine = c.i("filter", 0) == 1;
        List<JsonObject> batches = myBatches(c).stream().filter(b -> i(b, "isArchive") == 0 && (batchIds.isEmpty() || batchIds.contains(i(b, "id")))).collect(Collectors.toList());
        List<JsonObject> out = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(start);
        for (long day = start; day <= end; day += 86400000L) {
            cal.setTimeInMillis(day);
            String date = Db.fmt(Db.DATE, day);
            int weekday = cal.get(Calendar.DAY_OF_WEEK) - 1;
            for (JsonObject b : batches)
                for (JsonObject t : db.where("timings", t -> i(t, "batchId") == i(b, "id") && i(t, "day") == weekday && (!mine || i(t, "facultyId") == c.uid())))
                    out.add(o("id", i(t, "id"), "name", s(t, "subjectName") == null ? s(b, "name") : s(t, "subjectName"), "type", "batch", "batchName", s(b, "name"),
                            "facultyName", name(i(t, "facultyId")), "startTime", s(t, "start"), "endTime", s(t, "end"), "startDate", date, "endDate", date,
                            "deeplinkModel", deeplink("SCREEN_BATCH_DETAILS", s(b, "code"))));
            if (c.isTutor() && batchIds.isEmpty())
                for (JsonObject e : db.where("events", e -> i(e, "tutorId") == c.uid() && date.equals(s(e, "date"))))
                    out.add(o("id", i(e, "id"), "name", s(e, "name"), "type", "custom", "startTime", s(e, "startTime"), "endTime", s(e, "endTime"), "startDate", date, "endDate", date));
            for (JsonObject b : batches) {
                for (JsonObject t : db.where("tests", t -> i(t, "batchId") == i(b, "id") && s(t, "startTime").startsWith(date) && (!mine || i(t, "tutorId") == c.uid())))
                    out.add(o("id", i(t, "id"), "name", s(t, "testName"), "type", i(t, "testType") == ONLINE ? "online_test" : i(t, "testType") == OFFLINE ? "offline_test" : "practice_test", "batchName", s(b, "name"), "facultyName", name(i(t, "tutorId")),
                            "startTime", s(t, "startTime").substring(11), "endTime", s(t, "endTime").startsWith(date) ? s(t, "endTime").substring(11) : null,
                            "startDate", date, "endDate", s(t, "endTime").substring(0, 10), "deeplinkModel", deeplink("SCREEN_BATCH_DETAILS", s(b, "code"))));
                for (JsonObject x : db.where("liveSessions", x -> i(x, "entityType") == 3 && i(x, "entityId") == i(b, "id") && i(x, "ended") == 0
                        && Db.fmt(Db.DATE, l(x, "scheduleTime")).equals(date)))
                    out.add(o("id", i(x, "id"), "name", s(x, "title"), "type", "batch", "batchName", s(b, "name"), "facultyName", name(i(x, "tutorId")),
                            "startTime", Db.fmt(Db.TIME, l(x, "scheduleTime")), "endTime", Db.fmt(Db.TIME, l(x, "scheduleTime") + i(x, "expectedDuration") * 60000L),
                            "startDate", date, "endDate", date, "deeplinkModel", liveCard(x, c.uid()).getAsJsonObject("cta").getAsJsonObject("deeplink")));
            }
        }
        String q = search;
        List<JsonObject> l = out.stream().filter(e -> like(s(e, "name"), q) || like(s(e, "batchName"), q))
                .sorted(Comparator.comparing((JsonObject e) -> String.valueOf(s(e, "startDate"))).thenComparing(e -> String.valueOf(has(e, "startTime") ? s(e, "startTime") : s(e, "time"))))
                .collect(Collectors.toList());
        return o("events", o("timetableEvents", arr(c.page(l))));
    }
}
