// Stand-in for the app's backend server: videos (resources), folders, study material files and tags.
package co.valmera.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static co.valmera.backend.Db.a;
import static co.valmera.backend.Db.arr;
import static co.valmera.backend.Db.has;
import static co.valmera.backend.Db.i;
import static co.valmera.backend.Db.o;
import static co.valmera.backend.Db.s;

final class ContentApi extends Area {
    ContentApi(BackendServer srv) {
        super(srv);
    }

    @Override
    void register() {
        on("getYoutubeVideoDetails", c -> {
            String id = c.need("id");
            if (!id.matches("[A-Za-z0-9_-]{6,20}")) throw bad("Not a YouTube video id");
            JsonObject known = db.first("videos", v -> id.equals(s(v, "key")));
            String duration = known == null ? "PT0S" : isoDuration(s(known, "duration"));
            return o("items", o("youtubeItems", arr(o("snippet", o("title", known == null ? "YouTube video " + id : s(known, "title"), "liveBroadcastContent", "none",
                    "thumbnails", o("mediumVal", o("url", "https://i.ytimg.com/vi/" + id + "/mqdefault.jpg"))), "contentDetails", o("duration", duration)))));
        });
        on("addFreeResource", c -> {
            requireTutor(c);
            addVideo(c, null);
            return ok("Video added");
        });
        on("addBatchResource", c -> {
            JsonObject b = staffBatch(c);
            if (!BatchApi.can(b, c.uid(), "resourceManagementPermission")) throw forbidden("You can't add videos to this batch");
            addVideo(c, i(b, "id"));
            return ok("Video added to " + s(b, "name"));
        });
        on("getBatchResources", c -> {
            JsonObject b = visibleBatch(c);
            boolean staff = c.isTutor();
            List<Integer> tags = c.ids("tags");
            String q = c.s("search");
            List<JsonObject> l = db.where("videos", v -> i(v, "batchId") == i(b, "id") && (staff || i(v, "isHidden") == 0) && like(s(v, "title"), q)
                    && (tags.isEmpty() || Db.ints(v, "tagIds").stream().anyMatch(tags::contains)));
            if ("title".equals(c.s("sortBy"))) l.sort(Comparator.comparing(v -> s(v, "title").toLowerCase()));
            else newestFirst(l, "createdAt");
            return o("resourceData", o("resourceItems", arr(c.page(l).stream().map(this::video).collect(Collectors.toList())), "totalCount", l.size()));
        });
        on("deleteBatchVideo", c -> {
            JsonObject v = batchVideo(c);
            db.remove("videos", x -> x == v);
            return ok("Video deleted");
        });
        on("updateVideoVisibility", c -> {
            JsonObject v = batchVideo(c);
            v.addProperty("isHidden", Db.i(c.b, "isHidden") == 1 ? 1 : 0);
            return ok(i(v, "isHidden") == 1 ? "Video hidden from students" : "Video visible to students");
        });
        on("getTags", c -> {
            String q = c.s("query"), code = c.s("batchCode");
            Integer batchId = code == null ? null : i(batchByKey(code), "id");
            List<Integer> used = new ArrayList<>();
            for (String coll : new String[]{"videos", "folders"})
                for (JsonObject x : db.all(coll)) if (batchId == null || batchId == i(x, "batchId")) used.addAll(Db.ints(x, "tagIds"));
            return o("tagsList", o("list", arr(db.where("tags", t -> like(s(t, "name"), q) && (c.i("usedOnly", 0) != 1 || used.contains(i(t, "id"))))
                    .stream().map(t -> Db.pick(t, "id", "name")).collect(Collectors.toList()))));
        });
        on("addTag", c -> {
            requireTutor(c);
            String name = c.need("name");
            if (db.first("tags", t -> name.equalsIgnoreCase(s(t, "name"))) != null) throw conflict("The tag " + name + " already exists");
            return Db.pick(db.insert("tags", o("name", name)), "id", "name");
        });
        on("getFreeResources", c -> {
            int parent = parentId(c.s("parentFolderId"));
            String code = c.s("batchCode");
            Integer batchId = code == null ? null : (Integer) i(batchByKey(code), "id");
            checkFolderAccess(c, parent);
            Predicate<JsonObject> here = x -> parentId(s(x, x.has("parentId") ? "parentId" : "folderId")) == parent && same(batchId, x) && (c.isTutor() || i(x, "isHidden") == 0);
            List<JsonObject> folders = db.where("folders", here), files = db.where("files", here), videos = db.where("videos", here);
            if ("title".equals(c.s("sortBy")) || "name".equals(c.s("sortBy"))) {
                folders.sort(Comparator.comparing(f -> s(f, "name").toLowerCase()));
                videos.sort(Comparator.comparing(v -> s(v, "title").toLowerCase()));
            } else {
                newestFirst(folders, "createdAt");
                newestFirst(videos, "createdAt");
                newestFirst(files, "createdAt");
            }
            return o("data", o("folders", arr(folders.stream().map(this::folder).collect(Collectors.toList())), "attachments", arr(files.stream().map(this::file).collect(Collectors.toList())),
                    "videos", arr(videos.stream().map(this::video).collect(Collectors.toList()))));
        });
        on("getFolderDetails", c -> {
            JsonObject f = db.get("folders", parentId(c.s("folderId")), "Folder");
            checkFolderAccess(c, i(f, "id"));
            return folderContents(c, f, i(f, "id"), null, null, null, false);
        });
        on("getStudyMaterial", c -> {
            int folderId = parentId(c.s("folderId"));
            Integer batchId = c.oi("batchId");
            if (batchId != null) {
                JsonObject b = batchByKey(String.valueOf(batchId));
                if (!(c.isTutor() && isStaff(b, c.uid()) || !c.isTutor() && c.type() != GUEST && isMember(b, studentOf(c)))) throw forbidden("You are not part of this batch");
            }
            JsonObject f = folderId == 0 ? null : db.get("folders", folderId, "Folder");
            checkFolderAccess(c, folderId);
            return folderContents(c, f, folderId, batchId, c.ids("tags"), c.s("search"), true);
        });
        on("addFolderAttachments", c -> {
            JsonObject f = ownFolder(c, i(c.b, "folderId"));
            List<JsonObject> files = Db.objs(a(c.b, "attachments"));
            if (files.isEmpty()) throw bad("Add at least one file");
            for (JsonObject x : files) addFile(c, x, i(f, "id"), has(f, "batchId") ? i(f, "batchId") : null);
            return ok(files.size() + " files added");
        });
        on("deleteFolderAttachments", c -> {
            int folderId = parentId(s(c.b, "folderId"));
            List<Integer> ids = Db.ints(c.b, "attachmentsIdColl");
            if (folderId > 0) ownFolder(c, folderId);
            else requireTutor(c);
            int n = db.all("files").size();
            db.remove("files", x -> ids.contains(i(x, "id")) && parentId(s(x, "folderId")) == folderId);
            if (n == db.all("files").size()) throw new ApiError(404, "NOT_FOUND", "No such files in this folder");
            return ok("Files deleted");
        });
        on("hideFolders", c -> hide(c, 1));
        on("unhideFolders", c -> hide(c, 0));
        on("deleteFolders", c -> {
            List<Integer> ids = Db.ints(c.b, "folderIdColl");
            if (ids.isEmpty()) throw bad("Pick a folder");
            for (int id : ids) deleteFolder(ownFolder(c, id));
            return ok(ids.size() == 1 ? "Folder deleted" : ids.size() + " folders deleted");
        });
        on("deleteFolderVideos", c -> {
            requireTutor(c);
            List<Integer> ids = Db.ints(c.b, "videosIdColl");
            int parent = parentId(s(c.b, "parentFolderId"));
            List<JsonObject> l = db.where("videos", v -> ids.contains(i(v, "id")) && (!has(c.b, "parentFolderId") || parentId(s(v, "folderId")) == parent));
            if (l.isEmpty()) throw new ApiError(404, "NOT_FOUND", "No such videos");
            for (JsonObject v : l) if (i(v, "createdBy") != c.uid() && (!has(v, "batchId") || !isStaff(batchByKey(s(v, "batchId")), c.uid()))) throw forbidden("Not your video");
            db.remove("videos", l::contains);
            return ok(l.size() == 1 ? "Video deleted" : l.size() + " videos deleted");
        });
        on("createFolder", c -> {
            requireTutor(c);
            int parent = parentId(s(c.b, "parentFolderId"));
            Integer batchId = has(c.b, "batchId") && i(c.b, "batchId") > 0 ? (Integer) i(c.b, "batchId") : has(c.b, "batchCode") ? (Integer) i(batchByKey(s(c.b, "batchCode")), "id") : null;
            if (parent > 0) {
                JsonObject p = ownFolder(c, parent);
                if (has(p, "batchId")) batchId = i(p, "batchId");
            }
            if (batchId != null && !isStaff(batchByKey(String.valueOf(batchId)), c.uid())) throw forbidden("You are not a tutor of this batch");
            String name = c.need("name");
            Integer bid = batchId;
            if (db.first("folders", f -> parentId(s(f, "parentId")) == parent && same(bid, f) && name.equalsIgnoreCase(s(f, "name"))) != null)
                throw conflict("A folder named " + name + " is already here");
            JsonObject f = db.insert("folders", o("name", name, "parentId", parent, "folderType", s(c.b, "folderType") == null ? "attachment" : s(c.b, "folderType"),
                    "batchId", batchId, "tagIds", arr(tagIds(a(c.b, "tagIdArr"))), "createdBy", c.uid(), "createdAt", Db.now(), "isHidden", 0));
            for (JsonObject x : Db.objs(a(c.b, "attachments"))) addFile(c, x, i(f, "id"), batchId);
            return ok("Folder " + name + " created");
        });
        on("updateFolder", c -> {
            JsonObject f = ownFolder(c, c.i("folderId"));
            if (has(c.b, "name")) f.addProperty("name", c.need("name"));
            if (has(c.b, "tagIdArr")) f.add("tagIds", arr(tagIds(a(c.b, "tagIdArr"))));
            return ok("Folder updated");
        });
    }

