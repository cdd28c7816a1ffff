// Stand-in for the app's backend server: enquiries, fees, caretakers, SMS and live credits, coins and coupons. Payments are never taken here: they are refused as unpaid.
package co.valmera.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static co.valmera.backend.Db.a;
import static co.valmera.backend.Db.arr;
import static co.valmera.backend.Db.d;
import static co.valmera.backend.Db.has;
import static co.valmera.backend.Db.i;
import static co.valmera.backend.Db.o;
import static co.valmera.backend.Db.obj;
import static co.valmera.backend.Db.s;

final class OfficeApi extends Area {
    OfficeApi(BackendServer srv) {
        super(srv);
    }

    static ApiError unpaid() {
        return new ApiError(402, "PAYMENT_NOT_VERIFIED", "The payment could not be verified, so nothing was charged or credited");
    }

    /** An instalment's amount with tax (taxType 2 adds the tax; 0 and 1 are already final). */
    static double total(JsonObject f) {
        return i(f, "taxType") == 2 ? d(f, "discountedAmount") * (1 + d(f, "taxValue") / 100) : d(f, "discountedAmount");
    }

    @Override
    void register() {
        // ---- enquiries ----
        on("getEnquiries", c -> {
            Map<String, String> q = c.query();
            List<JsonObject> l = filterEnquiries(c, q, given(q, "search") ? q.get("search") : null);
            String sort = q.getOrDefault("sortBy", "createdAt");
            l.sort(Comparator.comparingLong((JsonObject e) -> Db.anyDate(s(e, sort.equals("followUpAt") ? "recentFollowUpTime" : sort.equals("modifiedAt") ? "modifiedAt" : "createdAt"))));
            if (!sort.equals("followUpAt")) java.util.Collections.reverse(l);
            return o("enquiryModel", o("enquiries", arr(c.page(l).stream().map(this::enquiry).collect(Collectors.toList())), "totalCount", l.size()));
        });
        on("getEnquiryFilterOptions", c -> {
            int owner = enquiryOwner(c);
            String type = c.s("type");
            JsonObject data = new JsonObject();
            if (type == null || type.equals("sources")) {
                Set<String> sources = new LinkedHashSet<>();
                for (JsonElement x : a(db.org, "enquirySources")) sources.add(x.getAsString());
                db.where("enquiries", e -> i(e, "tutorId") == owner && has(e, "source")).forEach(e -> sources.add(s(e, "source")));
                List<JsonObject> l = new ArrayList<>();
                for (String x : sources) l.add(o("id", l.size() + 1, "name", x));
                data.add("sources", arr(l));
            }
            if (type == null || type.equals("assignees")) data.add("assignees", arr(leads(owner)));
            if (type == null || type.equals("classSubjects")) {
                Set<String> subjects = new LinkedHashSet<>();
                db.where("enquiries", e -> i(e, "tutorId") == owner && has(e, "subject") && !s(e, "subject").isEmpty()).forEach(e -> subjects.add(s(e, "subject")));
                List<JsonObject> l = new ArrayList<>();
                for (String x : subjects) l.add(o("id", l.size() + 1, "name", x));
                data.add("classSubjects", arr(l));
            }
            return o("data", data);
        });
        on("createEnquiry", c -> {
            int owner = enquiryOwner(c);
            String mobile = BackendServer.contactKey(c.need("mobile"));
            if (mobile.length() != 10) throw bad("Enter a valid mobile number");
            if (db.first("enquiries", e -> i(e, "tutorId") == owner && mobile.equals(BackendServer.contactKey(s(e, "mobile")))) != null)
                throw conflict("An enquiry with this mobile number already exists");
            JsonObject e = o("tutorId", owner, "createdAt", Db.now(), "status", "open", "createdBy", c.uid());
            fillEnquiry(e, c);
            db.insert("enquiries", e);
            if (has(e, "recentFollowUpType") && has(e, "recentFollowUpTime"))
                db.insert("enquiryActivities", o("enquiryId", i(e, "id"), "type", s(e, "recentFollowUpType"), "status", "created", "endTime", s(e, "recentFollowUpTime")));
            history(e, c, "Enquiry created", s(e, "notes"));
            if (i(c.b, "sendSms") == 1) enquirySms(c, List.of(e), "Thank you for your enquiry at " + s(obj(db.org, "organizationDetails"), "orgName") + ". We will get back to you soon.");
            return ok("Enquiry added");
        });
        on("updateEnquiry", c -> {
            JsonObject e = enquiry(c);
            String before = s(e, "status");
            fillEnquiry(e, c);
            history(e, c, "Enquiry updated", before.equals(s(e, "status")) ? null : "Status " + before + " to " + s(e, "status"));
            return ok("Enquiry updated");
        });
        on("deleteEnquiry", c -> {
            JsonObject e = enquiry(c);
            db.remove("enquiries", x -> x == e);
            db.remove("enquiryActivities", x -> i(x, "enquiryId") == i(e, "id"));
            db.remove("enquiryHistory", x -> i(x, "enquiryId") == i(e, "id"));
            return ok("Enquiry deleted");
        });
        on("updateEnquiryStatus", c -> {
            JsonObject e = enquiry(c);
            String status = status(c.need("status"));
            history(e, c, "Status changed", s(e, "status") + " to " + status);
            e.addProperty("status", status);
            e.addProperty("modifiedAt", Db.now());
            return ok("Status updated");
        });
        on("getEnquiryActivities", c -> {
            JsonObject e = enquiry(c);
            return o("data", arr(newestFirst(db.where("enquiryActivities", x -> i(x, "enquiryId") == i(e, "id")), "endTime").stream()
                    .map(x -> o("id", i(x, "id"), "type", s(x, "type"), "status", activityStatus(x), "endTime", s(x, "endTime"))).collect(Collectors.toList())));
        });
        on("addEnquiryActivity", c -> {
            JsonObject e = enquiry(c);
            String type = c.need("type"), time = Db.gmt(Db.anyDate(c.need("time")));
            db.insert("enquiryActivities", o("enquiryId", i(e, "id"), "type", type, "status", "created", "endTime", time));
            Db.merge(e, o("recentFollowUpType", type, "recentFollowUpTime", time, "recentFollowUpStatus", "created", "modifiedAt", Db.now()));
            history(e, c, "Follow-up added", type + " on " + Db.fmt("dd MMM, hh:mm a", Db.anyDate(time)));
            return ok("Follow-up added");
        });
        on("updateEnquiryActivity", c -> {
            JsonObject e = enquiry(c);
            JsonObject x = db.get("enquiryActivities", c.i("activityId"), "Follow-up");
            if (i(x, "enquiryId") != i(e, "id")) throw new ApiError(404, "NOT_FOUND", "Follow-up not found");
            String status = c.need("status").toLowerCase();
            if (!List.of("done", "missed", "created").contains(status)) throw bad("status is done, missed or created");
            x.addProperty("status", status);
            if (s(x, "endTime").equals(s(e, "recentFollowUpTime"))) e.addProperty("recentFollowUpStatus", status);
            e.addProperty("modifiedAt", Db.now());
            history(e, c, "Follow-up " + (status.equals("done") ? "completed" : status), s(x, "type"));
            return ok("Follow-up updated");
        });
        on("getEnquiryLeads", c -> o("data", arr(leads(enquiryOwner(c)))));
        on("addLeadPerson", c -> {
            int owner = enquiryOwner(c);
            JsonObject u = userForContact(c.need("name"), c.need("mobile"), s(c.b, "countryExt"), TUTOR);
            if (i(u, "type") != TUTOR) throw conflict("This number belongs to a " + (i(u, "type") == STUDENT ? "student" : "parent"));
            if (!has(u, "premiumType")) u.addProperty("premiumType", "faculty");
            JsonObject ownerUser = user(owner);
            JsonArray ids = a(ownerUser, "leadPersonIds");
            if (i(u, "id") == owner || Db.contains(ids, i(u, "id"))) throw conflict(s(u, "name") + " can already be assigned enquiries");
            ids.add(i(u, "id"));
            ownerUser.add("leadPersonIds", ids);
            return ok(s(u, "name") + " added");
        });
        on("assignEnquiries", c -> {
            int owner = enquiryOwner(c);
            String to = c.need("assignedTo");
            if (leads(owner).stream().noneMatch(l -> String.valueOf(i(l, "id")).equals(to))) throw bad("Pick someone from the list");
            List<JsonObject> l = selected(c);
            for (JsonObject e : l) {
                e.addProperty("assignedLead", to);
                e.addProperty("modifiedAt", Db.now());
                history(e, c, "Assigned", "Assigned to " + name(Integer.parseInt(to)));
            }
            return ok(l.size() + (l.size() == 1 ? " enquiry assigned" : " enquiries assigned"));
        });
        on("getEnquiryHistory", c -> {
            JsonObject e = enquiry(c);
            List<JsonObject> l = newestFirst(db.where("enquiryHistory", x -> i(x, "enquiryId") == i(e, "id")), "createdAt");
            int page = Math.max(1, c.i("page", 1)), size = 10, last = Math.max(1, (l.size() + size - 1) / size);
            return o("data", o("history", arr(l.stream().skip((page - 1L) * size).limit(size).map(x -> Db.pick(x, "title", "assignee", "createdAt", "messageText"))
                    .collect(Collectors.toList())), "currentPage", page, "lastPage", last));
        });
        on("sendEnquirySms", c -> {
            List<JsonObject> l = selected(c);
            if (l.isEmpty()) throw bad("Pick at least one enquiry");
            enquirySms(c, l, c.need("message"));
            return ok("SMS sent to " + l.size() + (l.size() == 1 ? " enquiry" : " enquiries"));
        });
        on("addEnquiryCaretakers", c -> caretakers(c, "enquiry"));
        on("addPaymentCaretakers", c -> caretakers(c, "payments"));
        on("getCaretakerTutors", c -> {
            String module = c.s("module") == null ? "enquiry" : c.s("module");
            List<JsonObject> tutors = new ArrayList<>();
            if (c.isTutor()) tutors.add(c.user);
            for (int id : Db.ints(obj(c.user, "caretakerOf"), module)) if (db.byId("users", id) != null) tutors.add(db.byId("users", id));
            return o("getTutors", o("tutorsList", arr(tutors.stream().map(u -> o("tutorId", i(u, "id"), "name", s(u, "name"), "imageUrl", s(u, "imageUrl"),
                    "premiumStatus", i(u, "premiumStatus"))).collect(Collectors.toList()))));
        });

        // ---- fees ----
        on("getFeeSettings", c -> o("feeSettings", feeSettings(c.isTutor() ? feeTutor(c) : orgOwner())));
        on("updateFeeSettings", c -> {
            int tutor = feeTutor(c);
            JsonObject f = db.get("feeSettings", c.i("feeSettingsId"), "Fee settings");
            if (i(f, "tutorId") != tutor) throw forbidden("Not your fee settings");
            if (has(c.b, "ezEMIActive") && i(c.b, "ezEMIActive") == 1 && i(f, "ezEMIAvailable") != 1) throw bad("EMI is not available for your institute");
            if (has(c.b, "tax") && (d(c.b, "tax") < 0 || d(c.b, "tax") > 28)) throw bad("Tax is 0 to 28%");
            Db.merge(f, c.b, "ezEMIActive", "tax", "orgEMIAllowed");
            return ok("Fee settings saved");
        });
        on("getFeeStructures", c -> {
            int tutor = feeTutor(c);
            return o("data", arr(db.where("feeStructures", f -> i(f, "tutorId") == tutor).stream()
                    .map(f -> Db.pick(f, "id", "name", "amount", "taxType", "ezEMIAllowed", "instalments")).collect(Collectors.toList())));
        });
        on("getFeeStudents", c -> {
            int tutor = feeTutor(c);
            Map<String, String> q = c.query();
            List<Integer> batchIds = c.ids("batchIds");
            Set<Integer> ids = new LinkedHashSet<>();
            for (JsonObject b : db.where("batches", b -> isStaff(b, tutor) && (batchIds.isEmpty() || batchIds.contains(i(b, "id")))))
                for (JsonObject l : links(b, "current")) ids.add(i(l, "studentId"));
            List<JsonObject> l = ids.stream().map(id -> db.byId("users", id)).filter(u -> u != null && (like(s(u, "name"), q.get("search")) || like(mobile(u), q.get("search"))))
                    .sorted(Comparator.comparing(u -> s(u, "name"))).map(this::studentBase).collect(Collectors.toList());
            return o("data", o("students", arr(c.page(l)), "studentsCount", l.size()));
        });
        on("getFeeBatches", c -> {
            int tutor = feeTutor(c);
            return o("totalBatches", o("batchesList", arr(db.where("batches", b -> isStaff(b, tutor) && i(b, "isArchive") == 0).stream().map(b -> batchList(b, c.uid())).collect(Collectors.toList()))));
        });
        on("getFeeTransactions", c -> {
            List<JsonObject> l = transactions(c, c.s("type"));
            return o("data", o("transactions", arr(c.page(l).stream().map(this::transaction).collect(Collectors.toList())), "totalCount", l.size()));
        });
        on("getPaidSummary", c -> {
            List<JsonObject> l = transactions(c, "paid");
            double cash = l.stream().filter(f -> "cash".equalsIgnoreCase(s(f, "paymentMode"))).mapToDouble(OfficeApi::total).sum();
            double total = l.stream().mapToDouble(OfficeApi::total).sum();
            return o("paidSummary", o("totalAmount", total, "cashAmount", cash, "cardAmount", total - cash));
        });
        on("getUnpaidSummary", c -> o("unpaidSummary", o("amount", transactions(c, "unpaid").stream().mapToDouble(OfficeApi::total).sum())));
        on("getUpcomingSummary", c -> o("upcomingSummary", o("amount", transactions(c, "upcoming").stream().mapToDouble(OfficeApi::total).sum())));
        on("getFeeRecord", c -> {
            JsonObject r = feeRecord(c, c.i("feeRecordId"));
            JsonObject out = Db.pick(r, "id", "name", "structureId", "taxType", "gstType", "discount", "discountedAmount", "ezEMIActive", "handlingFeePayerType", "dateOfJoining");
            List<JsonObject> l = db.where("instalments", f -> i(f, "userFeeId") == i(r, "id"));
            l.sort(Comparator.comparingInt(f -> i(f, "instalmentNumber")));
            out.addProperty("numberOfInstalments", l.size());
            out.add("instalments", arr(l.stream().map(f -> Db.pick(f, "id", "discountedAmount", "dueDate", "receiptDate", "remarks", "isPaid", "ezEMIActive", "taxValue", "excludeDiscount"))
                    .peek(x -> x.addProperty("isActive", i(db.byId("instalments", i(x, "id")), "isActive", 1))).collect(Collectors.toList())));
            return o("data", out);
        });
        on("createFeeRecord", c -> {
            int tutor = feeTutor(c);
            String name = c.need("name");
            List<JsonObject> plan = Db.objs(a(c.b, "instalments"));
            if (plan.isEmpty()) throw bad("Add at least one instalment");
            List<Integer> students;
            if (i(c.b, "isAllSelected") == 1) {
                List<Integer> batchIds = ints(s(c.b, "batchIds")), dropped = Db.ints(c.b, "deselectedStudentIds");
                Set<Integer> all = new LinkedHashSet<>();
                for (JsonObject b : db.where("batches", b -> isStaff(b, tutor) && (batchIds.isEmpty() || batchIds.contains(i(b, "id")))))
                    for (JsonObject l : links(b, "current")) all.add(i(l, "studentId"));
                students = all.stream().filter(x -> !dropped.contains(x)).collect(Collectors.toList());
            } else students = Db.ints(c.b, "selectedStudentIds");
            if (students.isEmpty()) throw bad("Pick at least one student");
            double tax = tax(tutor, i(c.b, "taxType"));
            for (int sid : students) {
                JsonObject u = user(sid);
                if (db.where("batches", b -> isStaff(b, tutor) && link(b, sid) != null).isEmpty()) throw bad(s(u, "name") + " is not your student");
                JsonObject b = db.first("batches", x -> isStaff(x, tutor) && isMember(x, sid));
                JsonObject r = db.insert("feeRecords", o("tutorId", tutor, "studentId", sid, "batchId", b == null ? null : i(b, "id"), "name", name));
                Db.merge(r, c.b, "structureId", "taxType", "gstType", "discount", "discountedAmount", "ezEMIActive", "handlingFeePayerType", "dateOfJoining");
                int n = 0;
                for (JsonObject x : plan) saveInstalment(r, o("instalmentNumber", ++n, "taxValue", tax), x);
                r.addProperty("numberOfInstalments", n);
            }
            return ok(students.size() == 1 ? "Fee record created" : "Fee records created for " + students.size() + " students");
        });
        on("updateFeeRecord", c -> {
            JsonObject r = feeRecord(c, c.i("feeRecordId"));
            Db.merge(r, c.b, "name", "taxType", "gstType", "discount", "discountedAmount", "ezEMIActive", "handlingFeePayerType", "dateOfJoining");
            List<JsonObject> plan = Db.objs(a(c.b, "instalments"));
            if (has(c.b, "instalments")) {
                List<Integer> keep = plan.stream().filter(x -> i(x, "id") > 0).map(x -> i(x, "id")).collect(Collectors.toList());
                for (JsonObject f : db.where("instalments", f -> i(f, "userFeeId") == i(r, "id") && !keep.contains(i(f, "id"))))
                    if (i(f, "isPaid") == 1) throw conflict("A paid instalment can't be removed");
                db.remove("instalments", f -> i(f, "userFeeId") == i(r, "id") && !keep.contains(i(f, "id")));
                int n = 0;
                for (JsonObject x : plan) {
                    JsonObject f = i(x, "id") > 0 ? db.get("instalments", i(x, "id"), "Instalment") : null;
                    if (f != null && i(f, "userFeeId") != i(r, "id")) throw bad("Instalment " + i(x, "id") + " is not in this record");
                    if (f != null && i(f, "isPaid") == 1 && Math.round(d(f, "discountedAmount")) != Math.round(d(x, "discountedAmount"))) throw conflict("A paid instalment can't change");
                    JsonObject base = f == null ? o("taxValue", tax(i(r, "tutorId"), i(r, "taxType"))) : f;
                    base.addProperty("instalmentNumber", ++n);
                    saveInstalment(r, base, x);
                }
                r.addProperty("numberOfInstalments", n);
            }
            return ok("Fee record updated");
        });
        on("recordFeePayment", c -> {
            int tutor = feeTutor(c);
            JsonObject f = db.get("instalments", i(c.b, "instalmentId"), "Instalment");
            if (i(f, "tutorId") != tutor || has(c.b, "userFeeId") && i(f, "userFeeId") != i(c.b, "userFeeId")) throw new ApiError(404, "NOT_FOUND", "Instalment not found");
            if (i(f, "isPaid") == 1) throw conflict("This instalment is already paid");
            String mode = c.need("paymentMode").toLowerCase();
            if (!List.of("card", "cash", "cheque", "others", "dd").contains(mode)) throw bad("Unknown payment mode " + mode);
            String date = has(c.b, "receiptDate") ? Db.fmt(Db.DATE, Db.anyDate(s(c.b, "receiptDate"))) : Db.fmt(Db.DATE, System.currentTimeMillis());
            if (date.compareTo(Db.fmt(Db.DATE, System.currentTimeMillis())) > 0) throw bad("The receipt date can't be in the future");
            Db.merge(f, o("isPaid", 1, "paymentMode", mode, "receiptDate", date, "remarks", s(c.b, "remarks")));
            return ok("Payment recorded");
        });
        on("getCaretakers", c -> {
            requireTutor(c);
            String module = c.s("module") == null ? "enquiry" : c.s("module");
            return o("getTutors", o("tutorsList", arr(db.where("users", u -> Db.contains(a(obj(u, "caretakerOf"), module), c.uid())).stream()
                    .map(u -> o("tutorId", i(u, "id"), "name", s(u, "name"), "imageUrl", s(u, "imageUrl"), "premiumStatus", i(u, "premiumStatus"))).collect(Collectors.toList()))));
        });
        on("removeCaretaker", c -> {
            requireTutor(c);
            String module = c.s("module") == null ? "enquiry" : c.s("module");
            JsonObject u = user(c.i("tutorId"));
            JsonArray l = a(obj(u, "caretakerOf"), module);
            if (!Db.contains(l, c.uid())) throw new ApiError(404, "NOT_FOUND", s(u, "name") + " is not your caretaker");
            obj(u, "caretakerOf").add(module, arr(Db.ints(l).stream().filter(x -> x != c.uid()).collect(Collectors.toList())));
            return ok(s(u, "name") + " removed");
        });
        on("sendFeeReminder", c -> {
            JsonObject f = db.get("instalments", i(c.b, "instalmentId"), "Instalment");
            if (!c.isTutor() || !canHandleFees(c, i(f, "tutorId"))) throw forbidden("Not your fee record");
            if (i(f, "isPaid") == 1) throw conflict("This instalment is already paid");
            Set<Integer> to = new LinkedHashSet<>(List.of(i(f, "studentId")));
            parentsOf(i(f, "studentId")).forEach(p -> to.add(i(p, "id")));
            notify(c.uid(), to, "Fee reminder: \u20b9" + Math.round(total(f)) + " for " + s(f, "transactionName") + " is due on " + s(f, "dueDate"), deeplink("SCREEN_PAYMENTS"));
            return ok("Reminder sent");
        });
        on("payFeeInstalments", c -> {
            for (int id : Db.ints(c.b, "instalmentIds")) if (i(db.get("instalments", id, "Instalment"), "isPaid") == 1) throw conflict("Instalment " + id + " is already paid");
            throw unpaid();
        });
        on("createLead", c -> {
            throw new ApiError(503, "EMI_UNAVAILABLE", "EMI payments are not available right now");
        });
        on("getEzCreditSchemes", c -> o("data", a(db.org, "ezCreditSchemes")));

        // ---- SMS, live hours, coins ----
        on("getSmsDetails", c -> {
            JsonObject sms = obj(db.org, "sms");
            return o("data", o("smsLeft", i(c.user, "smsLeft"), "minimumSMS", i(sms, "minimumSMS"), "perSmsCost", i(sms, "perSmsCost"), "tax", d(sms, "tax"), "text", s(sms, "text")));
        });
        on("getSmsCount", c -> {
            String text = s(c.b, "message") == null ? "" : s(c.b, "message");
            boolean unicode = !text.chars().allMatch(ch -> ch < 128);
            int unit = unicode ? 70 : 160, units = Math.max(1, (text.length() + unit - 1) / unit), inUnit = text.length() - (units - 1) * unit;
            List<String> info = new ArrayList<>();
            info.add(text.length() + " characters, " + units + (units == 1 ? " SMS" : " SMS each") + " per recipient");
            if (unicode) info.add("Non-English characters use 70 characters per SMS");
            return o("smsLength", units, "smsPercentage", Math.min(100f, inUnit * 100f / unit), "infoMessageList", arr(info));
        });
        on("rechargeSms", c -> {
            if (i(c.b, "units") < i(obj(db.org, "sms"), "minimumSMS")) throw bad("Buy at least " + i(obj(db.org, "sms"), "minimumSMS") + " SMS");
            throw unpaid();
        });
        on("getLiveStreamCredits", c -> {
            JsonObject live = obj(db.org, "live");
            int minutes = i(c.user, "liveMinutesLeft");
            return o("data", o("durationLeft", String.format("%02d:%02d", Math.max(0, minutes) / 60, Math.max(0, minutes) % 60), "minimumLive", i(live, "minimumLive"),
                    "perLiveCost", d(live, "perLiveCost"), "tax", d(live, "tax"), "negativeCredits", minutes < 0 ? -minutes / 60 : 0, "text", s(live, "text")));
        });
        on("rechargeLiveStream", c -> {
            if (i(c.b, "units") < i(obj(db.org, "live"), "minimumLive")) throw bad("Buy at least " + i(obj(db.org, "live"), "minimumLive") + " hours");
            throw unpaid();
        });
        on("getCreditsHistory", c -> {
            List<JsonObject> l = newestFirst(db.where("creditHistory", x -> i(x, "userId") == c.uid()), "createdAt");
            return o("credit", o("totalCredits", String.valueOf(l.stream().mapToInt(x -> i(x, "amount")).sum()),
                    "creditsHistory", arr(c.page(l).stream().map(x -> Db.pick(x, "amount", "action", "createdAt")).collect(Collectors.toList()))));
        });

        // ---- coupons ----
        on("getCoupons", c -> {
            requireTutor(c);
            String q = c.s("query");
            List<JsonObject> l = newestFirst(db.where("coupons", x -> i(x, "createdBy") == c.uid() && (like(s(x, "name"), q) || like(s(x, "code"), q))), "createdAt");
            return o("coupon", o("totalCount", l.size(), "list", arr(c.page(l).stream().map(x -> {
                String st = couponStatus(x);
                return o("name", s(x, "name"), "label", discountText(x), "couponCode", o("text", "Code", "value", s(x, "code")),
                        "couponType", o("type", "PUBLIC".equals(s(x, "couponType")) ? "Public" : "Private", "color", "PUBLIC".equals(s(x, "couponType")) ? "#1E88E5" : "#8E24AA"),
                        "status", o("text", st, "color", statusColor(st)), "usageHistory", used(x) + " used", "isEditable", i(x, "createdBy") == c.uid() ? 1 : 0); // the app reads it as "created by this tutor"
            }).collect(Collectors.toList()))));
        });
        on("checkCouponCode", c -> {
            String code = c.s("code");
            JsonObject x = code == null ? null : db.first("coupons", k -> code.equalsIgnoreCase(s(k, "code")));
            return o("couponResponse", x == null ? new JsonObject() : o("coupon", coupon(x)));
        });
        on("getCoupon", c -> o("couponResponse", o("coupon", coupon(myCoupon(c)))));
        on("createCoupon", c -> {
            requireTutor(c);
            String code = c.need("code").toUpperCase();
            if (!code.matches("[A-Z0-9]{4,15}")) throw bad("A coupon code has 4 to 15 letters or digits");
            if (db.first("coupons", k -> code.equalsIgnoreCase(s(k, "code"))) != null) throw conflict("The code " + code + " is taken");
            JsonObject x = o("code", code, "createdBy", c.uid(), "createdAt", Db.now(), "courseIds", new JsonArray(), "studentIds", new JsonArray(), "history", new JsonArray());
            fillCoupon(x, c.b);
            picks(c, x);
            db.insert("coupons", x);
            couponHistory(x, "Created", "Coupon created by " + s(c.user, "name"), "#1E88E5");
            return o("couponResponse", o("coupon", coupon(x)));
        });
        on("updateCoupon", c -> {
            JsonObject x = myCoupon(c); // its creator may edit it in any state, as the details screen offers
            fillCoupon(x, c.b);
            picks(c, x);
            couponHistory(x, "Edited", "Coupon details changed", "#FFA000");
            return o("couponResponse", o("coupon", coupon(x)));
        });
        on("getCouponDetails", c -> {
            JsonObject x = myCoupon(c);
            String st = couponStatus(x);
            int students = "PUBLIC".equals(s(x, "couponType")) ? db.where("users", u -> i(u, "type") == STUDENT).size() : a(x, "studentIds").size();
            return o("detail", o("name", s(x, "name"), "label", discountText(x), "type", s(x, "discountType"), "discountValue", d(x, "amount"), "createdBy", name(i(x, "createdBy")),
                    "startDateTime", s(x, "startDateTime"), "endDateTime", s(x, "endDateTime"), "code", o("text", "Coupon code", "value", s(x, "code")),
                    "couponType", o("type", "PUBLIC".equals(s(x, "couponType")) ? "Public" : "Private", "color", "#1E88E5"), "status", o("text", st, "color", statusColor(st)),
                    "list", arr(o("text", "Usage till date", "value", String.valueOf(used(x))), o("text", "Total students", "value", String.valueOf(students)),
                            o("text", "Assigned courses", "value", Db.has(x, "isApplicableToAllCourses") && x.get("isApplicableToAllCourses").getAsBoolean() ? "All" : String.valueOf(a(x, "courseIds").size())),
                            o("text", "Minimum order value", "value", String.valueOf(has(x, "minCartValue") && d(x, "minCartValue") > 0 ? Math.round(d(x, "minCartValue")) : 0)),
                            o("text", "Usage limit", "value", limitText(x, "totalLimit")), o("text", "Usage per student", "value", limitText(x, "userLimit")))));
        });
        on("updateCouponSettings", c -> {
            JsonObject x = myCoupon(c);
            if (has(c.b, "isActive")) {
                x.addProperty("isActive", c.b.get("isActive").getAsBoolean());
                couponHistory(x, x.get("isActive").getAsBoolean() ? "Activated" : "Deactivated", "By " + s(c.user, "name"), x.get("isActive").getAsBoolean() ? "#43A047" : "#E53935");
            } else if (has(c.b, "totalLimit")) {
                if (i(c.b, "totalLimit") != -1 && i(c.b, "totalLimit") < used(x)) throw bad("The coupon is already used " + used(x) + " times");
                x.addProperty("totalLimit", i(c.b, "totalLimit"));
                couponHistory(x, "Usage limit changed", limitText(x, "totalLimit"), "#FFA000");
            } else if (has(c.b, "userLimit")) {
                x.addProperty("userLimit", i(c.b, "userLimit"));
                couponHistory(x, "Usage per student changed", limitText(x, "userLimit"), "#FFA000");
            } else if (has(c.b, "minimumCartValueAllowed")) {
                x.addProperty("minCartValue", d(c.b, "minimumCartValueAllowed"));
                couponHistory(x, "Minimum order value changed", d(c.b, "minimumCartValueAllowed") < 0 ? "None" : "\u20b9" + Math.round(d(c.b, "minimumCartValueAllowed")), "#FFA000");
            } else throw bad("Nothing to update");
            return o("result", o("id", i(x, "id"), "success", true));
        });
        on("deleteCoupon", c -> {
            JsonObject x = myCoupon(c);
            if ("ACTIVE".equals(couponStatus(x)) && used(x) > 0) return o("result", o("id", i(x, "id"), "deleted", false, "success", false));
            db.remove("coupons", k -> k == x);
            return o("result", o("id", i(x, "id"), "deleted", true, "success", true));
        });
        on("getCouponHistory", c -> {
            JsonObject x = myCoupon(c);
            // the app reads updatedAt as epoch milliseconds
            return o("listModel", o("label", "History of " + s(x, "code"), "list", arr(newestFirst(Db.objs(a(x, "history")), "updatedAt").stream()
                    .map(h -> { JsonObject r = h.deepCopy(); r.addProperty("updatedAt", String.valueOf(Db.anyDate(s(h, "updatedAt")))); return r; }).collect(Collectors.toList()))));
        });
        on("getCouponRedemptions", c -> {
            JsonObject x = myCoupon(c);
            List<JsonObject> l = newestFirst(db.where("redemptions", r -> i(r, "couponId") == i(x, "id")), "dateTime");
            return o("data", o("total", l.size(), "list", arr(c.page(l).stream().map(r -> {
                JsonObject u = db.byId("users", i(r, "userId"));
                return o("user", o("name", u == null ? null : s(u, "name"), "mobile", u == null ? null : mobile(u)), "courses", arr(Db.ints(r, "courseIds").stream()
                        .map(id -> db.byId("courses", id)).filter(k -> k != null).map(k -> o("name", s(k, "name"))).collect(Collectors.toList())),
                        "dateTime", String.valueOf(Db.anyDate(s(r, "dateTime"))), "amount", d(r, "finalAmount"), "price", d(r, "price"), "discountAmount", d(r, "discountAmount"), "finalAmount", d(r, "finalAmount"));
            }).collect(Collectors.toList()))));
        });
        on("getCouponCourses", c -> {
            JsonObject x = myCoupon(c);
            List<JsonObject> l = couponCourses(x);
            return o("couponObject", o("couponData", o("courseCount", l.size(), "minimumCartValue", has(x, "minCartValue") ? d(x, "minCartValue") : null,
                    "courses", arr(c.page(l).stream().map(k -> o("name", s(k, "name"), "imageUrl", s(k, "thumbnail"), "createdBy", o("name", name(i(k, "ownerId"))),
                            "price", d(k, "price"), "discount", d(k, "discount"))).collect(Collectors.toList())))));
        });
        on("getCouponStudents", c -> {
            JsonObject x = myCoupon(c);
            List<JsonObject> l = "PUBLIC".equals(s(x, "couponType")) ? db.where("users", u -> i(u, "type") == STUDENT)
                    : Db.ints(x, "studentIds").stream().map(id -> db.byId("users", id)).filter(u -> u != null).collect(Collectors.toList());
            return o("couponObject", o("couponData", o("totalCount", l.size(), "users", arr(c.page(l).stream()
                    .map(u -> o("name", s(u, "name"), "mobile", mobile(u), "imageUrl", s(u, "imageUrl"))).collect(Collectors.toList())))));
        });
        on("getCouponCourseOptions", c -> {
            requireTutor(c);
            List<JsonObject> l = courseOptions(c, c.s("query"), c.s("filters"));
            JsonObject x = c.s("couponCode") == null ? null : db.first("coupons", k -> c.s("couponCode").equalsIgnoreCase(s(k, "code")));
            if (x != null) l.sort(Comparator.comparingInt(k -> Db.contains(a(x, "courseIds"), i(k, "id")) ? 0 : 1));
            return o("courseList", o("courses", arr(c.page(l).stream().map(k -> StoreApi.courseBase(db, k, c.uid())).collect(Collectors.toList())), "totalCount", l.size()));
        });
        on("getCouponStudentOptions", c -> {
            requireTutor(c);
            List<JsonObject> l = studentOptions(c, c.s("query"), c.s("filters"));
            return o("selectionData", o("totalCount", l.size(), "studentList", arr(c.page(l).stream().map(u -> o("student", o("id", String.valueOf(i(u, "id")), "name", s(u, "name"),
                    "number", mobile(u), "imageUrl", s(u, "imageUrl")), "courses", arr(db.where("purchases", p -> i(p, "userId") == i(u, "id")).stream()
                    .map(p -> db.byId("courses", i(p, "courseId"))).filter(k -> k != null).map(k -> o("name", s(k, "name"))).collect(Collectors.toList())),
                    "batches", arr(db.where("batches", b -> isMember(b, i(u, "id"))).stream().map(b -> o("name", s(b, "name"))).collect(Collectors.toList()))))
                    .collect(Collectors.toList()))));
        });
        on("getCouponFilters", c -> {
            requireTutor(c);
            if ("STUDENTS".equalsIgnoreCase(c.s("type"))) {
                List<JsonObject> batches = myBatches(c);
                return o("data", o("list", arr(o("id", 5, "key", "batchIds", "name", "Batches", "type", "check", "count", batches.size(),
                        "list", arr(batches.stream().map(b -> o("id", i(b, "id"), "name", s(b, "name"))).collect(Collectors.toList()))),
                        o("id", 6, "key", "courseIds", "name", "Courses bought", "type", "check", "count", db.where("courses", k -> i(k, "ownerId") == c.uid()).size(),
                                "list", arr(db.where("courses", k -> i(k, "ownerId") == c.uid()).stream().map(k -> o("id", i(k, "id"), "name", s(k, "name"))).collect(Collectors.toList()))))));
            }
            return StoreApi.filters(db);
        });
        on("updateCouponCourses", c -> {
            JsonObject x = myCoupon(c);
            List<Integer> ids = replay(a(c.b, "events"), Db.ints(x, "courseIds"), (q, f) -> courseOptions(c, q, f));
            x.add("courseIds", arr(ids));
            x.addProperty("isApplicableToAllCourses", false);
            couponHistory(x, "Courses changed", ids.size() + " courses", "#FFA000");
            return o("couponResponse", o("coupon", coupon(x)));
        });
        on("updateCouponStudents", c -> {
            JsonObject x = myCoupon(c);
            List<Integer> ids = replay(a(c.b, "events"), Db.ints(x, "studentIds"), (q, f) -> studentOptions(c, q, f));
            x.add("studentIds", arr(ids));
            couponHistory(x, "Students changed", ids.size() + " students", "#FFA000");
            return o("couponResponse", o("coupon", coupon(x)));
        });
    }

