// Stand-in for the app's backend server: chat conversations, messages, groups, broadcasts, study groups and the chat socket events.
package co.valmera.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static co.valmera.backend.Db.a;
import static co.valmera.backend.Db.arr;
import static co.valmera.backend.Db.has;
import static co.valmera.backend.Db.i;
import static co.valmera.backend.Db.o;
import static co.valmera.backend.Db.obj;
import static co.valmera.backend.Db.s;

/**
 * Serves chat requests from records kept in the shared db: each handler registered by name in
 * register() reads the call's parameters or body, checks membership through member() and group
 * rights through admin(), changes conversation and message objects in place, and returns a JSON
 * reply. Each participant record inside a conversation holds its own state (lastSeenId, clearedAt,
 * deleted, isMute, canReply, isAdmin), so chat lists, unread counts and read ticks are worked out
 * per viewer by conversation() and message(). Changes reach clients as srv.push events from
 * post(), seen() and announce(), while onSocketFrame() handles incoming message, typing and seen
 * frames with a new ChatApi on each call.
 */
final class ChatApi extends Area {
    static final int ONE_2_ONE = 1, GROUP = 2, BROADCAST = 3, STUDY_GROUP = 8;
    private static final int PAGE = 30;

    ChatApi(BackendServer srv) {
        super(srv);
    }

