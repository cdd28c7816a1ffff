package co.valmera.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity;
import co.valmera.app.ui.common.chatV2.createGroup.CreateGroupActivity;
import co.valmera.app.ui.common.chatV2.options.CategoryActivity;
import co.valmera.app.ui.common.chatV2.options.OptionsBottomSheet;
import co.valmera.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.se.R;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChatTest extends AppTest {

    /** The Chats tab of the tutor home lists the tutor's one-to-one chats and groups by name (a tall screen shows the whole list). */
    @Test
    @Config(qualifiers = "w411dp-h2000dp")
    public void chatsTabListsConversations() {
        signIn("9876500001");
        Activity home = start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("PARAM_TAB_NAME", "SCREEN_CHATS"));
        see(home, "Class 10 Maths group");
        assertTrue(allTexts(home).contains("Rahul Verma"));
    }

    /** A tutor's student groups page explains study groups when the tutor has none (the faculty Vikram). */
    @Test
    public void studentGroupsPage() {
        signIn("9876500002");
        Activity a = start(deeplink("SCREEN_STUDENT_GROUPS", null, null, null));
        List<String> t = allTexts(a);
        assertTrue(t.toString(), t.contains("No student groups yet"));
        assertTrue(t.toString(), t.contains("Student groups"));
    }

    /** A conversation shows its messages; a typed message goes over the chat socket and is stored. */
    @Test
    public void chatWindowShowsAndSends() {
        signIn("9876500001");
        grant();
        Activity chat = start(deeplink("CHAT_DETAILS", "1", null, null));
        see(chat, "Got it, thank you!");
        assertTrue(allTexts(chat).contains("Ma'am, can you share the worksheet again?"));
        ((EditText) chat.findViewById(R.id.editTextChatWindow)).setText("Test on Monday");
        chat.findViewById(R.id.layoutSendChatMessage).performClick();
        waitUntil(() -> backend.collection("messages").stream().anyMatch(m -> "Test on Monday".equals(str(m, "messageText")) && ((JsonObject) m).get("conversationId").getAsInt() == 1));
    }

    /** The conversation's messages show on the phone's screen, the tutor's own right of the student's; none asks to be resent. */
    @Test
    public void chatWindowTellsMessagesApart() {
        signIn("9876500001");
        grant();
        Activity chat = start(deeplink("CHAT_DETAILS", "1", null, null));
        waitUntil(() -> texts(chat).contains("Got it, thank you!"));
        int[] mine = new int[2], theirs = new int[2];
        find(chat.getWindow().getDecorView(), "Sure, it is attached to the assignment in the batch.").getLocationInWindow(mine);
        find(chat.getWindow().getDecorView(), "Got it, thank you!").getLocationInWindow(theirs);
        assertTrue(mine[0] > theirs[0]);
        assertFalse(texts(chat).toString(), texts(chat).stream().anyMatch(t -> t.contains("resend")));
    }

    /** The window pages back to older messages as its top row shows; each message shows once, the newest at the bottom. */
    @Test
    public void chatWindowShowsEachMessageOnce() {
        signIn("9876500001");
        grant();
        Activity chat = start(deeplink("CHAT_DETAILS", "1", null, null));
        see(chat, "Got it, thank you!");
        settle();
        List<String> t = allTexts(chat);
        for (String m : new String[]{"Ma'am, can you share the worksheet again?", "Sure, it is attached to the assignment in the batch.", "Got it, thank you!"})
            assertEquals(t.toString(), 1, Collections.frequency(t, m));
        int[] oldest = new int[2], newest = new int[2];
        find(chat.getWindow().getDecorView(), "Ma'am, can you share the worksheet again?").getLocationInWindow(oldest);
        find(chat.getWindow().getDecorView(), "Got it, thank you!").getLocationInWindow(newest);
        assertTrue(newest[1] > oldest[1]);
    }

    /** The group's options mute it and clear it for the tutor. */
    @Test
    public void conversationControls() {
        signIn("9876500001");
        grant();
        Activity chat = start(deeplink("CHAT_DETAILS", "2", null, null));
        see(chat, "Is Monday's test on chapters 2 and 3?");
        chat.findViewById(R.id.imageViewInfo).performClick();
        settle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Mute conversation");
        waitUntil(() -> "Conversation muted!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, participant(2, 1).get("isMute").getAsInt());
        chat.findViewById(R.id.imageViewInfo).performClick();
        settle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Clear conversation");
        waitUntil(() -> "Conversation cleared!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(allTexts(chat).contains("Is Monday's test on chapters 2 and 3?"));
    }

    /**
     * Starting a chat lists whom the tutor may message, the institute's students (Kabir Singh is in no batch yet)
     * among them; picking one opens a chat in which the first message creates the conversation.
     */
    @Test
    @Config(qualifiers = "w411dp-h2000dp")  // tall enough that the list shows all the recipients
    public void startConversationWithRecipient() {
        signIn("9876500001");
        grant();
        Activity pick = start(deeplink("SCREEN_START_CONVERSATION", null, null, null));
        see(pick, "Priya Nair");
        assertTrue(allTexts(pick).contains("Vikram Shah"));
        assertFalse(allTexts(pick).contains("Anita Rao"));
        click(pick, "Kabir Singh");
        Activity chat = next(pick);
        assertEquals(ChatWindowActivity.class, chat.getClass());
        ((EditText) chat.findViewById(R.id.editTextChatWindow)).setText("Hello Kabir");
        chat.findViewById(R.id.layoutSendChatMessage).performClick();
        waitUntil(() -> backend.collection("messages").stream().anyMatch(m -> "Hello Kabir".equals(str(m, "messageText"))));
    }

    /** The picker's filter sheet offers the recipient types and the tutor's batches. */
    @Test
    public void recipientFiltersSheet() {
        signIn("9876500001");
        androidx.fragment.app.FragmentActivity pick = start(deeplink("SCREEN_START_BROADCAST", null, null, null));
        pick.findViewById(R.id.filters_layout).performClick();
        settle();
        View sheet = ((androidx.fragment.app.DialogFragment) pick.getSupportFragmentManager().findFragmentByTag("FILTER_BOTTOM_SHEET")).requireView();
        assertNotNull(find(sheet, "Students"));
        assertNotNull(find(sheet, "Class 10 Maths"));
    }

    /** The filter sheet, open while the phone turns, comes back with the tutor's batches still on offer. */
    @Test
    public void recipientFiltersSheetAfterRotation() {
        signIn("9876500001");
        ActivityController<SelectRecipientActivity> c = Robolectric.buildActivity(SelectRecipientActivity.class, deeplink("SCREEN_START_BROADCAST", null, null, null)).setup();
        settle();
        c.get().findViewById(R.id.filters_layout).performClick();
        settle();
        c.recreate();
        settle();
        View sheet = ((DialogFragment) c.get().getSupportFragmentManager().findFragmentByTag("FILTER_BOTTOM_SHEET")).requireView();
        assertTrue(allTexts(sheet).toString(), allTexts(sheet).contains("Class 10 Maths"));
    }

    /** The community category picker, open while the phone turns, still offers the categories. */
    @Test
    public void categoryPickerAfterRotation() {
        signIn("9876500003");
        ActivityController<CategoryActivity> c = Robolectric.buildActivity(CategoryActivity.class, deeplink("SCREEN_CATEGORY", null, null, null)).setup();
        settle();
        c.recreate();
        waitUntil(() -> c.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof OptionsBottomSheet && f.getView() != null
                && ((RecyclerView) f.getView().findViewById(R.id.rvCategories)).getAdapter().getItemCount() == 2));  // School, Competitive exams
        assertEquals(1, c.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof OptionsBottomSheet).count());
    }

    /** Picks Arjun and Kabir, names the group "Olympiad prep" and saves it; returns the naming screen once it has closed. */
    private static Activity createGroupOlympiadPrep() {
        Activity pick = start(deeplink("SCREEN_CREATE_GROUP_CHAT", null, null, null));
        see(pick, "Arjun Mehta");
        click(pick, "Arjun Mehta");
        click(pick, "Kabir Singh");
        pick.findViewById(R.id.btn_create_batch_announcement).performClick();
        Activity group = next(pick);
        ((EditText) group.findViewById(R.id.et_grp_name)).setText("Olympiad prep");
        group.findViewById(R.id.btn_done).performClick();
        waitUntil(group::isFinishing);
        return group;
    }

    /** Picking members for a group, naming it and saving creates the group with them. */
    @Test
    public void createGroup() {
        signIn("9876500001");
        assertEquals(CreateGroupActivity.class, createGroupOlympiadPrep().getClass());
        JsonObject conv = (JsonObject) backend.collection("conversations").stream().filter(c -> "Olympiad prep".equals(str(c, "name"))).findFirst().orElseThrow(AssertionError::new);
        assertEquals(3, conv.getAsJsonArray("participants").size());
    }

    /** A group the tutor creates, though it has no message yet, shows in the open chats list once the list reloads. */
    @Test
    @Config(qualifiers = "w411dp-h2000dp")
    public void createdGroupShowsInChatsList() {
        signIn("9876500001");
        Activity home = start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("PARAM_TAB_NAME", "SCREEN_CHATS"));
        see(home, "Class 10 Maths group");
        createGroupOlympiadPrep();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        see(home, "Olympiad prep");
    }

    /** A broadcast from the deeplink sends the prefilled message to each picked user; the open chats list gets the new chat with it. */
    @Test
    public void sendBroadcast() {
        signIn("9876500001");
        Activity home = start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("PARAM_TAB_NAME", "SCREEN_CHATS"));
        see(home, "Class 10 Maths group");
        assertFalse(allTexts(home).contains("Arjun Mehta"));
        Activity b = start(deeplink("CHAT_BROADCAST", "3,5", "No class tomorrow", null));
        assertTrue(allTexts(b).toString(), allTexts(b).contains("2 RECIPIENT(S)"));
        b.findViewById(R.id.layoutSendChatMessage).performClick();
        waitUntil(b::isFinishing);
        long sent = backend.collection("messages").stream().filter(m -> "No class tomorrow".equals(str(m, "messageText"))).count();
        assertEquals(3, sent);  // the broadcast list and the two 1:1 chats
        see(home, "Arjun Mehta");
    }

    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    private static String str(Object o, String key) {
        JsonObject j = (JsonObject) o;
        return j.has(key) && !j.get(key).isJsonNull() ? j.get(key).getAsString() : null;
    }

    private static JsonObject participant(int conversationId, int userId) {
        JsonObject conv = (JsonObject) backend.collection("conversations").stream().filter(c -> ((JsonObject) c).get("id").getAsInt() == conversationId).findFirst().get();
        for (Object p : conv.getAsJsonArray("participants")) if (((JsonObject) p).get("userId").getAsInt() == userId) return (JsonObject) p;
        throw new AssertionError("no participant " + userId);
    }
}