    private static void requireTutor(BackendServer.Call c) {
        if (!c.isTutor()) throw forbidden("Tutors only");
    }

    private static boolean given(Map<String, String> q, String k) {
        return q.get(k) != null && !q.get(k).isEmpty();
    }

    // ---- enquiries ----

    /** The tutor whose enquiries the call works on: tutorId (the caller must be that tutor's caretaker) or the caller. */
    private int enquiryOwner(BackendServer.Call c) {
        requireTutor(c);
        int t = tutorOf(c);
        if (t != c.uid() && !Db.contains(a(obj(c.user, "caretakerOf"), "enquiry"), t)) throw forbidden("You don't handle this tutor's enquiries");
        return t;
    }

    private JsonObject enquiry(BackendServer.Call c) {
        int owner = enquiryOwner(c);
        JsonObject e = db.get("enquiries", c.i("enquiryId"), "Enquiry");
        if (i(e, "tutorId") != owner) throw new ApiError(404, "NOT_FOUND", "Enquiry not found");
        return e;
    }

    private static String status(String status) {
        String st = status.toLowerCase();
        if (!List.of("open", "interested", "converted", "closed").contains(st)) throw bad("Unknown status " + status);
        return st;
    }

    private static String activityStatus(JsonObject x) {
        return "created".equals(s(x, "status")) && Db.anyDate(s(x, "endTime")) < System.currentTimeMillis() ? "missed" : s(x, "status");
    }