    private static void requireTutor(BackendServer.Call c) {
        if (!c.isTutor()) throw forbidden("Only tutors can manage study material");
    }

    static int parentId(String id) {
        if (id == null || id.isEmpty() || id.equals("null")) return 0;
        return Math.max(0, (int) Double.parseDouble(id));
    }

    private static boolean same(Integer batchId, JsonObject x) {
        return batchId == null ? !has(x, "batchId") : has(x, "batchId") && i(x, "batchId") == batchId;
    }

    private List<Integer> tagIds(JsonArray a) {
        List<Integer> ids = Db.ints(a);
        for (int id : ids) db.get("tags", id, "Tag");
        return ids;
    }

    private JsonArray tags(JsonObject x) {
        JsonArray r = new JsonArray();
        for (int id : Db.ints(x, "tagIds")) {
            JsonObject t = db.byId("tags", id);
            if (t != null) r.add(Db.pick(t, "id", "name"));
        }
        return r;
    }

    /** Hidden folders (and what is inside them) are for tutors only. */
    private void checkFolderAccess(BackendServer.Call c, int folderId) {
        for (JsonObject f = db.byId("folders", folderId); f != null; f = db.byId("folders", parentId(s(f, "parentId"))))
            if (i(f, "isHidden") == 1 && !c.isTutor()) throw new ApiError(404, "NOT_FOUND", "Folder not found");
    }

