// Stand-in for the app's backend server: the course store, course content and faculty, home/store cards and live classes. Purchases are refused as unpaid.
package co.valmera.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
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

final class StoreApi extends Area {
    static final int ORG = 1, COURSE = 2, BATCH = 3, MULTIPLE_COURSE = 4;
    static final String[][] SHARED = {{"canAddContent", "Add content", "Faculty can add videos and files"}, {"canSeeStudents", "See students", "Faculty can see who bought the course"},
            {"canAnnounce", "Make announcements", "Faculty announcements need your approval"}};

    StoreApi(BackendServer srv) {
        super(srv);
    }

    static boolean purchased(Db db, int courseId, int userId) {
        return db.first("purchases", p -> i(p, "courseId") == courseId && i(p, "userId") == userId) != null;
    }

    static double finalPrice(JsonObject k) {
        return Math.max(0, d(k, "price") - d(k, "discount"));
    }

    static JsonObject courseBase(Db db, JsonObject k, int viewer) {
        boolean own = i(k, "ownerId") == viewer || Db.contains(a(k, "facultyIds"), viewer);
        boolean isNew = Db.anyDate(s(k, "createdAt")) > System.currentTimeMillis() - 30L * 86400000;
        return o("id", i(k, "id"), "name", s(k, "name"), "courseDescription", s(k, "description"), "thumbnail", s(k, "thumbnail"), "price", d(k, "price"),
                "discount", d(k, "discount"), "isPurchased", purchased(db, i(k, "id"), viewer) ? 1 : 0, "isOwn", own ? 1 : 0, "isReselling", 0, "isGlobal", 0,
                "isLifetime", i(k, "lifetime"), "isNew", isNew ? 1 : 0, "faded", i(k, "isPublished") == 1 ? 0 : 1,
                "freeResources", Db.objs(a(k, "contents")).stream().filter(x -> i(x, "isFree") == 1 && !"folder".equals(s(x, "type"))).count(),
                "tag", a(k, "tags").size() > 0 ? a(k, "tags").get(0) : null);
    }

    /** GenericFiltersModel of the store: categories (check) and a price range. */
    static JsonObject filters(Db db) {
        List<JsonObject> cats = db.all("storeCategories");
        double max = db.all("courses").stream().mapToDouble(StoreApi::finalPrice).max().orElse(0);
        return o("data", o("list", arr(o("id", 1, "key", "categoryId", "name", "Category", "type", "check", "count", cats.size(),
                "list", arr(cats.stream().map(x -> o("id", i(x, "id"), "name", s(x, "name"))).collect(Collectors.toList()))),
                o("id", 2, "key", "priceRange", "name", "Price", "type", "range", "min", 0, "max", (int) Math.ceil(max), "defaultMin", 0, "defaultMax", (int) Math.ceil(max)))));
    }