    private void fillEnquiry(JsonObject e, BackendServer.Call c) {
        for (String k : new String[]{"name", "subject", "notes", "source", "assignedLead", "recentFollowUpType", "batchData"})
            if (Db.has(c.b, k)) e.addProperty(k, s(c.b, k));
        if (Db.has(c.b, "mobile")) e.addProperty("mobile", "91" + BackendServer.contactKey(s(c.b, "mobile")));
        if (Db.has(c.b, "status")) e.addProperty("status", status(s(c.b, "status")));
        if (Db.has(c.b, "recentFollowUpTime")) e.addProperty("recentFollowUpTime", Db.gmt(Db.anyDate(s(c.b, "recentFollowUpTime"))));
        if (Db.has(c.b, "recentFollowUpType")) e.addProperty("recentFollowUpStatus", "created");
        if (s(e, "name") == null || s(e, "name").trim().isEmpty()) throw bad("name is required");
        if (Db.has(e, "assignedLead") && !s(e, "assignedLead").isEmpty() && leads(i(e, "tutorId")).stream().noneMatch(l -> String.valueOf(i(l, "id")).equals(s(e, "assignedLead"))))
            throw bad("Pick someone from the list to assign");
        e.addProperty("modifiedAt", Db.now());
    }

    private void history(JsonObject e, BackendServer.Call c, String title, String text) {
        db.insert("enquiryHistory", o("enquiryId", i(e, "id"), "title", title, "assignee", s(c.user, "name"), "createdAt", Db.now(), "messageText", text));
    }