    private JsonObject ownFolder(BackendServer.Call c, int id) {
        JsonObject f = db.get("folders", id, "Folder");
        requireTutor(c);
        if (i(f, "createdBy") != c.uid() && has(f, "batchId") && !isStaff(batchByKey(s(f, "batchId")), c.uid()))
            throw forbidden("You can't change this folder");
        return f;
    }

    private JsonObject hide(BackendServer.Call c, int hidden) {
        List<Integer> ids = Db.ints(c.b, "folderIdColl");
        if (ids.isEmpty()) throw bad("Pick a folder");
        for (int id : ids) ownFolder(c, id).addProperty("isHidden", hidden);
        return ok(hidden == 1 ? "Hidden from students" : "Visible to students");
    }

    private void deleteFolder(JsonObject f) {
        int id = i(f, "id");
        for (JsonObject sub : db.where("folders", x -> parentId(s(x, "parentId")) == id)) deleteFolder(sub);
        db.remove("files", x -> parentId(s(x, "folderId")) == id);
        db.remove("videos", x -> parentId(s(x, "folderId")) == id);
        db.remove("folders", x -> x == f);
    }

    private void addVideo(BackendServer.Call c, Integer batchId) {
        String url = c.need("url");
        int folder = parentId(s(c.b, "parentFolderId"));
        if (folder > 0) db.get("folders", folder, "Folder");
        String duration = s(c.b, "duration");
        if (duration != null && duration.startsWith("PT")) duration = SchoolApi.hms(java.time.Duration.parse(duration).getSeconds());
        if (duration != null && !duration.matches("\\d{1,2}:\\d{2}:\\d{2}")) throw bad("duration is hh:mm:ss");
        boolean live = "youtube-live".equals(s(c.b, "type")) || "YOUTUBE_LIVE".equals(s(c.b, "type"));
        String type = live ? "YOUTUBE_LIVE" : s(c.b, "type") == null || s(c.b, "type").startsWith("youtube") ? "YOUTUBE_EXO" : s(c.b, "type");
        db.insert("videos", o("batchId", batchId, "folderId", folder, "title", c.need("title"), "type", type,
                "url", url, "key", s(c.b, "key"), "thumbnailUrl", s(c.b, "thumbnailUrl"), "duration", duration, "createdBy", c.uid(), "createdAt", Db.now(),
                "isHidden", 0, "isLive", live ? 1 : 0, "tagIds", arr(tagIds(a(c.b, "tags")))));
    }