    @Override
    void register() {
        on("getConversations", c -> {
            String q = c.s("query");
            Integer broadcast = c.oi("isBroadcast"), type = c.oi("type");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject conv : db.all("conversations")) {
                JsonObject p = participant(conv, c.uid());
                if (p == null || i(p, "deleted") == 1 || !like(title(conv, c.uid()), q)) continue;
                boolean isBroadcast = i(conv, "type") == BROADCAST;
                if (broadcast != null && broadcast == 1 != isBroadcast || type != null && type == 2 && !isBroadcast) continue;
                if (type != null && type == 3 && unread(conv, c.uid()) == 0) continue;
                if (i(conv, "type") != GROUP && lastMessage(conv, c.uid()) == null && i(conv, "createdBy") != c.uid()) continue;
                l.add(conv);
            }
            l.sort(Comparator.comparingLong((JsonObject x) -> {
                JsonObject m = lastMessage(x, c.uid());
                return Db.anyDate(m == null ? s(x, "createdAt") : s(m, "messageTime"));
            }).reversed());
            JsonObject r = o("title", "Chats", "headerText", l.isEmpty() ? "No chats yet" : null,
                    "conversationList", arr(c.page(l).stream().map(x -> conversation(x, c.uid())).collect(Collectors.toList())));
            if (c.isTutor()) r.add("createLinks", arr(o("text", "New chat", "deeplink", deeplink("SCREEN_START_CONVERSATION")),
                    o("text", "New group", "deeplink", deeplink("SCREEN_CREATE_GROUP_CHAT")), o("text", "New broadcast", "deeplink", deeplink("SCREEN_START_BROADCAST"))));
            else r.add("createLinks", arr(o("text", "New chat", "deeplink", deeplink("SCREEN_START_CONVERSATION"))));
            if (c.type() == STUDENT && i(obj(db.org, "organizationDetails"), "isGroupStudyEnabled") == 1)
                r.add("studentGroups", o("title", "Study groups", "deeplink", deeplink("SCREEN_STUDENT_GROUPS")));
            return o("conversationResponse", r);
        });
        on("getConversation", c -> {
            JsonObject conv = member(c, c.i("conversationId"));
            return o("conversationResponse", o("title", title(conv, c.uid()), "conversationList", arr(conversation(conv, c.uid()))));
        });
        on("getConversationMessages", c -> {
            JsonObject conv = member(c, c.i("conversationId"));
            JsonObject p = participant(conv, c.uid());
            Integer before = c.oi("messageId");
            List<JsonObject> l = visibleMessages(conv, c.uid()).stream().filter(m -> before == null || before <= 0 || i(m, "id") < before)
                    .sorted(Comparator.comparingInt((JsonObject m) -> i(m, "id")).reversed()).limit(PAGE).collect(Collectors.toList());
            if ((before == null || before <= 0) && !l.isEmpty() && i(l.get(0), "id") > i(p, "lastSeenId")) seen(conv, c.uid(), i(l.get(0), "id"));
            Collections.reverse(l);  // the page oldest first: the app reverses it and pages on from its last (oldest) message
            return o("data", o("messages", arr(l.stream().map(m -> message(conv, m)).collect(Collectors.toList())),
                    "orgCustomMessagesCount", 0, "conversation", conversation(conv, c.uid())));
        });
        on("getConversationParticipants", c -> {
            JsonObject conv = member(c, c.i("conversationId"));
            String q = c.s("query");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : Db.objs(a(conv, "participants"))) {
                JsonObject u = db.byId("users", i(p, "userId"));
                if (u != null && like(s(u, "name"), q)) l.add(chatUser(u, conv, c.uid()));
            }
            l.sort(Comparator.comparing((JsonObject u) -> -i(obj(u, "permissions"), "isAdmin")).thenComparing(u -> s(u, "name")));
            return o("participantsResponse", o("participantList", arr(c.page(l)), "totalCount", l.size()));
        });
        on("checkConversation", c -> {
            JsonObject conv = direct(c.uid(), c.i("participantId"));
            return o("conversationDetail", o("conversationId", conv == null ? -1 : i(conv, "id"), "isExisting", conv == null ? 0 : 1));
        });
        on("createConversation", c -> {
            int type = i(c.b, "conversationType", ONE_2_ONE);
            JsonObject conv;
            boolean existing = false;
            if (type == GROUP) {
                if (!c.isTutor()) throw forbidden("Only tutors can create groups");
                Set<Integer> ids = new LinkedHashSet<>(Db.ints(c.b, has(c.b, "participantIds") ? "participantIds" : "participantList"));
                ids.remove(c.uid());
                if (ids.isEmpty()) throw bad("Add at least one member");
                for (int id : ids) user(id);
                conv = newConversation(GROUP, c.need("conversationName"), c.uid(), ids, i(c.b, "conversationSource"), c.b.get("conversationSourceId"));
            } else {
                List<Integer> others = Db.ints(c.b, "participantList");
                if (others.size() != 1) throw bad("A chat is with one person");
                int other = others.get(0);
                if (other == c.uid()) throw bad("You can't chat with yourself");
                user(other);
                if (!mayMessage(c, other)) throw forbidden("You can only message people of your batches");
                conv = direct(c.uid(), other);
                existing = conv != null;
                if (conv == null) conv = newConversation(ONE_2_ONE, null, c.uid(), List.of(other), i(c.b, "conversationSource"), c.b.get("conversationSourceId"));
            }
            JsonObject details = Db.obj(c.b, "messageDetails");
            if (has(details, "message") || has(details, "attachmentUrl"))
                post(conv, c.uid(), o("messageType", i(details, "type", 1), "messageText", s(details, "message"), "messageAttachmentUrl", s(details, "attachmentUrl"),
                        "messageAttachmentType", s(details, "attachmentType")));
            if (!existing) announce(conv, "add");
            return o("conversationDetail", o("conversationId", i(conv, "id"), "isExisting", existing ? 1 : 0));
        });
        on("updateConversation", c -> {
            JsonObject conv = member(c, i(c.b, "conversationId"));
            JsonObject p = participant(conv, c.uid());
            if (has(c.b, "clearConversation")) {
                p.addProperty("clearedAt", maxMessageId(conv));
                return ok("Chat cleared");
            }
            if (has(c.b, "isMute")) {
                p.addProperty("isMute", i(c.b, "isMute") == 1 ? 1 : 0);
                return ok(i(c.b, "isMute") == 1 ? "Chat muted" : "Chat unmuted");
            }
            if (has(c.b, "deleteConversation")) {
                if (i(conv, "type") == ONE_2_ONE || i(p, "isAdmin") != 1) {
                    p.addProperty("deleted", 1);
                    p.addProperty("clearedAt", maxMessageId(conv));
                } else {
                    announce(conv, "delete");
                    db.remove("messages", m -> i(m, "conversationId") == i(conv, "id"));
                    db.remove("conversations", x -> x == conv);
                }
                return ok("Chat deleted");
            }
            if (has(c.b, "replyStatus")) {
                admin(conv, c.uid());
                conv.addProperty("replyOff", i(c.b, "replyStatus"));
                announce(conv, "permissions");
                return ok(i(c.b, "replyStatus") == 1 ? "Only admins can send messages" : "Everyone can send messages");
            }
            if (has(c.b, "conversationName")) {
                admin(conv, c.uid());
                conv.addProperty("name", c.need("conversationName"));
                announce(conv, "permissions");
                return ok("Group renamed");
            }
            if (has(c.b, "messageId")) {
                seen(conv, c.uid(), i(c.b, "messageId"));
                return ok("Updated");
            }
            throw bad("Nothing to update");
        });
        on("updateConversationPermission", c -> {
            JsonObject conv = member(c, i(c.b, "conversationId"));
            if (has(c.b, "userId")) {
                admin(conv, c.uid());
                JsonObject p = participant(conv, i(c.b, "userId"));
                if (p == null) throw new ApiError(404, "NOT_FOUND", "Not a member of this group");
                p.addProperty("canReply", i(c.b, "canReply") == 1 ? 1 : 0);
                announce(conv, "permissions");
                return ok(i(c.b, "canReply") == 1 ? "Member can reply" : "Member can't reply");
            }
            participant(conv, c.uid()).addProperty("isMute", i(c.b, "isMute") == 1 ? 1 : 0);
            return ok(i(c.b, "isMute") == 1 ? "Chat muted" : "Chat unmuted");
        });
        on("leaveConversation", c -> {
            JsonObject conv = member(c, i(c.b, "conversationId"));
            if (i(conv, "type") == ONE_2_ONE) throw bad("You can't leave a one to one chat; delete it instead");
            removeMember(conv, c.uid());
            return ok("You left " + s(conv, "name"));
        });
        on("deleteMessages", c -> {
            JsonObject conv = member(c, i(c.b, "conversationId"));
            List<Integer> ids = Db.ints(c.b, "messageIdList");
            boolean admin = i(participant(conv, c.uid()), "isAdmin") == 1 && i(conv, "type") != ONE_2_ONE;
            List<JsonObject> l = db.where("messages", m -> i(m, "conversationId") == i(conv, "id") && ids.contains(i(m, "id")));
            if (l.isEmpty()) throw new ApiError(404, "NOT_FOUND", "No such messages");
            for (JsonObject m : l) if (i(m, "userId") != c.uid() && !admin) throw forbidden("You can only delete your own messages");
            for (JsonObject m : l) m.addProperty("isDeleted", 1);
            for (JsonObject p : Db.objs(a(conv, "participants")))
                srv.push(i(p, "userId"), "message", o("type", "delete", "conversationId", i(conv, "id"), "messageIdList", arr(ids)));
            return ok(l.size() == 1 ? "Message deleted" : l.size() + " messages deleted");
        });
        on("removeConversationParticipant", c -> {
            JsonObject conv = member(c, i(c.b, "conversationId"));
            admin(conv, c.uid());
            int uid = i(c.b, "userId");
            if (participant(conv, uid) == null) throw new ApiError(404, "NOT_FOUND", "Not a member of this group");
            srv.push(uid, "conversation", o("type", "delete", "conversationId", i(conv, "id")));
            removeMember(conv, uid);
            return ok(name(uid) + " removed");
        });
        on("updateConversationMembers", c -> {
            JsonObject conv = member(c, i(c.b, "conversationId"));
            admin(conv, c.uid());
            List<Integer> ids = Db.ints(c.b, "userIds");
            if (ids.isEmpty()) throw bad("Pick at least one member");
            for (int id : ids) {
                if (i(c.b, "isAdd", 1) == 1) {
                    user(id);
                    if (participant(conv, id) == null) a(conv, "participants").add(o("userId", id, "isAdmin", 0, "canReply", 1, "isMute", 0, "lastSeenId", maxMessageId(conv)));
                } else if (participant(conv, id) != null) {
                    srv.push(id, "conversation", o("type", "delete", "conversationId", i(conv, "id")));
                    removeMember(conv, id);
                }
            }
            announce(conv, "add");
            return ok(i(c.b, "isAdd", 1) == 1 ? "Members added" : "Members removed");
        });
        on("getChatRecipients", c -> {
            JsonObject conv = i(c.b, "conversationId", -1) > 0 ? member(c, i(c.b, "conversationId")) : null;
            List<JsonObject> l = recipients(c, c.b).stream().filter(u -> conv == null || participant(conv, i(u, "id")) == null)
                    .map(u -> chatUser(u, null, c.uid())).collect(Collectors.toList());
            int limit = i(c.b, "limit", 0), offset = i(c.b, "offset", 0);
            List<JsonObject> page = l.stream().skip(offset).limit(limit > 0 ? limit : Long.MAX_VALUE).collect(Collectors.toList());
            return o("data", o("users", arr(page), "totalCount", l.size(), "recipientAllowed", -1));
        });
        on("getChatFilters", c -> {
            String type = c.s("type"), q = c.s("query");
            JsonObject data = new JsonObject();
            if (type == null) {
                data.add("userType", o("userTypeList", arr(o("id", STUDENT, "name", "Students"), o("id", PARENT, "name", "Parents"), o("id", TUTOR, "name", "Tutors"))));
                data.add("appDownloads", o("sectionName", "App downloads", "appDownloadsList", arr(o("id", 1, "name", "Installed the app"), o("id", 0, "name", "Not installed yet"))));
            }
            if (type == null || type.equals("1"))
                data.add("batchData", o("batchesList", arr(c.page(myBatches(c).stream().filter(b -> i(b, "isArchive") == 0 && like(s(b, "name"), q))
                        .map(b -> o("id", i(b, "id"), "name", s(b, "name"))).collect(Collectors.toList())))));
            if (type == null || type.equals("2"))
                data.add("courseData", o("coursesList", arr(c.page(db.where("courses", x -> (c.isTutor() ? i(x, "ownerId") == c.uid() : StoreApi.purchased(db, i(x, "id"), c.uid()))
                        && like(s(x, "name"), q)).stream().map(x -> o("id", i(x, "id"), "name", s(x, "name"))).collect(Collectors.toList())))));
            return o("data", data);
        });
        on("sendBroadcastMessage", c -> {
            if (!c.isTutor()) throw forbidden("Only tutors can broadcast");
            List<Integer> to;
            if (i(c.b, "isAllSelected") == 1) {
                List<Integer> unselected = Db.ints(c.b, "unselectedUserIds");
                to = recipients(c, c.b).stream().map(u -> i(u, "id")).filter(id -> !unselected.contains(id)).collect(Collectors.toList());
            } else to = Db.ints(c.b, "selectedUserIds");
            if (to.isEmpty()) throw bad("Pick at least one recipient");
            JsonObject details = Db.obj(c.b, "messageDetails");
            if (!has(details, "message") && !has(details, "attachmentUrl")) throw bad("Type a message");
            JsonObject msg = o("messageType", i(details, "type", 1), "messageText", s(details, "message"), "messageAttachmentUrl", s(details, "attachmentUrl"),
                    "messageAttachmentType", s(details, "attachmentType"));
            JsonObject list = db.first("conversations", x -> i(x, "type") == BROADCAST && i(x, "createdBy") == c.uid());
            if (list == null) list = newConversation(BROADCAST, "Broadcasts", c.uid(), new ArrayList<>(), 0, null);
            for (int id : to) if (participant(list, id) == null) a(list, "participants").add(o("userId", id, "isAdmin", 0, "canReply", 0, "isMute", 0, "lastSeenId", 0));
            post(list, c.uid(), msg.deepCopy());
            for (int id : to) {
                user(id);
                JsonObject conv = direct(c.uid(), id);
                boolean isNew = conv == null;
                if (isNew) conv = newConversation(ONE_2_ONE, null, c.uid(), List.of(id), 0, null);
                post(conv, c.uid(), msg.deepCopy());
                if (isNew) announce(conv, "add");
            }
            return ok("Message sent to " + to.size() + (to.size() == 1 ? " person" : " people"));
        });
        on("getChatCategories", c -> {
            JsonObject cc = obj(db.org, "communityCategories");
            return o("data", o("heading", s(cc, "heading"), "subHeading", s(cc, "subHeading"), "categories", arr(Db.objs(a(cc, "categories")).stream()
                    .map(x -> o("id", i(x, "id"), "name", s(x, "name"), "hasSubCategory", a(x, "sub").size() > 0 ? 1 : 0)).collect(Collectors.toList()))));
        });
        on("getChatSubCategories", c -> {
            JsonObject cc = obj(db.org, "communityCategories");
            List<Integer> ids = c.ids("categoryIds");
            List<JsonObject> subs = new ArrayList<>();
            for (JsonObject x : Db.objs(a(cc, "categories"))) if (ids.isEmpty() || ids.contains(i(x, "id")))
                for (JsonObject sub : Db.objs(a(x, "sub"))) subs.add(o("id", i(sub, "id"), "name", s(sub, "name"), "hasSubCategory", 0));
            return o("data", o("heading", s(cc, "heading"), "subHeading", "Pick what you study", "categories", arr(subs)));
        });
        on("submitChatCategories", c -> {
            List<Integer> ids = Db.ints(c.b, "categoryIds");
            if (ids.isEmpty()) throw bad("Pick at least one");
            c.user.add("interests", arr(ids));
            List<String> joined = new ArrayList<>();
            for (JsonObject x : Db.objs(a(obj(db.org, "communityCategories"), "categories"))) {
                List<JsonObject> picked = Db.objs(a(x, "sub")).stream().filter(sub -> ids.contains(i(sub, "id"))).collect(Collectors.toList());
                if (picked.isEmpty() && ids.contains(i(x, "id"))) picked.add(x);
                for (JsonObject topic : picked) {
                    JsonObject g = db.first("conversations", conv -> i(conv, "source") == STUDY_GROUP && i(conv, "sourceId") == i(topic, "id"));
                    if (g == null) g = newConversation(GROUP, s(topic, "name") + " study group", 0, new ArrayList<>(), STUDY_GROUP, Db.el(i(topic, "id")));
                    if (participant(g, c.uid()) == null) a(g, "participants").add(o("userId", c.uid(), "isAdmin", 0, "canReply", 1, "isMute", 0, "lastSeenId", maxMessageId(g)));
                    joined.add(s(g, "name"));
                }
            }
            return o("data", o("message", joined.isEmpty() ? "Interests saved" : "You joined " + String.join(", ", joined), "deeplink", deeplink("SCREEN_CHATS")));
        });
    }

    // ---- socket ----

    static void onSocketFrame(BackendServer srv, int userId, String event, JsonObject data) {
        ChatApi chat = new ChatApi(srv);
        if (event == null) return;
        switch (event) {
            case "message": {
                JsonObject conv = chat.db.byId("conversations", i(data, "conversationId"));
                JsonObject p = conv == null ? null : participant(conv, userId);
                if (p == null) throw new ApiError(403, "FORBIDDEN", "Not your conversation");
                if (i(conv, "type") == BROADCAST || i(p, "canReply", 1) == 0 || i(conv, "replyOff") == 1 && i(p, "isAdmin") != 1)
                    throw new ApiError(403, "FORBIDDEN", "You can't send messages here");
                chat.post(conv, userId, o("messageType", i(data, "messageType", 1), "messageText", s(data, "messageText"), "messageAttachmentUrl", s(data, "messageAttachmentUrl"),
                        "messageAttachmentType", s(data, "messageAttachmentType"), "messageIdentifierKey", s(data, "messageIdentifierKey")));
                break;
            }
            case "typing": {
                JsonObject conv = chat.db.byId("conversations", i(data, "conversationId"));
                if (conv == null || participant(conv, userId) == null) return;
                for (JsonObject p : Db.objs(a(conv, "participants")))
                    if (i(p, "userId") != userId) srv.push(i(p, "userId"), "typing", o("conversationId", i(conv, "id"), "userName", s(data, "userName")));
                break;
            }
            case "messageStatus": {
                JsonObject conv = chat.db.byId("conversations", i(data, "conversationId"));
                if (conv != null && participant(conv, userId) != null && "seen".equals(s(data, "status"))) chat.seen(conv, userId, i(data, "messageId"));
                break;
            }
            default:
        }
    }

    /** Tells the 1:1 partners of the user that the user came online / went offline. */
    static void onPresence(BackendServer srv, int userId, boolean online) {
        for (JsonObject conv : srv.db.where("conversations", x -> i(x, "type") == ONE_2_ONE && participant(x, userId) != null))
            for (JsonObject p : Db.objs(a(conv, "participants")))
                if (i(p, "userId") != userId) srv.push(i(p, "userId"), "online", o("conversationId", i(conv, "id"), "isOnline", online ? 1 : 0));
    }

    /** Stores a message and sends it to every participant (the sender gets its identifier key back). */
    JsonObject post(JsonObject conv, int userId, JsonObject m) {
        if (!has(m, "messageText") && !has(m, "messageAttachmentUrl")) throw bad("Empty message");
        m.addProperty("conversationId", i(conv, "id"));
        m.addProperty("userId", userId);
        m.addProperty("messageTime", Db.now());
        db.insert("messages", m);
        for (JsonObject p : Db.objs(a(conv, "participants"))) {
            if (i(p, "userId") == userId) p.addProperty("lastSeenId", i(m, "id"));
            p.addProperty("deleted", 0);
            srv.push(i(p, "userId"), "message", o("type", "add", "conversationId", i(conv, "id"), "messageId", i(m, "id"),
                    "messageIdentifierKey", s(m, "messageIdentifierKey"), "message", message(conv, m)));
        }
        return m;
    }

    private void seen(JsonObject conv, int userId, int messageId) {
        JsonObject p = participant(conv, userId);
        if (p == null || messageId <= i(p, "lastSeenId")) return;
        p.addProperty("lastSeenId", messageId);
        Set<Integer> senders = db.where("messages", m -> i(m, "conversationId") == i(conv, "id") && i(m, "id") <= messageId && i(m, "userId") != userId)
                .stream().map(m -> i(m, "userId")).collect(Collectors.toSet());
        for (int s : senders) srv.push(s, "message", o("type", "seen", "conversationId", i(conv, "id"), "messageId", messageId));
    }

    static JsonObject participant(JsonObject conv, int userId) {
        for (JsonObject p : Db.objs(a(conv, "participants"))) if (i(p, "userId") == userId) return p;
        return null;
    }

    private JsonObject member(BackendServer.Call c, int conversationId) {
        JsonObject conv = db.get("conversations", conversationId, "Conversation");
        if (participant(conv, c.uid()) == null) throw forbidden("You are not in this conversation");
        return conv;
    }

    private static void admin(JsonObject conv, int userId) {
        if (i(conv, "type") == ONE_2_ONE || i(participant(conv, userId), "isAdmin") != 1) throw forbidden("Only group admins can do this");
    }

    private JsonObject direct(int a, int b) {
        return db.first("conversations", x -> i(x, "type") == ONE_2_ONE && participant(x, a) != null && participant(x, b) != null);
    }

    private JsonObject newConversation(int type, String name, int creator, java.util.Collection<Integer> others, int source, com.google.gson.JsonElement sourceId) {
        JsonArray ps = new JsonArray();
        if (creator > 0) ps.add(o("userId", creator, "isAdmin", type == ONE_2_ONE ? 0 : 1, "canReply", 1, "isMute", 0, "lastSeenId", 0));
        for (int id : others) ps.add(o("userId", id, "isAdmin", 0, "canReply", type == BROADCAST ? 0 : 1, "isMute", 0, "lastSeenId", 0));
        return db.insert("conversations", o("type", type, "name", name, "source", source, "sourceId", sourceId, "createdBy", creator, "createdAt", Db.now(), "replyOff", 0, "participants", ps));
    }

    private void removeMember(JsonObject conv, int userId) {
        boolean wasAdmin = i(participant(conv, userId), "isAdmin") == 1;
        conv.add("participants", arr(Db.objs(a(conv, "participants")).stream().filter(p -> i(p, "userId") != userId).collect(Collectors.toList())));
        List<JsonObject> rest = Db.objs(a(conv, "participants"));
        if (wasAdmin && !rest.isEmpty() && rest.stream().noneMatch(p -> i(p, "isAdmin") == 1)) rest.get(0).addProperty("isAdmin", 1);
        announce(conv, "permissions");
    }

    /** A conversation event to each participant; a new chat ("add") goes with its last message, which the chats list reads, so only to those who have one. */
    private void announce(JsonObject conv, String type) {
        for (JsonObject p : Db.objs(a(conv, "participants"))) {
            JsonObject shown = type.equals("delete") ? null : conversation(conv, i(p, "userId"));
            if (type.equals("add") && !has(shown, "lastMessageDetails")) continue;
            srv.push(i(p, "userId"), "conversation", o("type", type, "conversationId", i(conv, "id"), "conversation", shown));
        }
    }

    private int maxMessageId(JsonObject conv) {
        return db.where("messages", m -> i(m, "conversationId") == i(conv, "id")).stream().mapToInt(m -> i(m, "id")).max().orElse(0);
    }

    private List<JsonObject> visibleMessages(JsonObject conv, int userId) {
        int cleared = i(participant(conv, userId), "clearedAt");
        return db.where("messages", m -> i(m, "conversationId") == i(conv, "id") && i(m, "id") > cleared);
    }

    private JsonObject lastMessage(JsonObject conv, int userId) {
        JsonObject last = null;
        for (JsonObject m : visibleMessages(conv, userId)) if (i(m, "isDeleted") == 0 && (last == null || i(m, "id") > i(last, "id"))) last = m;
        return last;
    }

    private int unread(JsonObject conv, int userId) {
        int seen = i(participant(conv, userId), "lastSeenId");
        return (int) visibleMessages(conv, userId).stream().filter(m -> i(m, "id") > seen && i(m, "userId") != userId && i(m, "isDeleted") == 0).count();
    }

    private String title(JsonObject conv, int viewer) {
        if (i(conv, "type") != ONE_2_ONE) return s(conv, "name");
        for (JsonObject p : Db.objs(a(conv, "participants"))) if (i(p, "userId") != viewer) return name(i(p, "userId"));
        return s(conv, "name");
    }

    private JsonObject permissions(JsonObject conv, int viewer) {
        JsonObject p = participant(conv, viewer);
        int type = i(conv, "type");
        boolean admin = p != null && i(p, "isAdmin") == 1 && type != ONE_2_ONE;
        boolean canReply = p != null && type != BROADCAST && i(p, "canReply", 1) == 1 && (i(conv, "replyOff") == 0 || admin);
        return o("isAdmin", admin ? 1 : 0, "isMute", p == null ? 0 : i(p, "isMute"), "canReply", canReply ? 1 : 0, "canMute", 1, "canLeave", type == GROUP && p != null ? 1 : 0,
                "canAddMembers", admin ? 1 : 0, "canDeleteMembers", admin ? 1 : 0, "canDeleteMessage", 1, "canDeleteChat", 1, "canClearChat", 1, "canTurnOffReply", admin ? 1 : 0);
    }

    JsonObject conversation(JsonObject conv, int viewer) {
        JsonObject last = lastMessage(conv, viewer);
        String image = null;
        boolean online = false;
        if (i(conv, "type") == ONE_2_ONE)
            for (JsonObject p : Db.objs(a(conv, "participants"))) if (i(p, "userId") != viewer) {
                JsonObject u = db.byId("users", i(p, "userId"));
                image = u == null ? null : s(u, "imageUrl");
                online = srv.isOnline(i(p, "userId"));
            }
        return o("conversationId", i(conv, "id"), "conversationType", i(conv, "type"), "conversationSource", i(conv, "source"), "conversationName", title(conv, viewer),
                "conversationImage", image, "unreadMessageCount", unread(conv, viewer), "isOnline", online ? 1 : 0, "turnOffReplyStatus", i(conv, "replyOff"),
                "permissions", permissions(conv, viewer), "lastMessageDetails", last == null ? null : o("lastMessageId", i(last, "id"), "lastMessageCreatedBy", i(last, "userId"),
                        "lastMessageText", i(last, "messageType", 1) == 1 ? s(last, "messageText") : "Attachment", "lastMessageTime", s(last, "messageTime")));
    }

    private JsonObject message(JsonObject conv, JsonObject m) {
        JsonObject u = db.byId("users", i(m, "userId"));
        boolean read = Db.objs(a(conv, "participants")).stream().allMatch(p -> i(p, "userId") == i(m, "userId") || i(p, "lastSeenId") >= i(m, "id"));
        JsonObject r = Db.pick(m, "conversationId", "messageText", "messageType", "messageAttachmentUrl", "messageAttachmentType", "messageTime", "messageIdentifierKey", "userId");
        r.addProperty("messageId", i(m, "id"));
        r.addProperty("messageStatus", read ? 2 : 1);
        r.addProperty("userName", u == null ? null : s(u, "name"));
        r.addProperty("userImageUrl", u == null ? null : s(u, "imageUrl"));
        r.addProperty("isDeleted", i(m, "isDeleted"));
        if (i(m, "isDeleted") == 1) r.addProperty("messageText", "This message was deleted");
        return r;
    }

    private JsonObject chatUser(JsonObject u, JsonObject conv, int viewer) {
        int type = i(u, "type");
        String sub = type == TUTOR ? "Tutor" : type == PARENT ? "Parent" : "Student";
        JsonObject r = o("userId", i(u, "id"), "name", s(u, "name"), "subName", sub, "imageUrl", s(u, "imageUrl"), "userType", type, "label", i(u, "id") == viewer ? "You" : null);
        JsonObject direct = direct(viewer, i(u, "id"));
        r.addProperty("conversationId", direct == null ? -1 : i(direct, "id"));
        if (conv != null) r.add("permissions", permissions(conv, i(u, "id")));
        return r;
    }

    /**
     * Whom the user may message: a tutor the institute's students (in a batch or not: the app's filters narrow them by
     * batch, course bought and app download) with their parents, and their batches' fellow tutors; a student/parent the
     * tutors of their batches.
     */
    private List<JsonObject> reachable(BackendServer.Call c) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonObject b : myBatches(c)) {
            if (i(b, "isArchive") == 1) continue;
            ids.add(i(b, "ownerId"));
            ids.addAll(Db.ints(b, "facultyIds"));
        }
        if (c.isTutor()) for (JsonObject st : db.where("users", u -> i(u, "type") == STUDENT)) {
            ids.add(i(st, "id"));
            for (JsonObject p : parentsOf(i(st, "id"))) ids.add(i(p, "id"));
        }
        ids.remove(c.uid());
        return ids.stream().map(id -> db.byId("users", id)).filter(u -> u != null).collect(Collectors.toList());
    }

    private boolean mayMessage(BackendServer.Call c, int other) {
        return reachable(c).stream().anyMatch(u -> i(u, "id") == other);
    }

    /** Reachable users narrowed by the filters {query, batchIds, courseIds, appDownloadIds, userTypes}. */
    private List<JsonObject> recipients(BackendServer.Call c, JsonObject f) {
        String q = s(f, "query");
        List<Integer> batchIds = Db.ints(f, "batchIds"), courseIds = Db.ints(f, "courseIds"), downloads = Db.ints(f, "appDownloadIds"), types = Db.ints(f, "userTypes");
        return reachable(c).stream().filter(u -> like(s(u, "name"), q)
                && (types.isEmpty() || types.contains(i(u, "type")))
                && (downloads.isEmpty() || downloads.contains(i(u, "signedUp")))
                && (batchIds.isEmpty() || batchIds.stream().anyMatch(b -> {
                    JsonObject batch = db.byId("batches", b);
                    return batch != null && (isMember(batch, i(u, "id")) || childrenOf(i(u, "id")).stream().anyMatch(k -> isMember(batch, i(k, "id"))) || isStaff(batch, i(u, "id")));
                }))
                && (courseIds.isEmpty() || courseIds.stream().anyMatch(cid -> StoreApi.purchased(db, cid, i(u, "id")))))
                .sorted(Comparator.comparing(u -> s(u, "name"))).collect(Collectors.toList());
    }
}