    private JsonObject enquiry(JsonObject e) {
        JsonObject r = Db.pick(e, "id", "name", "mobile", "subject", "notes", "source", "status", "assignedLead", "createdAt", "recentFollowUpType",
                "recentFollowUpTime", "batchData");
        r.addProperty("recentFollowUpStatus", has(e, "recentFollowUpTime") ? activityStatus(o("status", s(e, "recentFollowUpStatus"), "endTime", s(e, "recentFollowUpTime"))) : null);
        if (has(e, "assignedLead") && s(e, "assignedLead").matches("\\d+")) r.addProperty("assignedLeadName", name(Integer.parseInt(s(e, "assignedLead"))));
        return r;
    }

    /** Staff enquiries can go to: the tutor, the faculty of the tutor's batches and the tutor's lead persons. */
    private List<JsonObject> leads(int owner) {
        Set<Integer> ids = new LinkedHashSet<>(List.of(owner));
        for (JsonObject b : db.where("batches", b -> i(b, "ownerId") == owner)) ids.addAll(Db.ints(b, "facultyIds"));
        JsonObject o = db.byId("users", owner);
        if (o != null) ids.addAll(Db.ints(o, "leadPersonIds"));
        return ids.stream().map(id -> db.byId("users", id)).filter(u -> u != null).map(u -> o("id", i(u, "id"), "name", s(u, "name"))).collect(Collectors.toList());
    }

