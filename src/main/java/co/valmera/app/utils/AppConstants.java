/*
 * Holds the app's shared constants as enums that wrap an int code, a string code, or a code plus a
 * label, behind getters, alongside a few static helpers. The helpers build a fresh list or map on
 * every call. They also send named events to Intercom and to the analytics instance that
 * AnalyticsManager returns. Several enums add static lookups that turn a raw int or string back
 * into a constant. When nothing matches, some lookups return a fallback constant, one returns -1
 * and others return null, so each caller must handle its own case. Enums with setters hold mutable
 * state that the whole process shares, because each enum constant exists only once.
 */
package co.valmera.app.utils;

import android.content.Context;

import co.valmera.app.data.model.base.NameId;
import co.valmera.se.R;

import io.intercom.android.sdk.Intercom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class AppConstants {

    private AppConstants() {
        // This utility class is not publicly instantiable
    }


    /**
     * Boxed Long holding -1. Compare it with equals() or unbox it first, since == between two Long
     * objects compares references, not numbers.
     */
    public final static Long INVALID_ID = -1L;
    /**
     * YES, whose getValue() is 1.
     */
    public final static TriState defaultTriState = TriState.YES;


    /**
     * Login state codes are 0 for logged out and 1 for logged in, read through getType().
     */
    public enum LoginMode {
        MODE_LOGGED_OUT(0),
        MODE_LOGGED_IN(1);

        private final int mType;

        LoginMode(final int type) {
            mType = type;
        }

        public int getType() {
            return mType;
        }
    }

    /**
     * Builds a new list on every call, so a caller may sort or edit it without affecting later
     * calls. Ids run 1 to 5 in the order added, with "Others" last at 5.
     */
    public static ArrayList<NameId> getCategories() {
        ArrayList<NameId> categories = new ArrayList<>();
        categories.add(new NameId("School", 1));
        categories.add(new NameId("Competitive", 2));
        categories.add(new NameId("Graduation", 3));
        categories.add(new NameId("Programming", 4));
        categories.add(new NameId("Others", 5));
        return categories;
    }

    /**
     * Sends the event to Intercom with one attribute, event_date, in whole seconds. The
     * millisecond clock is divided by 1000 with long division, which truncates, so 12,345 ms
     * becomes 12. The map is raw-typed, so any key and value types compile.
     */
    public static void logIntercomEvent(String event) {
        Map mapIntercom = new HashMap();
        mapIntercom.put("event_date", System.currentTimeMillis() / 1000L);
        Intercom.client().logEvent(event, mapIntercom);
    }


    /**
     * Pushes the event only when AnalyticsManager returns a non-null instance for this context. On
     * null the event is dropped with no exception. The getter is called twice, once to check and
     * once to push, so it must return the same non-null instance both times.
     */
    public static void pushAnalyticsEvent(Context context, String event) {
        if (AnalyticsManager.getInstance().getCleverTapInstance(context) != null)
            AnalyticsManager.getInstance().getCleverTapInstance(context).pushEvent(event);
    }

    /**
     * Intercom only. Unlike the Context overload below, this one never reaches the analytics
     * instance.
     */
    public static void logEvent(String event) {
        logIntercomEvent(event);
    }

    /**
     * Despite sharing a name with the one-argument overload, this one logs to both targets through
     * trackEvent.
     */
    public static void logEvent(Context context, String event) {
        trackEvent(context, event);
    }

    /**
     * The analytics push runs first, then the Intercom log. A null analytics instance skips only
     * the first step, so Intercom still receives the event.
     */
    public static void trackEvent(Context context, String event) {
        pushAnalyticsEvent(context, event);
        logIntercomEvent(event);
    }

    /**
     * Interface fields are implicitly public static final, so YES_VALUE is 1 and NO_VALUE is 0,
     * read from TriState when the interface is initialised.
     */
    public interface ChoiceFlags {
        public int YES_VALUE = TriState.YES.getValue();
        public int NO_VALUE = TriState.NO.getValue();

    }

    /**
     * Holds the same 1 and 0 as ChoiceFlags because both read TriState. They stay equal only while
     * both keep that source.
     */
    public interface AttendanceFlags {
        public int YES_VALUE = TriState.YES.getValue();
        public int NO_VALUE = TriState.NO.getValue();

    }

    /**
     * Codes are 0 for not uploaded, 1 for succeeded and 2 for failed.
     */
    public enum UploadStatus {
        NOT_UPLOADED(0),
        UPLOAD_SUCCESSFULLY(1),
        UPLOAD_FAILED(2);

        private final int value;

        UploadStatus(final int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Uses 0 for unverified. VERIFIED and EMULATOR carry the same numbers 1 and 2 as in
     * VerificationStatus at the end of this class, but the two enums are distinct types, so
     * convert between them through getValue().
     */
    public enum DeviceVerificationStatus {
        UNVERIFIED(0),
        VERIFIED(1),
        EMULATOR(2);

        private int value;

        DeviceVerificationStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    /**
     * getValue() gives the lowercase string while name() gives the constant name, so ADD yields
     * "add" from one and "ADD" from the other.
     */
    public enum ItemAction {
        ADD("add"),

        SEEN("seen"),

        DELETE("delete");

        private String value;

        ItemAction(String val) {
            this.value = val;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * INVALID is -1, a third state beside YES 1 and NO 0. YES and NO feed ChoiceFlags,
     * AttendanceFlags and defaultTriState above, so renumbering them changes those values too.
     */
    public enum TriState {
        YES(1),
        NO(0),
        INVALID(-1);

        private final int value;

        TriState(final int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }
    }


    /**
     * Scope codes run from 1 to 4, and no constant uses 0.
     */
    public enum EntityScope {
        ORG(1),
        COURSE(2),
        BATCH(3),
        MULTIPLE_COURSE(4);

        private int value;

        EntityScope(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    /**
     * Returns drawable resource ids, not images, in slide order 1, 2, 3, as a new list on each
     * call.
     */
    public static ArrayList<Integer> getIntroImages(){
        ArrayList<Integer> sliderImages = new ArrayList<>();
        sliderImages.add(R.drawable.intro_1);
        sliderImages.add(R.drawable.intro_2);
        sliderImages.add(R.drawable.intro_3);

        return sliderImages;
    }


    /**
     * Each value string equals the constant's own name, so getValue() and name() return the same
     * text here; for example, CHAT gives "CHAT" both ways.
     */
    public enum PermissionTarget {
        ADD_STUDENT("ADD_STUDENT"),
        ASSIGN_TEST("ASSIGN_TEST"),
        ADD_ASSIGNMENT("ADD_ASSIGNMENT"),
        MAKE_ANNOUNCEMENT("MAKE_ANNOUNCEMENT"),
        MARK_ATTENDANCE("MARK_ATTENDANCE"),
        ADD_BATCH_MATERIAL("ADD_BATCH_MATERIAL"),
        BATCH_SETTINGS("BATCH_SETTINGS"),
        ADD_TIMETABLE_EVENT("ADD_TIMETABLE_EVENT"),
        STORE_BOTTOM("STORE_BOTTOM"),
        STORE_CENTER("STORE_CENTER"),
        CHAT("CHAT"),
        PAYMENTS("PAYMENTS"),
        ENQUIRY("ENQUIRY"),
        APP_DOWNLOADS("APP_DOWNLOADS"),
        HOME_CENTER("HOME_CENTER"),
        HOME_BOTTOM("HOME_BOTTOM"),
        NOTIFICATION_CENTER("NOTIFICATION_CENTER"),
        NOTIFICATION_BOTTOM("NOTIFICATION_BOTTOM"),
        FEE_PAYMENT("FEE_PAYMENT");


        private String value;

        PermissionTarget(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Builds a new raw-typed HashMap on every call, with three String keys mapped to String
     * values. A lookup with a key of another type, such as Integer 1 instead of the String "1",
     * finds nothing and returns null.
     */
    public static Map getAppIdMap() {
        Map appIdMap = new HashMap();
        appIdMap.put("1", "YOUR_APP_ID_1");
        appIdMap.put("113678", "YOUR_APP_ID_2");
        appIdMap.put("122797", "YOUR_APP_ID_3");
        return appIdMap;
    }


    /**
     * GUEST is 0, and the roles count up to TUTOR at 3.
     */
    public enum UserRole {
        GUEST(0),
        STUDENT(1),
        PARENT(2),
        TUTOR(3);

        private int value;

        UserRole(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    /**
     * Only two roles exist, numbered 1 and 2.
     */
    public enum MemberRole {
        OWNER(1),
        FACULTY(2);

        private int value;

        MemberRole(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Checks only the number: 1 gives "Owner" and any other value gives "Faculty".
         */
        @Override
        public String toString(){
            return (value == 1) ? "Owner" : "Faculty";
        }
    }

    /**
     * Codes are 1 for one-to-one, 2 for group and 3 for broadcast.
     */
    public enum ChatType {
        ONE_2_ONE(1),
        GROUP(2),
        BROADCAST(3);

        private int value;

        ChatType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Value strings mostly equal the constant names, but DROP_DOWN sends "DROPDOWN". Parse
     * incoming strings against getValue(), not valueOf().
     */
    public enum FormFieldType {
        DOCUMENT_UPLOAD("DOCUMENT_UPLOAD"),
        MOBILE("MOBILE"),
        DROP_DOWN("DROPDOWN"),
        SMS("SMS"),
        CHAT("CHAT"),
        DATE("DATE"),
        RADIO("RADIO"),
        NUMBER("NUMBER"),
        EMAIL("EMAIL"),
        PERCENT("PERCENT"),
        TEXT("TEXT"),
        WARD("WARD"),
        PARENT("PARENT"),
        STUDENT("STUDENT");

        private String value;

        FormFieldType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Numbers jump from 3 to 8 for STUDY_GROUP, so codes 4 to 7 match no constant.
     */
    public enum CourseType {
        BATCH(1),
        INDIVIDUAL(2),
        ONLINE_COURSE(3),
        STUDY_GROUP(8);

        private int value;

        CourseType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * Each constant pairs a type string with a number from -1 for NONE up to 37. Some strings
     * differ from the constant name: WEB_VIEW is "WEBVIEW", LIVE is "LIVE_SESSION", SHARE_APP_NEW
     * is "SHARE_NEW" and SAFETY_NET_CARD is "SAFETY_ATTESTATION". String lookups must use these
     * strings.
     */
    public enum HomeSectionType {
        NONE("NONE",-1),
        ACTION_CAROUSEL("ACTION_CAROUSEL", 1),
        BANNER_CAROUSEL("BANNER_CAROUSEL", 2),
        CAROUSEL_CARDS_WITH_TEXT_1("CAROUSEL_CARDS_WITH_TEXT_1", 3),
        CAROUSEL_CARDS_WITH_TEXT_2("CAROUSEL_CARDS_WITH_TEXT_2", 4),
        CAROUSEL_CARDS_WITH_TEXT_3("CAROUSEL_CARDS_WITH_TEXT_3", 5),
        CAROUSEL_EVENTS("CAROUSEL_EVENTS", 6),
        CONTENT_CAROUSEL("CONTENT_CAROUSEL", 7),
        CONTINUE("CONTINUE", 8),
        COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG("COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG", 9),
        COURSE_LISTING_FILTER_SORT_1("COURSE_LISTING_FILTER_SORT_1", 10),
        EMPTY_RESOURCE("EMPTY_RESOURCE", 11),
        FEEDBACK_CONTENT_RATING("FEEDBACK_CONTENT_RATING", 12),
        FEEDBACK_INPUT("FEEDBACK_INPUT", 13),
        FEEDBACK_OPTIONS("FEEDBACK_OPTIONS", 14),
        FEEDBACK_STAR("FEEDBACK_STAR", 15),
        FIXED("FIXED", 16),
        FOCUS_CONTENT("FOCUS_CONTENT", 17),
        IMAGE_CAROUSEL_TITLE_TAG("IMAGE_CAROUSEL_TITLE_TAG", 18),
        INFO_1("INFO_1", 19),
        INFO_2("INFO_2", 20),
        LISTING_WITHOUT_FILTER_SORT("LISTING_WITHOUT_FILTER_SORT", 21),
        PAYMENT_CAROUSEL_CARDS("PAYMENT_CAROUSEL_CARDS", 22),
        SHARE("SHARE", 23),
        STAGGERED_TEXT("STAGGERED_TEXT", 24),
        TEXT_LIST("TEXT_LIST", 25),
        STATS("STATS", 26),
        WEB_VIEW("WEBVIEW", 27),
        LIVE("LIVE_SESSION",28),
        EZ_CREDIT("EZ_CREDIT",29),
        JW_INLINE_LIST("JW_INLINE_LIST",30),
        ONBOARDING_PROGESS("ONBOARDING_PROGESS",31),
        GAMES_LISTING("GAMES_LISTING",32),
        SIMPLE_CTA_HEADING("SIMPLE_CTA_HEADING",33),
        LISTING_VIDEOS("LISTING_VIDEOS",34),
        SHARE_APP_NEW("SHARE_NEW", 35),
        COURSE_IMAGE_CAROUSEL_NEW("COURSE_IMAGE_CAROUSEL_NEW", 36),
        SAFETY_NET_CARD("SAFETY_ATTESTATION", 37);


        private int value;
        private String type;

        HomeSectionType(String type, int value) {
            this.value = value;
            this.type = type;
        }

        /**
         * Scans values() in order. An unknown number such as 0 or 99 returns NONE instead of null,
         * so callers need no null check.
         */
        public static HomeSectionType getInstance(int value) {
            for (HomeSectionType e : HomeSectionType.values()) {
                if (e.getValue() == value) return e;
            }

            return HomeSectionType.NONE;
        }

        /**
         * Case-sensitive exact match on the type string. "WEBVIEW" gives WEB_VIEW, while "webview"
         * or the constant name "WEB_VIEW" give NONE. A null rawType also gives NONE, because
         * equals(null) is false.
         */
        public static HomeSectionType getInstance(String rawType) {
            for (HomeSectionType e : HomeSectionType.values()) {
                if (e.getType().equals(rawType)) return e;
            }
            return HomeSectionType.NONE;
        }

        /**
         * Unlike getInstance(String), this match ignores case, so "webview" returns 27. No match,
         * null included, returns -1, the same number NONE carries.
         */
        public static int valueOfType(String rawType) {

            for (HomeSectionType e : HomeSectionType.values()) {
                if (e.getType().equalsIgnoreCase(rawType)) return e.getValue();
            }
            return -1;
        }

        public int getValue() {
            return value;
        }

        public String getType() {
            return type;
        }
    }


    /**
     * Codes are 1 without attachment and 2 with one.
     */
    public enum AttachmentMode {
        WITHOUT_ATTACHMENT(1),
        WITH_ATTACHMENT(2);

        private int value;

        AttachmentMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Lowercase strings "count" and "view". VideoActivity is a separate type whose COUNT and VIEW
     * carry the ints 2 and 1.
     */
    public enum StatDisplayMode {
        COUNT("count"),
        VIEW("view");

        private String value;

        StatDisplayMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * LIVE is 5 here and 28 in HomeSectionType. The constant name is the same, but the numbers are
     * unrelated.
     */
    public enum ResourceType {
        FOLDER(1),
        VIDEO(2),
        DOCUMENT(3),
        TEST(4),
        LIVE(5);

        private int value;

        ResourceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum BottomNavTab {
        BATCHES("batches"),
        HOME("home"),
        STORE("store"),
        CHATS("chats"),
        REPORTS("reports"),
        PROFILE("profile");

        /**
         * This field is public and not final, so any code can reassign it without a setter.
         * Because each constant exists once, the change is seen process-wide.
         */
        public String value;

        BottomNavTab(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum BatchRequestTab {
        CURRENT("current"),
        REQUESTED("requested");

        private String value;

        BatchRequestTab(String val) {
            this.value = val;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Numbers do not follow declaration order: STUDY_MATERIAL is 7 and LIVE_VIDEOS is 6, while
     * their ordinal() values are 6 and 7. Use getValue(), never ordinal(), as the code.
     */
    public enum BatchMenuItem {
        ATTENDANCE(0),
        STUDENTS(1),
        ASSIGNMENTS(2),
        ANNOUNCEMENTS(3),
        TESTS(4),
        VIDEOS(5),
        STUDY_MATERIAL(7),
        LIVE_VIDEOS(6);

        private int value;

        BatchMenuItem(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Lowercase input-kind strings "radio", "check" and "range".
     */
    public enum QuestionInputType {
        RADIO("radio"),
        CHECK("check"),
        RANGE("range");

        private String value;

        QuestionInputType(String val) {
            this.value = val;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Value strings are capitalised words such as "Performance", unlike the lowercase strings of
     * CourseTab below.
     */
    public enum BatchDetailTab {
        INFO("Info"),
        BATCHES("Batches"),
        COURSES("Courses"),
        PERFORMANCE("Performance"),
        PAYMENTS("Payments"),
        ASSIGNMENTS("Assignments");

        private String value;

        BatchDetailTab(String val) {
            this.value = val;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * LIVE maps to "liveClasses", the only value here that is not simply the lowercase constant
     * name.
     */
    public enum CourseTab {
        OVERVIEW("overview"),
        CONTENT("content"),
        STUDENTS("students"),
        ANNOUNCEMENTS("announcements"),
        UPDATES("updates"),
        LIVE("liveClasses");

        private String value;

        CourseTab(String val) {
            this.value = val;
        }

        public String getValue() {
            return value;
        }
    }


    public enum AppLifecycleState {
        BACKGROUND("BACKGROUND"),
        QUIT("QUIT"),
        FORCE_QUIT("FORCE_QUIT"),
        FOREGROUND("FOREGROUND");

        private String value;

        AppLifecycleState(String value) {
            this.value = value;
        }

        /**
         * Exact, case-sensitive match on the value string. "background", any unknown text or null
         * returns null rather than a default, so callers must null-check.
         */
        public static AppLifecycleState valueOfType(String rawType) {

            for (AppLifecycleState e : AppLifecycleState.values()) {
                if (e.getValue().equals(rawType)) return e;
            }
            return null;
        }

        public String getValue() {
            return value;
        }

    }

    public enum TestScreenState {
        INSTRUCTIONS("INSTRUCTIONS"),
        TEST("TEST"),
        REPORT("REPORT"),
        SOLUTIONS("SOLUTIONS"),
        TEST_LISTING_SCREEN("TEST_LISTING_SCREEN");

        private String value;

        TestScreenState(String value) {
            this.value = value;
        }

        /**
         * Follows the same rule as AppLifecycleState.valueOfType: an exact match or null.
         */
        public static TestScreenState valueOfState(String rawType) {

            for (TestScreenState e : TestScreenState.values()) {
                if (e.getValue().equals(rawType)) return e;
            }
            return null;
        }

        public String getValue() {
            return value;
        }

    }


    public enum SortField {
        NAME("name"),
        CREATED_AT("createdAt");

        private String value;

        SortField(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Enum constants are single shared instances, so this setter changes the sort string for
         * every user of NAME or CREATED_AT until the process ends.
         */
        public void setValue(String value) {
            this.value = value;
        }
    }


    public enum ComplaintSource {
        BY_STUDENT("By Student", 0),
        BY_TUTOR("By Tutor", 1);

        private String name;
        private int index;

        ComplaintSource(String name, int index) {
            this.name = name;
            this.index = index;
        }

        /**
         * 1 maps to BY_STUDENT, while 0 and every other number, negatives included, fall through
         * default to BY_TUTOR. This numbering is separate from getIndex(): BY_STUDENT has index 0
         * but is found by 1.
         */
        public static ComplaintSource findStatusByValue(int value) {
            switch (value) {
                default:
                case 0:
                    return BY_TUTOR;
                case 1:
                    return BY_STUDENT;
            }
        }

        /**
         * Inverse of findStatusByValue: BY_STUDENT gives 1, and BY_TUTOR or null give 0. A round
         * trip through both methods therefore returns the same constant.
         */
        public static int findValueByType(ComplaintSource status) {
            if (status == BY_STUDENT)
                return 1;

            return 0;
        }


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * Printing or concatenating the constant shows its label, such as "By Student". A setName
         * call changes that label for all users.
         */
        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * FIRST is labelled "First Installment" at index 0 and LAST "All Installments" at index 1.
     * toString returns the label.
     */
    public enum InstallmentOption {
        FIRST("First Installment", 0),
        LAST("All Installments", 1);

        private String name;
        private int index;

        InstallmentOption(String name, int index) {
            this.name = name;
            this.index = index;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public enum ActiveStatus {
        ACTIVE("Active", 0),
        INACTIVE("Inactive", 1);

        private String name;
        private int index;

        ActiveStatus(String name, int index) {
            this.name = name;
            this.index = index;
        }

        /**
         * 1 gives ACTIVE, while 0 and any other number give INACTIVE. This does not follow
         * getIndex(): ACTIVE has index 0, yet findStatusByValue(0) returns INACTIVE.
         */
        public static ActiveStatus findStatusByValue(int value) {
            switch (value) {
                default:
                case 0:
                    return INACTIVE;
                case 1:
                    return ACTIVE;
            }
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        @Override
        public String toString() {
            return name;
        }
    }


    /**
     * Camel-case keys. The co-owner key is spelled "isCoowner" with a lowercase o, so string
     * matches must use that exact case.
     */
    public enum StaffPermission {
        IS_OWNER("isOwner"),
        IS_CO_OWNER("isCoowner"),
        CAN_MANAGE_STUDENTS("canManageStudents");

        private String value;

        StaffPermission(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }


    /**
     * Each mode pairs a display name, such as "Demand draft", with a short lowercase code, such as
     * "dd".
     */
    public enum PaymentMode {
        CARD("Card", "card"),
        CASH("Cash", "cash"),
        CHEQUE("Cheque", "cheque"),
        OTHERS("Others", "others"),
        DD("Demand draft", "dd");

        private String name;
        private String value;

        PaymentMode(String name, String value) {
            this.name = name;
            this.value = value;
        }

        /**
         * Matches the display name, not the code, ignoring case. "demand draft" returns DD, but
         * "dd", unknown text or null return null.
         */
        public static PaymentMode valueOfName(String value) {
            for (PaymentMode e : PaymentMode.values()) {
                if (e.getName().equalsIgnoreCase(value)) return e;
            }
            return null;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Lowercase status strings, shared process-wide like the other enums with setters.
     */
    public enum FeeStatus {
        UNPAID("unpaid"),
        UPCOMING("upcoming"),
        PAID("paid");

        private String value;

        FeeStatus(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Every value string equals its constant name.
     */
    public enum NotificationType {
        NEW_MESSAGE("NEW_MESSAGE"),
        NEW_PUSH("NEW_PUSH"),
        BATCH_ANNOUNCEMENT("BATCH_ANNOUNCEMENT"),
        BATCH_ATTENDANCE("BATCH_ATTENDANCE"),
        CLASS_FEEDBACK("CLASS_FEEDBACK"),
        TEST_MARKS("TEST_MARKS"),
        OFFLINE_PAY("OFFLINE_PAY"),
        BATCH_TEST("BATCH_TEST"),
        BATCH_TIMING("BATCH_TIMING"),
        RESOURCE_ADDED("RESOURCE_ADDED");

        private String value;

        NotificationType(String val) {
            this.value = val;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * SMS_REMINDER's string is "TUTOR_SMS_REMINDER", the only value here that differs from its
     * constant name.
     */
    public enum ReminderType {
        BATCH_REQUEST("BATCH_REQUEST"),
        PREMIUM_EXPIRY_REMIND("PREMIUM_EXPIRY_REMIND"),
        NEW_SIGN_UP("NEW_SIGN_UP"),
        FEES_PAID_ONLINE("FEES_PAID_ONLINE"),
        SMS_REMINDER("TUTOR_SMS_REMINDER"),
        HELP_SUPPORT("HELP_SUPPORT"),
        HELP_SUPPORT_CHAT("HELP_SUPPORT_CHAT");

        private String value;

        ReminderType(String val) {
            this.value = val;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }


    /**
     * Three-letter labels with Sunday first, the same order as WeekDay below, so
     * values()[day.getDayNumber()] finds a day's label while no setter has changed the numbers.
     */
    public enum WeekDayLabel {
        SUNDAY("Sun"),
        MONDAY("Mon"),
        TUESDAY("Tue"),
        WEDNESDAY("Wed"),
        THURSDAY("Thu"),
        FRIDAY("Fri"),
        SATURDAY("Sat");

        private String dayString;

        WeekDayLabel(String dayString) {
            this.dayString = dayString;
        }

        public String getDayString() {
            return dayString;
        }

        public void setDayString(String dayString) {
            this.dayString = dayString;
        }
    }

    /**
     * Uses the same strings "add" and "delete" as ItemAction.ADD and DELETE, but the types are
     * distinct and do not convert into each other.
     */
    public enum UpdateAction {
        ADD("add"),
        DELETE("delete");

        private String updateStatus;

        UpdateAction(String updateStatus) {
            this.updateStatus = updateStatus;
        }

        public String getUpdateStatus() {
            return updateStatus;
        }

        public void setUpdateStatus(String updateStatus) {
            this.updateStatus = updateStatus;
        }
    }

    /**
     * Codes are 1 to accept a tutor, 2 to reject a tutor and 3 to reject a student.
     */
    public enum JoinRequestAction {
        ACCEPT_TUTOR(1),
        REJECT_TUTOR(2),
        REJECT_STUDENT(3);

        private int value;

        JoinRequestAction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum TestProvider {
        OFFLINE(0),
        PRO_PROFS(1),
        CLP_CMS(2);

        private int value;

        TestProvider(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Display text follows the number: 1 gives "ProProfs", 2 gives "CLP_CMS", and anything
         * else gives "Offline", which covers OFFLINE at 0.
         */
        @Override
        public String toString() {
            if (this.value == 1)
                return "ProProfs";
            if (this.value == 2)
                return "CLP_CMS";
            return "Offline";
        }
    }

    /**
     * Constant names are mixed case, so Enum.valueOf needs "Online", not "ONLINE".
     */
    public enum TestMode {
        Online(1),
        Offline(2),
        Practice(3);

        private final int value;

        TestMode(final int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }

        /**
         * Returns the bare mode word, chosen by number, not by constant name.
         */
        @Override
        public String toString() {
            if (this.value == 1)
                return "Online";
            if (this.value == 2)
                return "Offline";
            return "Practice";
        }

        /**
         * Longer labels by number: 1 gives "Online Test", 2 gives "Class Test", and anything else
         * gives "Practice Test". Offline therefore prints "Offline" from toString but "Class Test"
         * from this method.
         */
        public String toDisplayString() {
            if (this.value == 1)
                return "Online Test";
            if (this.value == 2)
                return "Class Test";
            return "Practice Test";
        }
    }


    /**
     * Mixed-case constants whose value strings equal their names.
     */
    public enum ContentLevel {
        Course("Course"),
        Subject("Subject"),
        Faculty("Faculty"),
        Structure("Structure");

        private String value;

        ContentLevel(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    /**
     * DEFAULT pairs 0 with the label "Select source", and real sources follow from 1 to 6.
     */
    public enum LeadSource {
        DEFAULT(0, "Select source"),
        JUSTDIAL(1, "Justdial"),
        SULEKHA(2, "Sulekha"),
        HOARDINGS(3, "Hoardings"),
        ONLINE_MARKETING(4, "Online Marketing"),
        REFERENCE(5, "Reference"),
        OTHERS(6, "Others");

        private int value;
        private String name;

        LeadSource(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Numbers 0 to 10 follow declaration order, so ordinal() and getDrawerOption() agree until
     * setDrawerOption changes one.
     */
    public enum DrawerOption {
        EDIT_PROFILE(0),
        PAYMENTS(1),
        ENQUIRY(2),
        COINS(3),
        SETTINGS(4),
        HELP_SUPPORT(5),
        FAQS(6),
        DOUBTS(7),
        SIGN_UPS(8),
        STUDY_MATERIAL(9),
        REFER_EARN(10);

        private int drawerOption;

        DrawerOption(int drawerOption) {
            this.drawerOption = drawerOption;
        }

        public int getDrawerOption() {
            return drawerOption;
        }

        public void setDrawerOption(int drawerOption) {
            this.drawerOption = drawerOption;
        }
    }

    /**
     * Sunday is 0 and Saturday is 6. The setter changes the number for every user of that day.
     */
    public enum WeekDay {
        SUNDAY(0),
        MONDAY(1),
        TUESDAY(2),
        WEDNESDAY(3),
        THURSDAY(4),
        FRIDAY(5),
        SATURDAY(6);

        private int dayNumber;

        WeekDay(int dayNumber) {
            this.dayNumber = dayNumber;
        }

        public int getDayNumber() {
            return dayNumber;
        }

        public void setDayNumber(int dayNumber) {
            this.dayNumber = dayNumber;
        }
    }

    public enum FeeDueTrigger {
        DATE_OF_JOINING("DATE_OF_JOINING", "DOJ"),
        NUMBER_OF_DAYS_AFTER_DOJ("NUMBER_OF_DAYS_AFTER_DOJ", "DOJ + Days"),
        NUMBER_OF_MONTHS_AFTER_DOJ("NUMBER_OF_MONTHS_AFTER_DOJ", "DOJ + Months");

        private String value;
        private String name;


        FeeDueTrigger(String value, String name) {
            this.value = value;
            this.name = name;
        }

        /**
         * Matches the value string exactly, so "NUMBER_OF_DAYS_AFTER_DOJ" returns that constant.
         * The short name "DOJ + Days", any other text or null return null.
         */
        public static FeeDueTrigger valueOfTrigger(String trigger) {
            for (FeeDueTrigger e : FeeDueTrigger.values()) {
                if (e.getValue().equals(trigger)) return e;
            }
            return null;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * value holds the field key sent for sorting, such as "followUpAt", and name holds the label
     * shown for it.
     */
    public enum LeadSortOrder {
        RECENTLY_ADDED("createdAt", "Recently added"),
        LATEST_MODIFIED("modifiedAt", "Latest Modified"),
        FOLLOWUP_DATE_TIME("followUpAt", "Followup date and time");

        private String value;
        private String name;

        LeadSortOrder(String value, String name) {
            this.value = value;
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }


    /**
     * Numbers 0 to 8 match declaration order, so ordinal() and getValue() agree here.
     */
    public enum ScreenTab {
        HOME(0, "SCREEN_HOME"),
        CHATS(1, "SCREEN_CHATS"),
        BATCHES(2, "SCREEN_BATCHES"),
        REPORTS(3, "SCREEN_REPORTS"),
        PROFILE(4, "SCREEN_PROFILE"),
        STORE(5, "SCREEN_STORE"),
        TIMETABLE(6, "SCREEN_TIMETABLE"),
        STORE_OLD(7, "SCREEN_STORE_OLD"),
        REPORTS_TUTOR(8, "SCREEN_REPORTS_TUTOR");

        private int value;
        private String name;

        ScreenTab(int value, String name) {
            this.value = value;
            this.name = name;
        }

        /**
         * Exact match on the screen string, so "SCREEN_CHATS" gives CHATS. Unknown text or null
         * falls back to HOME, never null.
         */
        public static ScreenTab getInstance(String screenName) {
            for (ScreenTab e : ScreenTab.values()) {
                if (e.getName().equals(screenName)) return e;
            }
            return HOME;
        }

        /**
         * Uses the same HOME fallback, so 9 or -1 gives HOME. Lookups read the current field, so
         * after setValue the old number no longer finds the constant.
         */
        public static ScreenTab getInstance(int value) {
            for (ScreenTab e : ScreenTab.values()) {
                if (e.getValue() == value) return e;
            }
            return HOME;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }


    public enum GstType {
        S_C_GST("CGST + SGST", 0),
        IGST("IGST", 1);

        private String name;
        private int value;

        GstType(String name, int value) {
            this.name = name;
            this.value = value;
        }

        /**
         * Scans for the number: 0 gives S_C_GST, 1 gives IGST, and anything else gives null.
         */
        public static GstType valueOfGST(int id) {
            for (GstType e : GstType.values()) {
                if (e.getValue() == id) return e;
            }
            return null;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public enum TaxType {
        NO_TAX("Tax amount", 0),
        FEES_INCLUDING_TAX("Tax amount(inc.)", 1),
        FEES_EXCLUDING_TAX("Tax amount(excl.)", 2);

        private String name;
        private int value;

        TaxType(String name, int value) {
            this.name = name;
            this.value = value;
        }

        /**
         * 0, 1 and 2 give NO_TAX, FEES_INCLUDING_TAX and FEES_EXCLUDING_TAX. Any other number
         * gives null, so a default must come from the caller.
         */
        public static TaxType valueOfTax(int id) {
            for (TaxType e : TaxType.values()) {
                if (e.getValue() == id) return e;
            }
            return null;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /** The player's position when there is no player to ask. */
    public static final long PLAYER_POSITION_UNKNOWN = -1L;

    /** The result of the device integrity check (DeviceHealthManager). */
    public enum VerificationStatus {
        /**
         * Numbers start at 1. ROOTED at 3 has no counterpart in DeviceVerificationStatus, which
         * has UNVERIFIED at 0 instead.
         */
        VERIFIED(1),
        EMULATOR(2),
        ROOTED(3);

        private final int value;

        VerificationStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** What a video progress report counts: watched time (VIEW) or one more view (COUNT). */
    public enum VideoActivity {
        /**
         * Numbered 1 and 2, so getValue() equals ordinal() plus one for both constants.
         */
        VIEW(1),
        COUNT(2);

        private final int value;

        VideoActivity(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