    @Override
    void register() {
        on("getStoreCourses", c -> {
            Map<String, String> q = c.query();
            List<Integer> cats = c.ids("categoryId");
            int tab = c.i("tabCategoryId", 0);
            List<Integer> price = c.ids("priceRange");
            String query = q.get("query");
            List<JsonObject> l = db.where("courses", k -> (i(k, "isPublished") == 1 || i(k, "ownerId") == c.uid()) && like(s(k, "name"), query)
                    && (tab <= 0 || Db.contains(a(k, "categoryIds"), tab)) && (cats.isEmpty() || cats.stream().anyMatch(x -> Db.contains(a(k, "categoryIds"), x) || Db.contains(a(k, "subCategoryIds"), x)))
                    && (price.size() < 2 || finalPrice(k) >= price.get(0) && finalPrice(k) <= price.get(1)));
            String sort = q.getOrDefault("sortBy", "");
            if (sort.contains("price")) l.sort(Comparator.comparingDouble(StoreApi::finalPrice));
            else if (sort.contains("name")) l.sort(Comparator.comparing(k -> s(k, "name")));
            else newestFirst(l, "createdAt");
            if (sort.endsWith("desc") || sort.startsWith("-")) java.util.Collections.reverse(l);
            JsonObject header = tab <= 0 ? null : db.byId("storeCategories", tab);
            return o("courseList", o("courses", arr(c.page(l).stream().map(k -> courseBase(db, k, c.uid())).collect(Collectors.toList())), "totalCount", l.size(),
                    "categoryIdHeader", header == null ? null : s(header, "name")));
        });
        on("getStoreCategories", c -> o("data", arr(db.all("storeCategories").stream().map(x -> Db.pick(x, "id", "name", "subCat")).collect(Collectors.toList()))));
        on("getStoreSubCategories", c -> {
            List<JsonObject> cats = c.i("categoryId") <= 0 ? db.all("storeCategories") : List.of(db.get("storeCategories", c.i("categoryId"), "Category")); // tab 0: all courses
            return o("data", arr(cats.stream().flatMap(cat -> Db.objs(a(cat, "subCat")).stream()).map(x -> o("id", i(x, "id"), "name", s(x, "name"), "subCat", new JsonArray())).collect(Collectors.toList())));
        });
        on("createStoreSubCategory", c -> {
            if (!c.isTutor()) throw forbidden("Tutors only");
            JsonObject cat = db.get("storeCategories", i(c.b, "categoryId"), "Category");
            String name = c.need("name");
            JsonArray subs = a(cat, "subCat");
            if (Db.objs(subs).stream().anyMatch(x -> name.equalsIgnoreCase(s(x, "name")))) throw conflict(name + " already exists");
            int id = db.all("storeCategories").stream().flatMap(x -> Db.objs(a(x, "subCat")).stream()).mapToInt(x -> i(x, "id")).max().orElse(0) + 1;
            JsonObject sub = o("id", id, "name", name);
            subs.add(sub);
            cat.add("subCat", subs);
            return o("data", arr(sub));
        });
        on("getStoreFilters", c -> filters(db));
        on("getRecommendFilters", c -> {
            List<JsonObject> batches = myBatches(c);
            return o("data", o("list", arr(o("id", 3, "key", "batchIds", "name", "Batches", "type", "check", "count", batches.size(),
                    "list", arr(batches.stream().map(b -> o("id", i(b, "id"), "name", s(b, "name"))).collect(Collectors.toList()))),
                    o("id", 4, "key", "isNew", "name", "Joined", "type", "radio", "count", 2, "list", arr(o("id", 1, "name", "Last 30 days"), o("id", 0, "name", "Any time"))))));
        });
        on("getFilterOptions", c -> {
            int id = c.i("filterId");
            String q = c.s("query");
            List<JsonObject> l;
            switch (id) {
                case 1:
                    l = new ArrayList<>();
                    for (JsonObject cat : db.all("storeCategories")) {
                        l.add(o("id", i(cat, "id"), "name", s(cat, "name")));
                        for (JsonObject sub : Db.objs(a(cat, "subCat"))) l.add(o("id", i(sub, "id"), "name", s(sub, "name")));
                    }
                    break;
                case 3:
                case 5:
                    l = myBatches(c).stream().map(b -> o("id", i(b, "id"), "name", s(b, "name"))).collect(Collectors.toList());
                    break;
                case 4:
                    l = List.of(o("id", 1, "name", "Last 30 days"), o("id", 0, "name", "Any time"));
                    break;
                case 6:
                    l = db.where("courses", k -> i(k, "ownerId") == c.uid()).stream().map(k -> o("id", i(k, "id"), "name", s(k, "name"))).collect(Collectors.toList());
                    break;
                default:
                    throw new ApiError(404, "NOT_FOUND", "This filter has no list of options");
            }
            return o("data", arr(c.page(l.stream().filter(x -> like(s(x, "name"), q)).collect(Collectors.toList()))));
        });
        on("getStoreTabCategories", c -> {
            int tab = c.i("tabId");
            List<JsonObject> cats = tab == 0 ? db.all("storeCategories") : db.where("storeCategories", x -> i(x, "id") == tab);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject cat : cats)
                for (JsonObject sub : Db.objs(a(cat, "subCat")))
                    rows.add(o("id", i(sub, "id"), "name", s(sub, "name"), "deeplink", deeplink("SCREEN_STORE_LISTING", "categoryId=[" + i(sub, "id") + "]", i(cat, "id"), s(sub, "name"))));
            return o("data", o("categoryList", arr(rows)));
        });
        on("getStoreTabs", c -> a(obj(db.org, "storeTabs"), c.s("query") == null ? "store" : c.s("query")));
        on("getDynamicCards", c -> {
            String q = c.s("query") == null ? "" : c.s("query");
            if (!q.startsWith("store")) return a(obj(db.org, "dynamicCards"), q);
            String cat = q.contains(":") ? q.substring(q.indexOf(':') + 1) : "all";
            return db.where("courses", k -> i(k, "isPublished") == 1 && (cat.equals("all") || Db.contains(a(k, "categoryIds"), Integer.parseInt(cat))))
                    .stream().map(k -> o("title", s(k, "name"), "subTitle", "\u20b9" + Math.round(finalPrice(k)) + (d(k, "discount") > 0 ? " (save \u20b9" + Math.round(d(k, "discount")) + ")" : ""),
                            "imageUrl", s(k, "thumbnail"), "deeplink", deeplink("COURSE_DETAILS", i(k, "id"), s(k, "name")))).collect(Collectors.toList());
        });
        on("getCourseDetail", c -> {
            JsonObject k = course(c);
            JsonObject p = purchase(k, buyer(c));
            List<JsonObject> batches = new ArrayList<>();
            for (JsonElement code : a(k, "batchCodes")) {
                JsonObject b = db.first("batches", x -> code.getAsString().equalsIgnoreCase(s(x, "code")));
                if (b == null) continue;
                JsonArray subjects = a(b, "subjects");
                batches.add(o("name", s(b, "name"), "batchCode", s(b, "code"), "course", s(b, "courseName"), "subject", subjects.size() > 0 ? s(subjects.get(0).getAsJsonObject(), "name") : null,
                        "tutor", o("name", name(i(b, "ownerId"))), "resources", o("videos", db.where("videos", v -> i(v, "batchId") == i(b, "id")).size(),
                                "files", db.where("files", f -> i(f, "batchId") == i(b, "id")).size(), "tests", db.where("tests", t -> i(t, "batchId") == i(b, "id")).size())));
            }
            return o("data", o("id", i(k, "id"), "name", s(k, "name"), "description", s(k, "description"), "thumbnail", s(k, "thumbnail"),
                    "shareUrl", srv.url() + "courses/" + i(k, "id"), "tncUrl", srv.url() + "terms", "price", d(k, "price"), "discount", d(k, "discount"),
                    "totalPayableAmount", Math.round(finalPrice(k) * 100), "isPurchased", p == null ? 0 : 1, "lifetime", i(k, "lifetime"),
                    "expiryDateValue", i(k, "expiryDateValue"), "expiryDateType", i(k, "expiryDateType"), "receiptDate", p == null ? null : s(p, "createdAt"),
                    "receiptUrl", null, "batches", arr(batches)));
        });
        on("purchaseCourse", c -> {
            JsonObject k = db.get("courses", i(c.b, "courseId"), "Course");
            if (purchase(k, c.uid()) != null) throw conflict("You have already bought this course");
            if (i(k, "isPublished") != 1) throw bad("This course is not on sale");
            if (Math.round(d(c.b, "amount")) != Math.round(finalPrice(k) * 100) && Math.round(d(c.b, "amount")) != Math.round(finalPrice(k)))
                throw bad("The amount doesn't match the course price");
            throw OfficeApi.unpaid();
        });
        on("getCourseOverview", c -> {
            JsonObject k = course(c);
            boolean own = i(k, "ownerId") == c.uid();
            JsonObject restrict = obj(k, "videoRestrictions");
            JsonObject shared = obj(k, "sharedPermissions");
            JsonArray perms = new JsonArray();
            for (String[] p : SHARED) perms.add(o("key", p[0], "label", p[1], "description", p[2], "status", i(shared, p[0], 1)));
            return o("data", o("overViewCourseModel", o("details", o("name", s(k, "name"), "description", s(k, "description"), "thumbnail", s(k, "thumbnail")),
                    "metadata", o("isOwn", own ? 1 : 0, "isReselling", 0, "isShareable", i(k, "isPublished"), "isPriceEditable", own ? 1 : 0, "isNameEditable", own ? 1 : 0,
                            "isDescriptionEditable", own ? 1 : 0, "isImageEditable", own ? 1 : 0, "isPublished", i(k, "isPublished"), "isFeatured", i(k, "isFeatured"),
                            "canPublishCourse", own ? 1 : 0, "canEditCourse", own ? 1 : 0, "canDeleteCourse", own && db.where("purchases", p -> i(p, "courseId") == i(k, "id")).isEmpty() ? 1 : 0,
                            "canMarkAsFeatured", own ? 1 : 0, "canEditPermissions", own ? 1 : 0, "singlePaymentLink", srv.url() + "courses/" + i(k, "id"),
                            "tncUrl", srv.url() + "terms", "price", d(k, "price"), "discount", d(k, "discount")),
                    "priceDetails", o("coursePrice", String.valueOf(Math.round(d(k, "price"))), "discount", String.valueOf(Math.round(d(k, "discount"))), "handlingFactor", "0",
                            "ifFeeHandledByTutor", 0),
                    "duration", o("isLifetime", i(k, "lifetime"), "isExpiryFixed", has(k, "fixedExpiryDate") ? 1 : 0, "fixedExpiryDate", s(k, "fixedExpiryDate"),
                            "expiryDateValue", i(k, "expiryDateValue"), "expiryDateType", i(k, "expiryDateType")),
                    "taxDetails", o("ifInclude", i(k, "taxIncluded", 1)),
                    "videoRestrictionModel", o("isWebVideoAllowed", i(restrict, "isWebVideoAllowed", 1), "isVideoRestricted", i(restrict, "isVideoRestricted"),
                            "videoMaxCount", i(restrict, "videoMaxCount"), "videoMaxDuration", l(restrict, "videoMaxDuration")),
                    "samplingData", o("headerText", "Free preview", "text", "Free videos and files students can try before buying", "showNewIcon", 0, "showHint", 0,
                            "isEnabled", Db.objs(a(k, "contents")).stream().anyMatch(x -> i(x, "isFree") == 1) ? 1 : 0, "isEditable", own ? 1 : 0),
                    "categories", arr(db.where("storeCategories", x -> Db.contains(a(k, "categoryIds"), i(x, "id"))).stream().map(x -> o("id", i(x, "id"), "name", s(x, "name"),
                            "subCat", arr(Db.objs(a(x, "subCat")).stream().filter(sub -> Db.contains(a(k, "subCategoryIds"), i(sub, "id"))).collect(Collectors.toList()))))
                            .collect(Collectors.toList())),
                    "createdBy", o("sharedPermissions", perms))));
        });
        on("updateCourse", c -> {
            JsonObject k = db.get("courses", i(c.b, "courseId"), "Course");
            if (i(k, "ownerId") != c.uid()) throw forbidden("Only the course owner can change it");
            if (has(c.b, "name")) k.addProperty("name", c.need("name"));
            if (has(c.b, "description")) k.addProperty("description", s(c.b, "description"));
            if (has(c.b, "imageUrl")) k.addProperty("thumbnail", s(c.b, "imageUrl"));
            if (has(c.b, "price") && d(c.b, "price") < 0 || has(c.b, "discount") && d(c.b, "discount") < 0) throw bad("Prices can't be negative");
            Db.merge(k, c.b, "price", "discount", "isFeatured", "lifetime");
            if (has(c.b, "dateValue")) k.addProperty("expiryDateValue", i(c.b, "dateValue"));
            if (has(c.b, "dateType")) k.addProperty("expiryDateType", i(c.b, "dateType"));
            if (i(c.b, "isExpiryFixed") == 1) k.addProperty("fixedExpiryDate", c.need("fixedExpiryDate"));
            else if (has(c.b, "isExpiryFixed")) k.remove("fixedExpiryDate");
            if (d(k, "discount") > d(k, "price")) throw bad("The discount can't be more than the price");
            if (has(c.b, "isPublished")) {
                if (i(c.b, "isPublished") == 1 && a(k, "contents").size() == 0 && a(k, "batchCodes").size() == 0) throw bad("Add content before publishing");
                k.addProperty("isPublished", i(c.b, "isPublished"));
            }
            if (has(c.b, "categoryMap")) {
                JsonObject map = obj(c.b, "categoryMap");
                List<Integer> cats = new ArrayList<>(), subs = new ArrayList<>();
                for (Map.Entry<String, JsonElement> e : map.entrySet()) {
                    cats.add(Integer.parseInt(e.getKey()));
                    if (e.getValue().isJsonArray()) subs.addAll(Db.ints(e.getValue().getAsJsonArray()));
                }
                k.add("categoryIds", arr(cats));
                k.add("subCategoryIds", arr(subs));
            }
            if (has(c.b, "sharedPermissions")) k.add("sharedPermissions", obj(c.b, "sharedPermissions").deepCopy());
            JsonObject restrict = obj(c.b, "videoRestrictions");
            if (has(c.b, "videoRestrictions")) k.add("videoRestrictions", o("isWebVideoAllowed", i(c.b, "isWebVideoAllowed", 1), "isVideoRestricted", i(c.b, "isVideoRestricted"),
                    "videoMaxCount", i(restrict, "maxCount", -1), "videoMaxDuration", has(restrict, "maxDuration") ? l(restrict, "maxDuration") : -1L));
            return ok("Course updated");
        });
        on("deleteCourse", c -> {
            JsonObject k = course(c);
            if (i(k, "ownerId") != c.uid()) throw forbidden("Only the course owner can delete it");
            if (!db.where("purchases", p -> i(p, "courseId") == i(k, "id")).isEmpty()) throw conflict("Students have bought this course; unpublish it instead");
            db.remove("courses", x -> x == k);
            return ok("Course deleted");
        });
        on("getCourseTabItems", c -> {
            JsonObject k = c.i("courseId") > 0 ? course(c) : courseOfBatch(c.s("batchCode"));
            return o("data", arr(tabItems(c, k, c.s("tab"))));
        });
        on("getCourseContents", c -> {
            JsonObject k = c.i("courseId") > 0 ? course(c) : courseOfBatch(c.s("batchCode"));
            int folder = c.i("folderId", -1);
            return o("data", arr(contents(c, k, folder <= 0 ? -1 : folder)));
        });
        on("getRecommendUsers", c -> {
            JsonObject k = course(c);
            if (i(k, "ownerId") != c.uid()) throw forbidden("Only the course owner can recommend it");
            Map<String, String> q = c.query();
            List<Integer> batchIds = c.ids("batchIds");
            boolean onlyNew = "1".equals(q.get("isNew"));
            long monthAgo = System.currentTimeMillis() - 30L * 86400000;
            List<JsonObject> l = db.where("users", u -> i(u, "type") == STUDENT && !purchased(db, i(k, "id"), i(u, "id")) && (like(s(u, "name"), q.get("query")) || like(mobile(u), q.get("query")))
                    && (batchIds.isEmpty() || batchIds.stream().anyMatch(b -> db.byId("batches", b) != null && isMember(db.byId("batches", b), i(u, "id"))))
                    && (!onlyNew || Db.anyDate(s(u, "createdAt")) > monthAgo));
            newestFirst(l, "createdAt");
            return o("data", o("list", arr(c.page(l).stream().map(u -> o("id", i(u, "id"), "name", s(u, "name"), "mobile", mobile(u), "imageUrl", s(u, "imageUrl"),
                    "joinDate", s(u, "createdAt"), "isNew", Db.anyDate(s(u, "createdAt")) > monthAgo ? 1 : 0)).collect(Collectors.toList())), "count", l.size()));
        });
        on("sendCourseRecommendation", c -> {
            JsonObject k = db.get("courses", i(c.b, "courseId"), "Course");
            if (i(k, "ownerId") != c.uid()) throw forbidden("Only the course owner can recommend it");
            List<Integer> to = Db.ints(c.b, "userIds");
            if (to.isEmpty()) throw bad("Pick at least one student");
            String text = (has(c.b, "title") ? s(c.b, "title") + ": " : "") + c.need("message");
            if (i(c.b, "sendSms") == 1) sms(c.user, to, text);
            notify(c.uid(), to, text, deeplink("COURSE_DETAILS", i(k, "id"), s(k, "name")));
            return ok("Recommended to " + to.size() + (to.size() == 1 ? " student" : " students"));
        });
        on("getStoreTestStats", c -> {
            JsonObject k = course(c);
            JsonObject m = db.first("courseTestMarks", x -> i(x, "courseId") == i(k, "id") && i(x, "contentId") == c.i("contentId") && i(x, "userId") == buyer(c));
            if (m == null) return o("data", o("resultLabel", "Not attempted yet"));
            return o("data", o("resultLabel", "Result", "firstAttempt", obj(m, "first"), "lastAttempt", obj(m, "last")));
        });
        on("deleteOnlineBatch", c -> {
            JsonObject b = batch(c);
            JsonObject k = courseOfBatch(s(b, "code"));
            if (i(k, "ownerId") != c.uid()) throw forbidden("Only the course owner can delete its batches");
            k.add("batchCodes", arr(Db.strings(a(k, "batchCodes")).stream().filter(x -> !x.equalsIgnoreCase(s(b, "code"))).collect(Collectors.toList())));
            db.remove("batches", x -> x == b);
            db.remove("videos", x -> i(x, "batchId") == i(b, "id"));
            db.remove("files", x -> i(x, "batchId") == i(b, "id"));
            db.remove("tests", x -> i(x, "batchId") == i(b, "id"));
            return ok("Batch deleted");
        });
        on("getCourseFaculties", c -> {
            JsonObject k = course(c);
            String q = c.s("query");
            List<JsonObject> l = Db.ints(k, "facultyIds").stream().map(id -> db.byId("users", id)).filter(u -> u != null && like(s(u, "name"), q))
                    .map(u -> o("id", i(u, "id"), "name", s(u, "name"), "image", s(u, "imageUrl"))).collect(Collectors.toList());
            Set<Integer> recommended = new LinkedHashSet<>();
            for (JsonObject b : db.where("batches", b -> i(b, "ownerId") == i(k, "ownerId"))) recommended.addAll(Db.ints(b, "facultyIds"));
            recommended.removeAll(Db.ints(k, "facultyIds"));
            return o("facultiesModel", o("text", l.size() + (l.size() == 1 ? " faculty" : " faculties"), "facultiesInfoList", arr(c.page(l))),
                    "facultyPermissionModel", o("text", "What faculty can do", "line1", "Faculty teach in this course's batches",
                            "doList", arr("Add videos, files and tests", "Answer students' doubts", "Take live classes"), "dontList", arr("Change the price", "Delete the course")),
                    "recommendedFacultiesList", arr(recommended.stream().map(id -> db.byId("users", id)).filter(u -> u != null)
                            .map(u -> o("name", s(u, "name"), "mobile", mobile(u), "image", s(u, "imageUrl"))).collect(Collectors.toList())));
        });
        on("addCourseFaculties", c -> {
            JsonObject k = course(c);
            if (i(k, "ownerId") != c.uid()) throw forbidden("Only the course owner can add faculty");
            List<JsonObject> contacts = Db.objs(a(c.b, "contacts"));
            if (contacts.isEmpty()) throw bad("Pick at least one contact");
            JsonArray ids = a(k, "facultyIds");
            for (JsonObject x : contacts) {
                JsonObject u = userForContact(s(x, "name"), s(x, "mobile"), s(x, "countryExt"), TUTOR);
                if (i(u, "type") != TUTOR) throw conflict(s(x, "mobile") + " belongs to a " + (i(u, "type") == STUDENT ? "student" : "parent"));
                if (!has(u, "premiumType")) u.addProperty("premiumType", "faculty");
                if (!Db.contains(ids, i(u, "id")) && i(u, "id") != c.uid()) ids.add(i(u, "id"));
            }
            k.add("facultyIds", ids);
            return o("message", contacts.size() == 1 ? "Faculty added" : contacts.size() + " faculties added");
        });
        on("updateCourseFaculties", c -> {
            JsonObject k = course(c);
            if (i(k, "ownerId") != c.uid()) throw forbidden("Only the course owner can change faculty");
            List<Integer> ids = new ArrayList<>(Db.ints(k, "facultyIds"));
            for (JsonObject f : Db.objs(a(c.b, "faculties"))) {
                if (!ids.contains(i(f, "facultyId"))) throw new ApiError(404, "NOT_FOUND", "Not a faculty of this course");
                if (i(f, "status") == 0) ids.remove((Integer) i(f, "facultyId"));
            }
            k.add("facultyIds", arr(ids));
            return ok("Faculty updated");
        });
        on("updateContentProgress", c -> {
            String contentId = c.s("contentId");
            JsonObject content = null, k = null;
            for (JsonObject x : db.all("courses")) for (JsonObject y : Db.objs(a(x, "contents"))) if (String.valueOf(i(y, "id")).equals(contentId)) {
                content = y;
                k = x;
            }
            JsonObject p = db.first("progress", x -> contentId.equals(s(x, "contentId")) && i(x, "userId") == c.uid());
            if (p == null) p = db.insert("progress", o("contentId", contentId, "userId", c.uid(), "views", 0, "watchedMs", 0));
            JsonObject restrict = k == null ? new JsonObject() : obj(k, "videoRestrictions");
            int type = i(c.b, "type");
            if (type == 1) {
                if (i(restrict, "isVideoRestricted") == 1 && i(restrict, "videoMaxCount") > 0 && i(p, "views") >= i(restrict, "videoMaxCount"))
                    throw new ApiError(403, "VIEW_LIMIT", "You have watched this video the most times allowed");
                p.addProperty("views", i(p, "views") + Math.max(1, i(c.b, "count")));
            } else if (type == 2) p.addProperty("watchedMs", l(p, "watchedMs") + l(c.b, "usedDuration"));
            if (has(c.b, "lastSeek")) p.addProperty("lastSeek", l(c.b, "lastSeek"));
            return ok(content == null ? "Progress saved" : "Progress saved for " + s(content, "title"));
        });
        on("sendSubscriberData", c -> {
            JsonObject e = c.b.deepCopy();
            e.addProperty("userId", c.uid());
            e.addProperty("createdAt", Db.now());
            db.insert("viewingActivity", e);
            return ok("Recorded");
        });