    private static List<String> list(String v) {
        return v == null || v.isEmpty() ? List.of() : List.of(v.replaceAll("[\\[\\]\"]", "").split("\\s*,\\s*"));
    }

    private List<JsonObject> filterEnquiries(BackendServer.Call c, Map<String, String> q, String search) {
        int owner = enquiryOwner(c);
        List<String> status = list(q.get("status")), follow = list(q.get("followUpType")), act = list(q.get("activitystatus")), source = list(q.get("source")),
                assigned = list(q.get("assignedTo")), subject = list(q.get("subject"));
        long from = given(q, "startDate") ? Db.anyDate(q.get("startDate")) : 0, to = given(q, "endDate") ? Db.anyDate(q.get("endDate")) + 86400000L - 1 : Long.MAX_VALUE;
        return db.where("enquiries", e -> i(e, "tutorId") == owner && (like(s(e, "name"), search) || like(s(e, "mobile"), search))
                && (status.isEmpty() || status.contains(s(e, "status"))) && (follow.isEmpty() || follow.contains(s(e, "recentFollowUpType")))
                && (act.isEmpty() || act.contains(has(e, "recentFollowUpTime") ? activityStatus(o("status", s(e, "recentFollowUpStatus"), "endTime", s(e, "recentFollowUpTime"))) : ""))
                && (source.isEmpty() || source.contains(s(e, "source"))) && (assigned.isEmpty() || assigned.contains(s(e, "assignedLead")))
                && (subject.isEmpty() || subject.contains(s(e, "subject"))) && Db.anyDate(s(e, "createdAt")) >= from && Db.anyDate(s(e, "createdAt")) <= to);
    }