    private void addFile(BackendServer.Call c, JsonObject x, int folderId, Integer batchId) {
        if (!has(x, "url")) throw bad("Every file needs its url");
        db.insert("files", o("folderId", folderId, "batchId", batchId, "fileName", s(x, "fileName"), "format", s(x, "format"), "url", s(x, "url"),
                "public_id", s(x, "public_id"), "createdBy", c.uid(), "createdAt", Db.now()));
    }

    private JsonObject batchVideo(BackendServer.Call c) {
        JsonObject b = staffBatch(c);
        if (!BatchApi.can(b, c.uid(), "resourceManagementPermission")) throw forbidden("You can't manage this batch's videos");
        JsonObject v = db.get("videos", c.i("videoId"), "Video");
        if (i(v, "batchId") != i(b, "id")) throw new ApiError(404, "NOT_FOUND", "Video not found in this batch");
        return v;
    }

    JsonObject video(JsonObject v) {
        JsonObject r = Db.pick(v, "id", "title", "type", "url", "key", "thumbnailUrl", "duration", "createdAt", "isHidden", "isLive");
        r.addProperty("createdByName", name(i(v, "createdBy")));
        r.addProperty("speedControl", 1);
        r.add("tags", tags(v));
        return r;
    }

    private JsonObject folder(JsonObject f) {
        return o("id", i(f, "id"), "name", s(f, "name"), "createdAt", s(f, "createdAt"), "createdByName", name(i(f, "createdBy")), "tags", tags(f));
    }

    private JsonObject file(JsonObject f) {
        JsonObject r = Db.pick(f, "id", "url", "fileName", "format", "public_id");
        r.addProperty("createdByName", name(i(f, "createdBy")));
        r.addProperty("isUploaded", 1);
        return r;
    }

    /** MultilevelFolderResponse of a folder (0 = root): sub-folders and a page of its files. */
    private JsonObject folderContents(BackendServer.Call c, JsonObject f, int folderId, Integer batchId, List<Integer> tags, String search, boolean paged) {
        Integer bid = f != null && has(f, "batchId") ? (Integer) i(f, "batchId") : batchId;
        Predicate<JsonObject> visible = x -> (c.isTutor() || i(x, "isHidden") == 0) && (tags == null || tags.isEmpty() || Db.ints(x, "tagIds").stream().anyMatch(tags::contains));
        List<JsonObject> folders = db.where("folders", x -> parentId(s(x, "parentId")) == folderId && same(bid, x) && visible.test(x) && like(s(x, "name"), search)
                && !"video".equals(s(x, "folderType")));
        List<JsonObject> files = db.where("files", x -> parentId(s(x, "folderId")) == folderId && same(bid, x) && like(s(x, "fileName"), search));
        boolean byName = "name".equals(c.s("sortBy")) || "title".equals(c.s("sortBy"));
        if (byName) {
            folders.sort(Comparator.comparing(x -> s(x, "name").toLowerCase()));
            files.sort(Comparator.comparing(x -> String.valueOf(s(x, "fileName")).toLowerCase()));
        } else {
            newestFirst(folders, "createdAt");
            newestFirst(files, "createdAt");
        }
        JsonObject material = null;
        if (bid != null && folderId == 0) {
            JsonObject b = batchByKey(String.valueOf(bid));
            if (s(b, "studyMaterialUrl") != null && !s(b, "studyMaterialUrl").isEmpty())
                material = o("name", s(b, "name") + " material", "batchStudyMaterialUrl", s(b, "studyMaterialUrl"), "createdByName", name(i(b, "ownerId")));
        }
        return o("data", o("folders", arr(folders.stream().map(this::folder).collect(Collectors.toList())), "foldersCount", folders.size(),
                "attachments", arr((paged ? c.page(files) : files).stream().map(this::file).collect(Collectors.toList())), "attachmentsCount", files.size(),
                "studyMaterialUrl", material));
    }

    static String isoDuration(String hms) {
        if (hms == null || !hms.contains(":")) return "PT0S";
        String[] p = hms.split(":");
        int h = p.length == 3 ? Integer.parseInt(p[0]) : 0, m = Integer.parseInt(p[p.length - 2]), s = Integer.parseInt(p[p.length - 1]);
        return "PT" + (h > 0 ? h + "H" : "") + (m > 0 ? m + "M" : "") + s + "S";
    }
}