        // ---- live classes ----
        on("getLiveData", c -> {
            JsonObject tutor = liveOwner(c, c.i("entityId"), c.i("type"));
            int left = i(tutor, "liveMinutesLeft"), allotted = Math.max(left, i(tutor, "liveMinutesAllotted", Math.max(left, 1)));
            return o("data", o("durationAlloted", hhmm(allotted), "durationLeft", hhmm(left), "percentage", allotted == 0 ? 0f : left * 100f / allotted,
                    "rechargeMessage", left < 60 ? "Less than an hour of live classes left. Recharge to keep teaching live." : null, "maxStudents", 100));
        });
        on("getLiveSessionDetails", c -> sessionForEdit(c, "agora"));
        on("getExistingSession", c -> sessionForEdit(c, "openvidu"));
        on("createAgoraSession", c -> agoraAnswer(c, saveSession(c, null, "agora")));
        on("updateAgoraSession", c -> agoraAnswer(c, saveSession(c, c.i("sessionId"), "agora")));
        on("createOpenViduSession", c -> openViduAnswer(c, saveSession(c, null, "openvidu")));
        on("updateOpenViduSession", c -> openViduAnswer(c, saveSession(c, c.i("sessionId"), "openvidu")));
        on("joinAgoraSession", c -> agoraAnswer(c, join(c, db.get("liveSessions", c.i("liveSessionId"), "Live class"))));
        on("joinOpenViduSession", c -> {
            String id = c.s("sessionId");
            JsonObject x = db.first("liveSessions", s -> id.equals(String.valueOf(i(s, "id"))) || id.equals(s(s, "hostId")));
            if (x == null) throw new ApiError(404, "NOT_FOUND", "Live class not found");
            return openViduAnswer(c, join(c, x));
        });
        on("endLiveSession", c -> {
            JsonObject x = db.get("liveSessions", c.i("liveSessionId"), "Live class");
            if (i(x, "tutorId") != c.uid()) throw forbidden("Only the tutor who started the class can end it");
            if (i(x, "ended") == 1) throw conflict("This class has already ended");
            x.addProperty("ended", 1);
            if (has(x, "startedAt")) {
                int minutes = (int) Math.max(1, (System.currentTimeMillis() - l(x, "startedAt") + 59999) / 60000);
                c.user.addProperty("liveMinutesLeft", i(c.user, "liveMinutesLeft") - minutes);
            }
            return ok("Class ended");
        });
        on("deleteAgoraSession", c -> deleteSession(c));
        on("deleteScheduledSession", c -> deleteSession(c));
        on("getLiveClasses", c -> {
            int entity = c.i("entityId"), type = c.i("entityType");
            liveOwner(c, entity, type);
            return db.where("liveSessions", x -> i(x, "ended") == 0 && (i(x, "entityType") == type && i(x, "entityId") == entity
                    || type == COURSE && Db.contains(a(x, "courseIds"), entity))).stream().sorted(Comparator.comparingLong(x -> l(x, "scheduleTime")))
                    .map(x -> liveCard(x, c.uid())).collect(Collectors.toList());
        });
        on("getLiveCourseList", c -> {
            if (!c.isTutor()) throw forbidden("Tutors only");
            List<Integer> selected = c.ids("selectedIds");
            String q = c.s("query");
            List<JsonObject> l = db.where("courses", k -> (i(k, "ownerId") == c.uid() || Db.contains(a(k, "facultyIds"), c.uid())) && like(s(k, "name"), q));
            int type = c.i("type", 0);
            if (type == 1) l = l.stream().filter(k -> selected.contains(i(k, "id"))).collect(Collectors.toList());
            return o("liveCourseListModel", arr(c.page(l).stream().map(k -> o("courseId", i(k, "id"), "name", s(k, "name"),
                    "subscribers", db.where("purchases", p -> i(p, "courseId") == i(k, "id")).size(), "isSelected", selected.contains(i(k, "id")) ? 1 : 0)).collect(Collectors.toList())));
        });
    }

    // ---- courses ----

    private JsonObject course(BackendServer.Call c) {
        JsonObject k = db.get("courses", c.i("courseId"), "Course");
        if (i(k, "isPublished") != 1 && i(k, "ownerId") != c.uid() && !Db.contains(a(k, "facultyIds"), c.uid()) && !purchased(db, i(k, "id"), c.uid()))
            throw new ApiError(404, "NOT_FOUND", "Course not found");
        return k;
    }

    private JsonObject courseOfBatch(String code) {
        JsonObject k = code == null ? null : db.first("courses", x -> Db.strings(a(x, "batchCodes")).stream().anyMatch(code::equalsIgnoreCase));
        if (k == null) throw new ApiError(404, "NOT_FOUND", "No course has this batch");
        return k;
    }

    /** The user whose purchases count: the student, or a parent's child. */
    private int buyer(BackendServer.Call c) {
        return c.type() == PARENT ? studentOf(c) : c.uid();
    }

    private JsonObject purchase(JsonObject k, int userId) {
        return db.first("purchases", p -> i(p, "courseId") == i(k, "id") && i(p, "userId") == userId);
    }

    private boolean access(BackendServer.Call c, JsonObject k) {
        return i(k, "ownerId") == c.uid() || Db.contains(a(k, "facultyIds"), c.uid()) || purchase(k, buyer(c)) != null;
    }

    private List<JsonObject> contents(BackendServer.Call c, JsonObject k, int folder) {
        boolean full = access(c, k);
        return Db.objs(a(k, "contents")).stream().filter(x -> i(x, "parentId", -1) == folder).map(x -> {
            String type = s(x, "type");
            boolean open = full || i(x, "isFree") == 1;
            JsonObject link = !open ? null : type.equals("folder") ? deeplink("CONTENT_DETAILS", i(x, "id"), i(k, "id")) : type.equals("video")
                    ? deeplink("BASIC_EXO_PLAYER_VIDEOS", s(x, "url"), s(x, "title")) : type.equals("file") ? deeplink("SCREEN_CONTENT", s(x, "url"), s(x, "title")) : null;
            String sub = type.equals("folder") ? Db.objs(a(k, "contents")).stream().filter(y -> i(y, "parentId", -1) == i(x, "id")).count() + " items"
                    : type.equals("video") ? "Video | " + s(x, "duration") : type.equals("file") ? "File" : "Test";
            return o("id", i(x, "id"), "title", s(x, "title"), "subtitle", open ? sub : sub + " | Buy to unlock", "imageUrl", null, "deeplink", link);
        }).collect(Collectors.toList());
    }

    private List<JsonObject> tabItems(BackendServer.Call c, JsonObject k, String tab) {
        String t = tab == null ? "content" : tab;
        List<JsonObject> r = new ArrayList<>();
        switch (t) {
            case "content":
                return contents(c, k, -1);
            case "live":
            case "liveClasses":
                for (JsonObject x : db.where("liveSessions", x -> i(x, "ended") == 0 && (i(x, "entityType") == COURSE && i(x, "entityId") == i(k, "id") || Db.contains(a(x, "courseIds"), i(k, "id")))))
                    r.add(o("id", i(x, "id"), "title", s(x, "title"), "subtitle", s(liveCard(x, c.uid()), "text2"), "deeplink", liveCard(x, c.uid()).getAsJsonObject("cta").get("deeplink")));
                return r;
            case "students":
                if (i(k, "ownerId") != c.uid() && !Db.contains(a(k, "facultyIds"), c.uid())) throw forbidden("Only the course's tutors can see its students");
                for (JsonObject p : newestFirst(db.where("purchases", p -> i(p, "courseId") == i(k, "id")), "createdAt")) {
                    JsonObject u = db.byId("users", i(p, "userId"));
                    if (u != null) r.add(o("id", i(u, "id"), "title", s(u, "name"), "subtitle", "Joined " + Db.fmt("dd MMM yyyy", Db.anyDate(s(p, "createdAt"))), "imageUrl", s(u, "imageUrl"),
                            "deeplink", deeplink("USER_PROFILE", i(u, "id"))));
                }
                return r;
            case "announcements":
            case "updates":
                for (JsonObject n : newestFirst(db.where("announcements", n -> i(n, "courseId") == i(k, "id") && i(n, "status", 1) == 1), "time"))
                    r.add(o("id", i(n, "id"), "title", s(n, "description"), "subtitle", name(i(n, "tutorId")) + " | " + Db.fmt("dd MMM, hh:mm a", Db.anyDate(s(n, "time")))));
                return r;
            default:
                throw bad("Unknown tab " + tab);
        }
    }

    // ---- live classes ----

    /** The tutor whose live hours pay for a class of this entity (a batch, course or courses). */
    private JsonObject liveOwner(BackendServer.Call c, int entityId, int type) {
        if (type == BATCH) {
            JsonObject b = batchByKey(String.valueOf(entityId));
            if (!(c.isTutor() && isStaff(b, c.uid())) && (c.isTutor() || !isMember(b, studentOf(c)))) throw forbidden("Not your batch");
            return user(i(b, "ownerId"));
        }
        if (type == COURSE) {
            JsonObject k = db.get("courses", entityId, "Course");
            if (!access(c, k)) throw forbidden("Buy the course to join its live classes");
            return user(i(k, "ownerId"));
        }
        if (!c.isTutor()) throw forbidden("Tutors only");
        return c.user;
    }

    private JsonObject saveSession(BackendServer.Call c, Integer id, String provider) {
        if (!c.isTutor()) throw forbidden("Only tutors can schedule live classes");
        JsonObject x = id == null ? o("provider", provider, "tutorId", c.uid(), "ended", 0, "createdAt", Db.now()) : db.get("liveSessions", id, "Live class");
        if (id != null && i(x, "tutorId") != c.uid()) throw forbidden("Not your live class");
        if (id != null && i(x, "ended") == 1) throw conflict("This class has ended");
        int type = has(c.b, "type") ? i(c.b, "type") : i(x, "entityType");
        int entity = has(c.b, "entityId") ? i(c.b, "entityId") : i(x, "entityId");
        if (type == BATCH && !BatchApi.can(batchByKey(String.valueOf(entity)), c.uid(), "batchEditPermission") && !isStaff(batchByKey(String.valueOf(entity)), c.uid()))
            throw forbidden("Not your batch");
        x.addProperty("title", has(c.b, "title") ? c.need("title") : s(x, "title"));
        if (s(x, "title") == null) throw bad("title is required");
        x.addProperty("entityType", type);
        x.addProperty("entityId", entity);
        if (has(c.b, "courseIds")) x.add("courseIds", arr(Db.ints(c.b, "courseIds")));
        Db.merge(x, c.b, "expectedStudents", "expectedDuration", "isWeb", "showVideoOnWeb");
        x.addProperty("isSchedule", i(c.b, "isSchedule"));
        long when = i(c.b, "isSchedule") == 1 && has(c.b, "scheduleTime") ? Db.anyDate(s(c.b, "scheduleTime")) : System.currentTimeMillis();
        if (i(c.b, "isSchedule") == 1 && when < System.currentTimeMillis() - 60000) throw bad("Schedule the class in the future");
        x.addProperty("scheduleTime", when);
        if (id == null) db.insert("liveSessions", x);
        if (i(x, "isSchedule") == 0 && !has(x, "startedAt") && eligible(c.user, x)) x.addProperty("startedAt", System.currentTimeMillis());
        if (i(c.b, "sendSms") == 1 && type == BATCH) {
            JsonObject b = batchByKey(String.valueOf(entity));
            sms(c.user, batchStudents(b, "current").stream().map(u -> i(u, "id")).collect(Collectors.toList()),
                    "Live class " + s(x, "title") + " at " + Db.fmt("dd MMM, hh:mm a", when));
        }
        return x;
    }

    private boolean eligible(JsonObject tutor, JsonObject x) {
        return i(tutor, "liveMinutesLeft") >= Math.max(1, i(x, "expectedDuration"));
    }

    private JsonObject join(BackendServer.Call c, JsonObject x) {
        if (i(x, "ended") == 1) throw conflict("This class has ended");
        liveOwner(c, i(x, "entityId"), i(x, "entityType"));
        if (i(x, "tutorId") == c.uid()) {
            if (!has(x, "startedAt") && eligible(c.user, x)) x.addProperty("startedAt", System.currentTimeMillis());
        } else if (!has(x, "startedAt")) throw bad("The class hasn't started yet; it starts " + Db.fmt("dd MMM, hh:mm a", l(x, "scheduleTime")));
        return x;
    }

    private JsonObject agoraAnswer(BackendServer.Call c, JsonObject x) {
        JsonObject tutor = user(i(x, "tutorId"));
        boolean ok = i(x, "tutorId") != c.uid() || has(x, "startedAt") || i(x, "isSchedule") == 1 || eligible(tutor, x);
        JsonObject b = i(x, "entityType") == BATCH ? db.byId("batches", i(x, "entityId")) : null;
        return o("message", ok ? (i(x, "isSchedule") == 1 && !has(x, "startedAt") ? "Class scheduled" : "You are live") : "Not enough live class hours left",
                "data", o("isLiveClassEliglible", ok ? 1 : 0, "showRechargeButton", ok ? 0 : 1, "uid", c.uid(), "channelName", "valmera-live-" + i(x, "id"),
                        "appId", "", "agoraId", String.valueOf(i(x, "id")), "chatId", "live-chat-" + i(x, "id"), "liveSessionId", i(x, "id"), "title", s(x, "title"),
                        "tutorName", s(tutor, "name"), "expectedDuration", l(x, "expectedDuration"), "entityType", i(x, "entityType"), "entityId", i(x, "entityId"),
                        "batchCode", b == null ? null : s(b, "code"), "showVideo", 1, "orientationMode", 0, "lowQuality", 0, "cameraProfileMobile", 0));
    }

    private JsonObject openViduAnswer(BackendServer.Call c, JsonObject x) {
        JsonObject data = agoraAnswer(c, x);
        return o("message", s(data, "message"), "session", o("isLiveClassEliglible", i(obj(data, "data"), "isLiveClassEliglible"),
                "showRechargeButton", i(obj(data, "data"), "showRechargeButton"), "liveSessionId", i(x, "id")));
    }

    private JsonObject sessionForEdit(BackendServer.Call c, String provider) {
        JsonObject x = db.get("liveSessions", c.i("sessionId"), "Live class");
        if (i(x, "tutorId") != c.uid()) throw forbidden("Not your live class");
        return o("title", s(x, "title"), "type", i(x, "entityType"), "entityId", i(x, "entityId"), "expectedStudents", i(x, "expectedStudents"),
                "expectedDuration", l(x, "expectedDuration"), "scheduleTime", l(x, "scheduleTime"), "isSchedule", i(x, "isSchedule"), "isWeb", i(x, "isWeb"),
                "showVideoOnWeb", i(x, "showVideoOnWeb"), "courses", arr(Db.ints(x, "courseIds").stream().map(id -> db.byId("courses", id)).filter(k -> k != null)
                        .map(k -> o("id", i(k, "id"), "name", s(k, "name"), "subscribers", db.where("purchases", p -> i(p, "courseId") == i(k, "id")).size())).collect(Collectors.toList())));
    }

    private JsonObject deleteSession(BackendServer.Call c) {
        JsonObject x = db.get("liveSessions", c.i("sessionId"), "Live class");
        if (i(x, "tutorId") != c.uid()) throw forbidden("Not your live class");
        if (has(x, "startedAt") && i(x, "ended") == 0) throw conflict("End the class before deleting it");
        db.remove("liveSessions", y -> y == x);
        return ok("Live class deleted");
    }

    private static String hhmm(int minutes) {
        return String.format("%02d:%02d", Math.max(0, minutes) / 60, Math.max(0, minutes) % 60);
    }
}