    /** The enquiries a bulk action is for: the filtered list (isAllSelected, minus deSelectedArray) or selectedArray. */
    private List<JsonObject> selected(BackendServer.Call c) {
        Map<String, String> q = new java.util.HashMap<>();
        for (String k : new String[]{"status", "followUpType", "activitystatus", "source", "subject", "startDate", "endDate"}) {
            JsonElement v = c.b.get(k);
            if (v != null && !v.isJsonNull()) q.put(k, v.isJsonArray() ? v.toString() : v.getAsString());
        }
        if (c.b.get("assignedLead") != null && !c.b.get("assignedLead").isJsonNull() && !c.method.equals("assignEnquiries"))
            q.put("assignedTo", c.b.get("assignedLead").isJsonArray() ? c.b.get("assignedLead").toString() : s(c.b, "assignedLead"));
        // assigning sends isAllSelected / selectedArray / deSelectedArray, the SMS screen allSelected / enquiryIdArray / deselectedArray
        boolean sms = has(c.b, "enquiryIdArray") || has(c.b, "allSelected");
        List<Integer> picked = Db.ints(c.b, sms ? "enquiryIdArray" : "selectedArray"), dropped = Db.ints(c.b, sms ? "deselectedArray" : "deSelectedArray");
        if (i(c.b, sms ? "allSelected" : "isAllSelected") == 1) return filterEnquiries(c, q, s(c.b, "search")).stream().filter(e -> !dropped.contains(i(e, "id"))).collect(Collectors.toList());
        int owner = enquiryOwner(c);
        return db.where("enquiries", e -> i(e, "tutorId") == owner && picked.contains(i(e, "id")));
    }

    private void enquirySms(BackendServer.Call c, List<JsonObject> to, String text) {
        JsonObject payer = user(enquiryOwner(c));
        int units = Math.max(1, (text.length() + 159) / 160) * to.size();
        if (i(payer, "smsLeft") < units) throw new ApiError(402, "NO_SMS_CREDITS", "Not enough SMS credits: " + units + " needed, " + i(payer, "smsLeft") + " left");
        payer.addProperty("smsLeft", i(payer, "smsLeft") - units);
        payer.addProperty("smsSent", i(payer, "smsSent") + units);
        for (JsonObject e : to) srv.send("91", s(e, "mobile"), text);
    }

    private JsonObject caretakers(BackendServer.Call c, String module) {
        requireTutor(c);
        List<JsonObject> contacts = Db.objs(a(c.b, "contacts"));
        if (contacts.isEmpty()) throw bad("Pick at least one contact");
        for (JsonObject x : contacts) {
            JsonObject u = userForContact(s(x, "name"), s(x, "mobile"), s(x, "countryExt"), TUTOR);
            if (i(u, "type") != TUTOR) throw conflict(s(x, "mobile") + " belongs to a " + (i(u, "type") == STUDENT ? "student" : "parent"));
            if (i(u, "id") == c.uid()) throw bad("You already manage your own records");
            if (!has(u, "premiumType")) u.addProperty("premiumType", "faculty");
            if (!has(u, "caretakerOf")) u.add("caretakerOf", new JsonObject());
            JsonArray l = a(obj(u, "caretakerOf"), module);
            if (!Db.contains(l, c.uid())) l.add(c.uid());
            obj(u, "caretakerOf").add(module, l);
        }
        return ok(contacts.size() == 1 ? "Caretaker added" : contacts.size() + " caretakers added");
    }

    // ---- fees ----

    private boolean canHandleFees(BackendServer.Call c, int tutorId) {
        return tutorId == c.uid() || Db.contains(a(obj(c.user, "caretakerOf"), "payments"), tutorId);
    }

    private int feeTutor(BackendServer.Call c) {
        requireTutor(c);
        int t = tutorOf(c);
        if (!canHandleFees(c, t)) throw forbidden("You don't handle this tutor's fees");
        return t;
    }

    private JsonObject feeRecord(BackendServer.Call c, int id) {
        int tutor = feeTutor(c);
        JsonObject r = db.get("feeRecords", id, "Fee record");
        if (i(r, "tutorId") != tutor) throw new ApiError(404, "NOT_FOUND", "Fee record not found");
        return r;
    }

    /** The tax rate on a tutor's fees (none for taxType 0). */
    private double tax(int tutor, int taxType) {
        return taxType == 0 ? 0 : d(feeSettings(tutor), "tax");
    }

    private static List<Integer> ints(String text) {
        return list(text).stream().filter(x -> x.matches("\\d+")).map(Integer::parseInt).collect(Collectors.toList());
    }

