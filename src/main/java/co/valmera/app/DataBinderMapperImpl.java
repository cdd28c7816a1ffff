/*
 * Turns an inflated layout root into its generated binding object. A resource id from R.layout is
 * first mapped to a small private constant through the static layoutIdMap. The constant selects a
 * switch case that checks the root view's tag string and builds the matching binding class. Ids
 * the map does not hold return null, which leaves them to the mappers returned by
 * collectDependencies(). getLayoutId runs the other way: it turns a root tag back into a resource
 * id by reflection on R.layout and accepts only ids present in the same map. The map is filled
 * once when the class loads and is only read afterwards.
 */
package co.valmera.app;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.valmera.app.databinding.ActivityLiveSessionBinding;
import co.valmera.app.databinding.ActivityNewOnboardingBindingImpl;
import co.valmera.app.databinding.ActivitySignupV2BindingImpl;
import co.valmera.app.databinding.ChatFragmentBinding;
import co.valmera.app.databinding.DialogTitleDiscButtonBinding;
import co.valmera.app.databinding.FragmentLoginPagerBinding;
import co.valmera.app.databinding.GrowInstituteTooltipLayoutBinding;
import co.valmera.app.databinding.ItemHeaderBundleLayoutBinding;
import co.valmera.app.databinding.ItemMessageReceivedBinding;
import co.valmera.app.databinding.ItemMessageSentBinding;
import co.valmera.app.databinding.ItemRaisedHandBinding;
import co.valmera.app.databinding.ItemRecommendCourseBinding;
import co.valmera.app.databinding.ItemSectionLayoutBinding;
import co.valmera.app.databinding.LayoutBottomsheetUploadQuePaperBindingImpl;
import co.valmera.app.databinding.MessagePanelBinding;
import co.valmera.app.databinding.RoomFragmentBinding;
import co.valmera.app.databinding.RvChatLayoutBinding;
import co.valmera.app.databinding.RvRoomLayoutBinding;
import co.valmera.app.databinding.SessionMenuFragmentBinding;
import co.valmera.app.databinding.SettingsFragmentBinding;
import co.valmera.app.databinding.VideoBottomMenuLayoutNewBinding;
import co.valmera.app.databinding.VideoTopMenuLayoutBinding;
import co.valmera.se.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps layout resource ids to their generated ViewDataBinding classes. Layouts this mapper does
 * not know about are left to the mappers listed in collectDependencies().
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * The constants start at 1 because SparseIntArray.get() returns 0 for a missing key, and
     * getDataBinder() treats 0 as "not one of ours". Adding a layout needs a new constant, a put()
     * in the static block and a switch case.
     */
    private static final int LAYOUT_ACTIVITYLIVESESSION = 1;
    /**
     * The constants are private and never leave this class; callers only ever see resource ids or
     * binding objects.
     */
    private static final int LAYOUT_ACTIVITYNEWONBOARDING = 2;
    private static final int LAYOUT_ACTIVITYSIGNUPV2 = 3;
    private static final int LAYOUT_CHATFRAGMENT = 4;
    private static final int LAYOUT_DIALOGTITLEDISCBUTTON = 5;
    private static final int LAYOUT_FRAGMENTLOGINPAGER = 6;
    private static final int LAYOUT_GROWINSTITUTETOOLTIPLAYOUT = 7;
    private static final int LAYOUT_ITEMHEADERBUNDLELAYOUT = 8;
    private static final int LAYOUT_ITEMMESSAGERECEIVED = 9;
    private static final int LAYOUT_ITEMMESSAGESENT = 10;
    private static final int LAYOUT_ITEMRAISEDHAND = 11;
    private static final int LAYOUT_ITEMRECOMMENDCOURSE = 12;
    private static final int LAYOUT_ITEMSECTIONLAYOUT = 13;
    private static final int LAYOUT_LAYOUTBOTTOMSHEETUPLOADQUEPAPER = 14;
    private static final int LAYOUT_MESSAGEPANEL = 15;
    private static final int LAYOUT_ROOMFRAGMENT = 16;
    private static final int LAYOUT_RVCHATLAYOUT = 17;
    private static final int LAYOUT_RVROOMLAYOUT = 18;
    private static final int LAYOUT_SESSIONMENUFRAGMENT = 19;
    private static final int LAYOUT_SETTINGSFRAGMENT = 20;
    private static final int LAYOUT_VIDEOBOTTOMMENULAYOUTNEW = 21;
    /**
     * The constants run from 1 to 22 with no gaps. The highest one equals both the number of put()
     * calls and the initial capacity of the SparseIntArray.
     */
    private static final int LAYOUT_VIDEOTOPMENULAYOUT = 22;

    /**
     * The initial capacity of 22 matches the number of put() calls below. It is only a sizing hint
     * and grows if more layouts are added.
     */
    private static final SparseIntArray layoutIdMap = new SparseIntArray(22);

    static {
        // Each put pairs a resource id from R.layout with one constant. The resource id is the
        // key, so a layout whose put is missing gets 0 from get() and is handed on to the
        // dependency mappers even if its switch case exists.
        layoutIdMap.put(R.layout.activity_live_session, LAYOUT_ACTIVITYLIVESESSION);
        layoutIdMap.put(R.layout.activity_new_onboarding, LAYOUT_ACTIVITYNEWONBOARDING);
        layoutIdMap.put(R.layout.activity_signup_v2, LAYOUT_ACTIVITYSIGNUPV2);
        layoutIdMap.put(R.layout.chat_fragment, LAYOUT_CHATFRAGMENT);
        layoutIdMap.put(R.layout.dialog_title_disc_button, LAYOUT_DIALOGTITLEDISCBUTTON);
        layoutIdMap.put(R.layout.fragment_login_pager, LAYOUT_FRAGMENTLOGINPAGER);
        layoutIdMap.put(R.layout.grow_institute_tooltip_layout, LAYOUT_GROWINSTITUTETOOLTIPLAYOUT);
        layoutIdMap.put(R.layout.item_header_bundle_layout, LAYOUT_ITEMHEADERBUNDLELAYOUT);
        layoutIdMap.put(R.layout.item_message_received, LAYOUT_ITEMMESSAGERECEIVED);
        layoutIdMap.put(R.layout.item_message_sent, LAYOUT_ITEMMESSAGESENT);
        layoutIdMap.put(R.layout.item_raised_hand, LAYOUT_ITEMRAISEDHAND);
        layoutIdMap.put(R.layout.item_recommend_course, LAYOUT_ITEMRECOMMENDCOURSE);
        layoutIdMap.put(R.layout.item_section_layout, LAYOUT_ITEMSECTIONLAYOUT);
        layoutIdMap.put(R.layout.layout_bottomsheet_upload_que_paper, LAYOUT_LAYOUTBOTTOMSHEETUPLOADQUEPAPER);
        layoutIdMap.put(R.layout.message_panel, LAYOUT_MESSAGEPANEL);
        layoutIdMap.put(R.layout.room_fragment, LAYOUT_ROOMFRAGMENT);
        layoutIdMap.put(R.layout.rv_chat_layout, LAYOUT_RVCHATLAYOUT);
        layoutIdMap.put(R.layout.rv_room_layout, LAYOUT_RVROOMLAYOUT);
        layoutIdMap.put(R.layout.session_menu_fragment, LAYOUT_SESSIONMENUFRAGMENT);
        layoutIdMap.put(R.layout.settings_fragment, LAYOUT_SETTINGSFRAGMENT);
        layoutIdMap.put(R.layout.video_bottom_menu_layout_new, LAYOUT_VIDEOBOTTOMMENULAYOUTNEW);
        // A constant that is put here but has no matching case passes the tag check, falls out of
        // the switch and reaches the final return null, exactly like an unknown layout.
        layoutIdMap.put(R.layout.video_top_menu_layout, LAYOUT_VIDEOTOPMENULAYOUT);
    }

    /**
     * Works in three steps: layoutIdMap turns the resource id into a constant, the root tag is
     * checked for null, then the case compares the exact tag text and constructs the binding.
     * Example: R.layout.chat_fragment gives 4, and the tag "layout/chat_fragment_0" matches, so a
     * ChatFragmentBinding is returned. The tag "layout/chat_fragment_1" would throw
     * IllegalArgumentException instead.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Converts the resource id into one of the small constants above, so the switch can use
        // them as case labels.
        int localizedLayoutId = layoutIdMap.get(layoutId);
        // Every constant is positive, so > 0 means the same as "found in the map".
        if (localizedLayoutId > 0) {
            // A bound layout's root carries a tag at inflation. A missing tag fails fast with a
            // RuntimeException instead of returning null, because the id was known to be one of
            // this mapper's layouts.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Every case ends in a return or a throw, so no case can fall through into the next
            // one.
            switch (localizedLayoutId) {
                case LAYOUT_ACTIVITYLIVESESSION: {
                    // Only the "_0" tag variant is accepted. Any other tag on a known layout
                    // throws IllegalArgumentException instead of returning null.
                    if ("layout/activity_live_session_0".equals(tag)) {
                        // The component is passed to the binding constructor unchanged. The
                        // DataBindingComponent interface shown here declares no members.
                        return new ActivityLiveSessionBinding(component, view);
                    }
                    // The message includes the tag that was received, so a mismatched tag is
                    // visible in the exception text, e.g. "Received:
                    // layout/activity_live_session_1".
                    throw new IllegalArgumentException("The tag for activity_live_session is invalid. Received: " + tag);
                }
                case LAYOUT_ACTIVITYNEWONBOARDING: {
                    // The string literal sits on the left of equals(), so a tag that is not a
                    // String, such as an Integer, fails the comparison and the case throws rather
                    // than hitting a ClassCastException.
                    if ("layout/activity_new_onboarding_0".equals(tag)) {
                        // Some cases build a class whose name ends in Impl and others do not. The
                        // case only decides which constructor runs; the tag check is the same in
                        // all 22 cases.
                        return new ActivityNewOnboardingBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_new_onboarding is invalid. Received: " + tag);
                }
                case LAYOUT_ACTIVITYSIGNUPV2: {
                    if ("layout/activity_signup_v2_0".equals(tag)) {
                        return new ActivitySignupV2BindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_signup_v2 is invalid. Received: " + tag);
                }
                case LAYOUT_CHATFRAGMENT: {
                    if ("layout/chat_fragment_0".equals(tag)) {
                        return new ChatFragmentBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for chat_fragment is invalid. Received: " + tag);
                }
                case LAYOUT_DIALOGTITLEDISCBUTTON: {
                    if ("layout/dialog_title_disc_button_0".equals(tag)) {
                        return new DialogTitleDiscButtonBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_title_disc_button is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTLOGINPAGER: {
                    if ("layout/fragment_login_pager_0".equals(tag)) {
                        return new FragmentLoginPagerBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_login_pager is invalid. Received: " + tag);
                }
                case LAYOUT_GROWINSTITUTETOOLTIPLAYOUT: {
                    if ("layout/grow_institute_tooltip_layout_0".equals(tag)) {
                        return new GrowInstituteTooltipLayoutBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for grow_institute_tooltip_layout is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMHEADERBUNDLELAYOUT: {
                    if ("layout/item_header_bundle_layout_0".equals(tag)) {
                        return new ItemHeaderBundleLayoutBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_header_bundle_layout is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMMESSAGERECEIVED: {
                    if ("layout/item_message_received_0".equals(tag)) {
                        return new ItemMessageReceivedBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_message_received is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMMESSAGESENT: {
                    if ("layout/item_message_sent_0".equals(tag)) {
                        return new ItemMessageSentBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_message_sent is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMRAISEDHAND: {
                    if ("layout/item_raised_hand_0".equals(tag)) {
                        return new ItemRaisedHandBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_raised_hand is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMRECOMMENDCOURSE: {
                    if ("layout/item_recommend_course_0".equals(tag)) {
                        return new ItemRecommendCourseBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_recommend_course is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMSECTIONLAYOUT: {
                    if ("layout/item_section_layout_0".equals(tag)) {
                        return new ItemSectionLayoutBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_section_layout is invalid. Received: " + tag);
                }
                case LAYOUT_LAYOUTBOTTOMSHEETUPLOADQUEPAPER: {
                    if ("layout/layout_bottomsheet_upload_que_paper_0".equals(tag)) {
                        return new LayoutBottomsheetUploadQuePaperBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_bottomsheet_upload_que_paper is invalid. Received: " + tag);
                }
                case LAYOUT_MESSAGEPANEL: {
                    if ("layout/message_panel_0".equals(tag)) {
                        return new MessagePanelBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for message_panel is invalid. Received: " + tag);
                }
                case LAYOUT_ROOMFRAGMENT: {
                    if ("layout/room_fragment_0".equals(tag)) {
                        return new RoomFragmentBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for room_fragment is invalid. Received: " + tag);
                }
                case LAYOUT_RVCHATLAYOUT: {
                    if ("layout/rv_chat_layout_0".equals(tag)) {
                        return new RvChatLayoutBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for rv_chat_layout is invalid. Received: " + tag);
                }
                case LAYOUT_RVROOMLAYOUT: {
                    if ("layout/rv_room_layout_0".equals(tag)) {
                        return new RvRoomLayoutBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for rv_room_layout is invalid. Received: " + tag);
                }
                case LAYOUT_SESSIONMENUFRAGMENT: {
                    if ("layout/session_menu_fragment_0".equals(tag)) {
                        return new SessionMenuFragmentBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for session_menu_fragment is invalid. Received: " + tag);
                }
                case LAYOUT_SETTINGSFRAGMENT: {
                    if ("layout/settings_fragment_0".equals(tag)) {
                        return new SettingsFragmentBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for settings_fragment is invalid. Received: " + tag);
                }
                case LAYOUT_VIDEOBOTTOMMENULAYOUTNEW: {
                    if ("layout/video_bottom_menu_layout_new_0".equals(tag)) {
                        return new VideoBottomMenuLayoutNewBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for video_bottom_menu_layout_new is invalid. Received: " + tag);
                }
                case LAYOUT_VIDEOTOPMENULAYOUT: {
                    if ("layout/video_top_menu_layout_0".equals(tag)) {
                        return new VideoTopMenuLayoutBinding(component, view);
                    }
                    // This is the last case. A new layout needs its own block here that ends in a
                    // return or a throw and uses the same "layout/<name>_0" tag form that
                    // getLayoutId parses.
                    throw new IllegalArgumentException("The tag for video_top_menu_layout is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for layout ids missing from layoutIdMap. Returning null lets a dependency
        // mapper try the id.
        return null;
    }

    /**
     * The multi-view overload never returns a binding. Its only effect is the tag check: for a
     * known layout whose first view has no tag it throws, and in every other case it returns null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before any tag check.
        if (views == null || views.length == 0) {
            return null;
        }
        //Check for tag
        if (layoutIdMap.get(layoutId) > 0) {
            // Only the first view's tag is checked. Later views are not inspected.
            if (views[0].getTag() == null) {
                // Unlike the single-view overload, this path never compares the tag text. Any
                // non-null tag on views[0] lets control reach the final return null.
                throw new RuntimeException("view must have a tag");
            }
        } else {
            // An unknown id returns here, which leaves it to the dependency mappers, as in the
            // single-view overload.
            return null;
        }
        // A known layout with a tagged first view still yields null, because no case builds a
        // multi-view binding.
        return null;
    }

    /** Maps a root tag "layout/<name>_0" to R.layout.<name>, for the layouts this mapper binds. */
    @Override
    public int getLayoutId(String tag) {
        // The tag must start with "layout/" and end with "_0", the same form the getDataBinder
        // cases compare against. Null, "layout/chat_fragment_1" and "chat_fragment_0" all return 0
        // without any reflection.
        if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) {
            return 0;
        }
        try {
            // 7 is the length of "layout/" and 2 is the length of "_0". So
            // "layout/chat_fragment_0" yields the field name "chat_fragment", and that field's
            // static int is read from R.layout. The shortest tag that passes the checks,
            // "layout/_0", yields an empty name, which getField rejects.
            int id = R.layout.class.getField(tag.substring(7, tag.length() - 2)).getInt(null);
            // A field can exist in R.layout without being one of the 22 layouts in layoutIdMap.
            // Such ids return 0, so this mapper only reports layouts that getDataBinder can build.
            return layoutIdMap.get(id) > 0 ? id : 0;
        } catch (ReflectiveOperationException e) {
            // A name with no field in R.layout ends here, because NoSuchFieldException is a
            // ReflectiveOperationException. It gets the same 0 as a malformed tag.
            return 0;
        }
    }

    /** The app's bound layouts declare no variables, so BR holds only _all (0). */
    @Override
    public String convertBrIdToString(int localId) {
        // Any other id, negative ones included, gives null.
        return localId == 0 ? "_all" : null;
    }

    /**
     * Every call builds a new list holding newly constructed mapper objects.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The dependency mappers are consulted for layouts this mapper returns null for. The
        // capacity 2 matches the two entries added.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.draw.vj.DataBinderMapperImpl());
        // Nothing here keeps a reference to the returned list, so the caller owns it.
        return result;
    }
}