    /** Copies an instalment of the app's FeeRecord (amount, yyyy-MM-dd due date, remarks, isActive) into the stored instalment. */
    private void saveInstalment(JsonObject record, JsonObject f, JsonObject x) {
        if (d(x, "discountedAmount") <= 0) throw bad("Every instalment needs an amount");
        String due = s(x, "dueDate");
        if (due == null) throw bad("Every instalment needs a due date");
        Db.merge(f, o("userFeeId", i(record, "id"), "tutorId", i(record, "tutorId"), "studentId", i(record, "studentId"), "batchId", record.get("batchId"),
                "transactionName", s(record, "name"), "taxType", i(record, "taxType"), "discountedAmount", d(x, "discountedAmount"),
                "dueDate", Db.fmt(Db.DATE, Db.anyDate(due)), "remarks", s(x, "remarks"), "isActive", i(x, "isActive", 1), "ezEMIActive", i(x, "ezEMIActive"),
                "excludeDiscount", has(x, "excludeDiscount") && x.get("excludeDiscount").getAsBoolean()));
        if (!has(f, "isPaid")) f.addProperty("isPaid", 0);
        if (!has(f, "id")) db.insert("instalments", f);
    }

    private JsonObject feeSettings(int tutor) {
        JsonObject f = db.first("feeSettings", x -> i(x, "tutorId") == tutor);
        if (f == null) f = db.insert("feeSettings", o("tutorId", tutor, "tax", 18, "orgEMIAllowed", 0, "ezEMIAvailable", 0, "ezEMIActive", 0));
        JsonObject r = Db.pick(f, "id", "tax", "orgEMIAllowed", "ezEMIMsg");
        r.addProperty("ezEMIAvailable", i(f, "ezEMIAvailable") == 1 ? i(f, "ezEMIActive") : -1); // the app reads it as EZ EMI on (1) / turned off (0) / not offered (-1)
        return r;
    }

    /** Instalments of a list: type paid / unpaid (due date passed) / upcoming, for the tutor's records or (userId) a student's own or a parent's child's. */
    private List<JsonObject> transactions(BackendServer.Call c, String type) {
        Map<String, String> q = c.query();
        Predicate<JsonObject> who;
        if (c.isTutor()) {
            int tutor = feeTutor(c);
            who = f -> i(f, "tutorId") == tutor;
        } else {
            int sid = c.type() == PARENT && q.get("userId") != null && Db.contains(a(c.user, "children"), Integer.parseInt(q.get("userId"))) ? Integer.parseInt(q.get("userId")) : studentOf(c);
            who = f -> i(f, "studentId") == sid;
        }
        String today = Db.fmt(Db.DATE, System.currentTimeMillis());
        if (type == null || !List.of("paid", "unpaid", "upcoming").contains(type)) throw bad("type is paid, unpaid or upcoming");
        List<Integer> batchIds = c.ids("batchIds");
        String search = q.get("search"), from = q.get("startDate"), to = q.get("endDate");
        List<JsonObject> l = db.where("instalments", f -> {
            JsonObject u = db.byId("users", i(f, "studentId"));
            String date = type.equals("paid") ? s(f, "receiptDate") : s(f, "dueDate");
            return who.test(f) && i(f, "isActive", 1) == 1 && (type.equals("paid") ? i(f, "isPaid") == 1 : i(f, "isPaid") == 0 && (type.equals("unpaid") == (s(f, "dueDate").compareTo(today) < 0)))
                    && (batchIds.isEmpty() || batchIds.contains(i(f, "batchId"))) && (search == null || u != null && (like(s(u, "name"), search) || like(mobile(u), search)) || like(s(f, "transactionName"), search))
                    && (from == null || date != null && date.compareTo(from.substring(0, Math.min(10, from.length()))) >= 0)
                    && (to == null || date != null && date.compareTo(to.substring(0, Math.min(10, to.length()))) <= 0);
        });
        l.sort(Comparator.comparing((JsonObject f) -> type.equals("paid") ? s(f, "receiptDate") : s(f, "dueDate")));
        if (!type.equals("upcoming")) java.util.Collections.reverse(l);
        return l;
    }

    private JsonObject transaction(JsonObject f) {
        JsonObject r = Db.pick(f, "id", "userFeeId", "transactionName", "instalmentNumber", "discountedAmount", "taxType", "taxValue", "remarks", "paymentMode", "isPaid");
        r.addProperty("receiptUrl", receiptUrl(srv, f));
        r.addProperty("dueDate", Db.gmt(Db.parse(Db.DATE, s(f, "dueDate"))));
        if (has(f, "receiptDate")) r.addProperty("receiptDate", Db.gmt(Db.parse(Db.DATE, s(f, "receiptDate"))));
        r.addProperty("isActive", i(f, "isActive", 1));
        JsonObject settings = db.first("feeSettings", x -> i(x, "tutorId") == i(f, "tutorId"));
        r.addProperty("ezEMIActive", settings == null ? 0 : i(settings, "ezEMIActive"));
        JsonObject u = db.byId("users", i(f, "studentId"));
        if (u != null) r.add("student", studentBase(u));
        return r;
    }

    /** A paid instalment's receipt address: a one-page PDF receipt, made here and served by the files route. */
    static String receiptUrl(BackendServer srv, JsonObject f) {
        if (i(f, "isPaid") != 1) return null;
        JsonObject u = srv.db.byId("users", i(f, "studentId"));
        String key = "receipt-" + i(f, "id") + ".pdf";
        srv.files.computeIfAbsent(key, k -> pdf(s(obj(srv.db.org, "organizationDetails"), "orgName") + " - Fee receipt", "Student: " + (u == null ? "" : s(u, "name")),
                s(f, "transactionName") + ", instalment " + i(f, "instalmentNumber"), "Amount: Rs. " + String.format("%.2f", total(f)),
                "Paid by " + s(f, "paymentMode") + " on " + s(f, "receiptDate"), "Receipt no. " + i(f, "id")));
        return srv.url() + "files/" + key;
    }

    /** A minimal valid PDF: one A4 page with these lines in Helvetica. */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 16 TL 50 800 Td");
        for (String l : lines) text.append(" (").append(l.replaceAll("[^ -~]", "?").replaceAll("[()\\\\]", "\\\\$0")).append(") '");
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>", "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int k = 0; k < objects.length; k++) {
            offsets.add(out.length());
            out.append(k + 1).append(" 0 obj\n").append(objects[k]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int x : offsets) out.append(String.format("%010d 00000 n \n", x));
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    // ---- coupons ----

    private JsonObject myCoupon(BackendServer.Call c) {
        requireTutor(c);
        String code = c.s("couponCode");
        JsonObject x = db.first("coupons", k -> code.equalsIgnoreCase(s(k, "code")));
        if (x == null) throw new ApiError(404, "NOT_FOUND", "Coupon not found");
        if (i(x, "createdBy") != c.uid()) throw forbidden("Not your coupon");
        return x;
    }

    private void fillCoupon(JsonObject x, JsonObject b) {
        if (Db.has(b, "name")) x.addProperty("name", s(b, "name"));
        if (s(x, "name") == null || s(x, "name").trim().isEmpty()) throw bad("Give the coupon a name");
        for (String k : new String[]{"couponType", "discountType", "creditMode", "startDateTime", "endDateTime"}) if (Db.has(b, k)) x.addProperty(k, s(b, k));
        for (String k : new String[]{"amount", "maxAmount"}) if (Db.has(b, k)) x.addProperty(k, d(b, k));
        for (String k : new String[]{"totalLimit", "userLimit"}) if (Db.has(b, k)) x.addProperty(k, i(b, k));
        if (Db.has(b, "minimumCartValueAllowed")) x.addProperty("minCartValue", d(b, "minimumCartValueAllowed"));
        if (Db.has(b, "visible")) x.addProperty("isVisible", b.get("visible").getAsBoolean());
        if (Db.has(b, "isActive")) x.addProperty("isActive", b.get("isActive").getAsBoolean());
        else if (!Db.has(x, "isActive")) x.addProperty("isActive", true);
        if (Db.has(b, "applicableToAllCourses")) x.addProperty("isApplicableToAllCourses", b.get("applicableToAllCourses").getAsBoolean());
        if (Db.has(b, "applicableToAllStudents")) x.addProperty("couponType", b.get("applicableToAllStudents").getAsBoolean() ? "PUBLIC" : "PRIVATE");
        if (!List.of("FLAT", "PERCENTAGE").contains(String.valueOf(s(x, "discountType")))) throw bad("discountType is FLAT or PERCENTAGE");
        if (d(x, "amount") <= 0 || "PERCENTAGE".equals(s(x, "discountType")) && d(x, "amount") > 100) throw bad("Enter a valid discount");
        if (!Db.has(x, "startDateTime")) x.addProperty("startDateTime", String.valueOf(System.currentTimeMillis()));
        if (!Db.has(x, "endDateTime")) x.addProperty("endDateTime", "-1");
        long start = Long.parseLong(s(x, "startDateTime")), end = Long.parseLong(s(x, "endDateTime"));
        if (end != -1 && end <= start) throw bad("The coupon must end after it starts");
        if (!Db.has(x, "couponType")) x.addProperty("couponType", "PUBLIC");
    }

    /** The courses and students ticked in the coupon's pickers, sent as the pickers' event logs. */
    private void picks(BackendServer.Call c, JsonObject x) {
        if (has(c.b, "appliedFiltersCourses")) x.add("courseIds", arr(replay(a(c.b, "appliedFiltersCourses"), Db.ints(x, "courseIds"), (q, f) -> courseOptions(c, q, f))));
        if (has(c.b, "appliedFiltersUsers")) x.add("studentIds", arr(replay(a(c.b, "appliedFiltersUsers"), Db.ints(x, "studentIds"), (q, f) -> studentOptions(c, q, f))));
    }

    private void couponHistory(JsonObject x, String title, String text, String color) {
        JsonArray h = a(x, "history");
        h.add(o("title", title, "text", text, "color", color, "updatedAt", Db.now()));
        x.add("history", h);
    }

    private int used(JsonObject x) {
        return db.where("redemptions", r -> i(r, "couponId") == i(x, "id")).size();
    }

    private String couponStatus(JsonObject x) {
        long now = System.currentTimeMillis(), start = Long.parseLong(s(x, "startDateTime")), end = Long.parseLong(s(x, "endDateTime"));
        if (end != -1 && end < now) return "EXPIRED";
        if (has(x, "totalLimit") && i(x, "totalLimit") > 0 && used(x) >= i(x, "totalLimit")) return "EXHAUSTED";
        if (has(x, "isActive") && !x.get("isActive").getAsBoolean()) return "INACTIVE";
        return start > now ? "COMING SOON" : "ACTIVE";
    }

    private static String statusColor(String st) {
        return st.equals("ACTIVE") ? "#43A047" : st.equals("COMING SOON") ? "#1E88E5" : st.equals("INACTIVE") ? "#FFA000" : "#9E9E9E";
    }

    private static String discountText(JsonObject x) {
        return "PERCENTAGE".equals(s(x, "discountType")) ? Math.round(d(x, "amount")) + "% off" + (has(x, "maxAmount") && d(x, "maxAmount") > 0 ? " up to \u20b9" + Math.round(d(x, "maxAmount")) : "")
                : "\u20b9" + Math.round(d(x, "amount")) + " off";
    }

    private static String limitText(JsonObject x, String k) {
        return has(x, k) && i(x, k) > 0 ? String.valueOf(i(x, k)) : "Unlimited";
    }

    private JsonObject coupon(JsonObject x) {
        JsonObject r = Db.pick(x, "name", "code", "couponType", "discountType", "amount", "maxAmount", "startDateTime", "endDateTime", "totalLimit", "userLimit",
                "isActive", "isVisible", "isApplicableToAllCourses");
        if (has(x, "minCartValue")) r.addProperty("minCartValue", d(x, "minCartValue"));
        return r;
    }

    private List<JsonObject> couponCourses(JsonObject x) {
        if (has(x, "isApplicableToAllCourses") && x.get("isApplicableToAllCourses").getAsBoolean()) return db.where("courses", k -> i(k, "ownerId") == i(x, "createdBy"));
        return Db.ints(x, "courseIds").stream().map(id -> db.byId("courses", id)).filter(k -> k != null).collect(Collectors.toList());
    }

    private static JsonObject filterJson(String filters) {
        if (filters == null || filters.isEmpty()) return new JsonObject();
        JsonElement e = JsonParser.parseString(filters);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private List<Integer> filterIds(JsonObject f, String key) {
        if (!Db.has(f, key)) return List.of();
        JsonElement v = f.get(key);
        if (v.isJsonArray()) return Db.ints(v.getAsJsonArray());
        return list(v.getAsString()).stream().filter(x -> x.matches("-?\\d+(\\.\\d+)?")).map(x -> (int) Double.parseDouble(x)).collect(Collectors.toList());
    }

    private List<JsonObject> courseOptions(BackendServer.Call c, String q, String filters) {
        JsonObject f = filterJson(filters);
        List<Integer> cats = filterIds(f, "categoryId");
        List<Integer> price = filterIds(f, "priceRange");
        return db.where("courses", k -> i(k, "ownerId") == c.uid() && like(s(k, "name"), q)
                && (cats.isEmpty() || Db.ints(k, "categoryIds").stream().anyMatch(cats::contains) || Db.ints(k, "subCategoryIds").stream().anyMatch(cats::contains))
                && (price.size() < 2 || d(k, "price") >= price.get(0) && d(k, "price") <= price.get(1)));
    }

    private List<JsonObject> studentOptions(BackendServer.Call c, String q, String filters) {
        JsonObject f = filterJson(filters);
        List<Integer> batchIds = filterIds(f, "batchIds"), courseIds = filterIds(f, "courseIds");
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonObject b : myBatches(c)) for (JsonObject l : links(b, "current")) ids.add(i(l, "studentId"));
        for (JsonObject p : db.all("purchases")) {
            JsonObject k = db.byId("courses", i(p, "courseId"));
            if (k != null && i(k, "ownerId") == c.uid()) ids.add(i(p, "userId"));
        }
        return ids.stream().map(id -> db.byId("users", id)).filter(u -> u != null && (like(s(u, "name"), q) || like(mobile(u), q))
                && (batchIds.isEmpty() || batchIds.stream().anyMatch(b -> db.byId("batches", b) != null && isMember(db.byId("batches", b), i(u, "id"))))
                && (courseIds.isEmpty() || courseIds.stream().anyMatch(k -> StoreApi.purchased(db, k, i(u, "id"))))).sorted(Comparator.comparing(u -> s(u, "name"))).collect(Collectors.toList());
    }

    interface Options {
        List<JsonObject> list(String query, String filters);
    }

    /** Replays the picker's events (SEARCH, FILTER, SELECT_ALL, DESELECT_ALL, CHECK, UNCHECK, SUBMIT) over the current selection. */
    private static List<Integer> replay(JsonArray events, List<Integer> current, Options options) {
        Set<Integer> ids = new LinkedHashSet<>(current);
        String query = null, filters = null;
        for (JsonObject e : Db.objs(events)) {
            String data = s(e, "data");
            switch (String.valueOf(s(e, "event"))) {
                case "SEARCH": query = data; break;
                case "FILTER": filters = data; break;
                case "SELECT_ALL": options.list(query, filters).forEach(x -> ids.add(i(x, "id"))); break;
                case "DESELECT_ALL": options.list(query, filters).forEach(x -> ids.remove(i(x, "id"))); break;
                case "CHECK": ids.add((int) Double.parseDouble(data)); break;
                case "UNCHECK": ids.remove((int) Double.parseDouble(data)); break;
                default:
            }
        }
        return new ArrayList<>(ids);
    }
}
