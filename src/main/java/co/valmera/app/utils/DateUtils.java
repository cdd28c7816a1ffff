/*
 * Stateless static helpers that the screens call to turn dates, times, durations, numbers, search
 * text, video links and phone numbers into text. All dates pass through one private formatter
 * factory, which switches to UTC whenever a pattern holds a quoted 'Z'; numbers in text pass
 * through toLong. Many public names are aliases that forward to a single implementation, so
 * changing that implementation changes every alias. Failures are absorbed, not thrown: an
 * unparsable date becomes null, "" or the input text, and bad numeric text becomes 0. Each call
 * builds a fresh SimpleDateFormat, so nothing mutable is shared between calls.
 */
package co.valmera.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import co.valmera.app.data.model.base.NameId;
import co.valmera.se.R;

import com.google.gson.JsonObject;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers of the screens: dates and times (server dates end in a literal 'Z' and are UTC),
 * numbers and amounts, search matching, YouTube ids, phone numbers and app facts.
 */
public final class DateUtils {

    /**
     * Group 1 captures exactly 11 id characters after one of the recognised shapes: youtu.be/,
     * /v/, /e/, /embed/, /live/, /shorts/, a v= query parameter, or a name/anything/ path. find()
     * is used, so the link may sit anywhere in the text.
     */
    private static final Pattern YOUTUBE_ID = Pattern.compile(
            "(?:youtube(?:-nocookie)?\\.com/(?:[^/\\n\\s]+/\\S+/|(?:v|e(?:mbed)?|live|shorts)/|\\S*?[?&]v=)|youtu\\.be/)([a-zA-Z0-9_-]{11})");

    /**
     * Each entry is "country ISO code:dialing code" and each country appears once, so the order
     * does not change the result; getCountryCode returns the part after the colon.
     */
    private static final String[] DIALING_CODES = {"IN:91", "US:1", "CA:1", "GB:44", "AE:971", "SA:966",
            "QA:974", "KW:965", "OM:968", "BH:973", "SG:65", "MY:60", "NP:977", "BD:880", "LK:94", "AU:61", "NZ:64"};

    private DateUtils() {
    }

    // ---- dates and times ----

    /** A formatter for the pattern; patterns with a literal 'Z' (server dates) read and write UTC. */
    private static SimpleDateFormat formatter(String pattern) {
        // Locale.ENGLISH keeps month names and AM/PM markers the same on every device, so server
        // text parses identically and displayed text is English.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        // Only the quoted literal triggers UTC. For example, a server text ending in 10:00:00.000Z
        // parses as 10:00 UTC, which prints as 15:30 with a local pattern on a device at +05:30.
        if (pattern.contains("'Z'")) {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return format;
    }

    /** The date as text in the pattern (local time, UTC for server patterns); "" for no date. */
    public static String formatDate(Date date, String pattern) {
        // A null date gives "" instead of throwing, so optional fields can be passed straight
        // through.
        if (date == null) return "";
        return formatter(pattern).format(date);
    }

    /**
     * Epoch 0 is a real instant and prints as such; only a null Date gives "".
     */
    public static String formatDate(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }

    /**
     * Rewrites a date text from one pattern into another, e.g. "2024-03-01T10:00:00.000Z" with the
     * server pattern into "01 Mar 2024". Empty input gives ""; text that does not parse is returned
     * as it is.
     */
    public static String formatDate(String date, String fromPattern, String toPattern) {
        // Empty text stops before any parsing. A pattern mismatch (null from parseDate) falls back
        // to the original text, so a label never goes blank when the server sends another pattern.
        if (TextUtils.isEmpty(date)) return "";
        Date parsed = parseDate(date, fromPattern);
        return parsed == null ? date : formatDate(parsed, toPattern);
    }

    /**
     * This method and the ones after it, down to formatPattern, forward unchanged to
     * formatDate(String, String, String). Despite names such as Gmt or Utc, they change zones only
     * as the patterns' quoted 'Z' dictates.
     */
    public static String convertDateFormat(String date, String fromPattern, String toPattern) {
        return formatDate(date, fromPattern, toPattern);
    }

    public static String changeDateFormat(String date, String fromPattern, String toPattern) {
        return formatDate(date, fromPattern, toPattern);
    }

    public static String convertDate(String date, String fromPattern, String toPattern) {
        return formatDate(date, fromPattern, toPattern);
    }

    public static String formatGmtDate(String date, String fromPattern, String toPattern) {
        return formatDate(date, fromPattern, toPattern);
    }

    public static String formatUtcDate(String date, String fromPattern, String toPattern) {
        return formatDate(date, fromPattern, toPattern);
    }

    public static String formatUtcDateTime(String date, String fromPattern, String toPattern) {
        return formatDate(date, fromPattern, toPattern);
    }

    public static String formatPattern(String date, String fromPattern, String toPattern) {
        return formatDate(date, fromPattern, toPattern);
    }

    /** Like formatPattern, but out-of-range fields (e.g. hour 24) roll over instead of failing. */
    public static String formatPatternLenient(String date, String fromPattern, String toPattern) {
        if (TextUtils.isEmpty(date)) return "";
        try {
            // formatter returns a new instance, so turning leniency on here affects this call
            // only. For example, lenient "HH:mm" reads "24:30" as 00:30 of the next day.
            SimpleDateFormat format = formatter(fromPattern);
            format.setLenient(true);
            return formatDate(format.parse(date), toPattern);
        } catch (ParseException e) {
            // A parse failure returns the input text, the same fallback that formatDate uses.
            return date;
        }
    }

    /**
     * Both time variants below are plain aliases of formatDate(String, String, String).
     */
    public static String formatOnlineTestTime(String time, String fromPattern, String toPattern) {
        return formatDate(time, fromPattern, toPattern);
    }

    public static String formatTime(String time, String fromPattern, String toPattern) {
        return formatDate(time, fromPattern, toPattern);
    }

    /**
     * formatDateTime and formatServerDate forward to formatDate(Date, String), so they use UTC
     * only for patterns containing the quoted 'Z'.
     */
    public static String formatDateTime(Date date, String pattern) {
        return formatDate(date, pattern);
    }

    public static String formatServerDate(Date date, String pattern) {
        return formatDate(date, pattern);
    }

    /** The date as text in the pattern, in UTC. */
    public static String formatDateUtc(Date date, String pattern) {
        if (date == null) return "";
        // Here UTC applies whatever the pattern is; "HH:mm", for example, prints the UTC hour,
        // unlike formatter.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * These three overloads are aliases of formatDate(long, String) and format in local time
     * unless the pattern has the quoted 'Z'.
     */
    public static String formatTimeInMillis(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }

    public static String getFormattedDate(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }

    public static String formatMillis(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }

    /** Now, in the pattern. */
    public static String getCurrentTimeStamp(String pattern) {
        // With a 'Z' pattern this is the current UTC time; with any other pattern it is the local
        // time.
        return formatter(pattern).format(new Date());
    }

    /** Today in the app's plain date pattern (yyyy-MM-dd). */
    public static String getDateString(Context context) {
        // The pattern comes from the date_format string resource, so changing that resource
        // changes every value returned here.
        return formatDate(new Date(), context.getString(R.string.date_format));
    }

    /** The parsed date, or null when the text is empty or does not match the pattern. */
    public static Date parseDate(String date, String pattern) {
        if (TextUtils.isEmpty(date)) return null;
        try {
            // SimpleDateFormat.parse reads from the start of the text and may leave trailing text
            // unused, so "10:30:45" parsed with "HH:mm" succeeds; only a mismatch at the start
            // gives null.
            return formatter(pattern).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The parsed date as a Calendar; now when the text does not parse. */
    public static Calendar parseCalendar(String date, String pattern) {
        // The Calendar starts at now, so text that does not parse yields the current moment; call
        // parseDate when a failure has to be detected.
        Calendar calendar = Calendar.getInstance();
        Date parsed = parseDate(date, pattern);
        if (parsed != null) calendar.setTime(parsed);
        return calendar;
    }

    /**
     * Both are aliases of parseCalendar, with the same fall back to now.
     */
    public static Calendar parseToCalendar(String date, String pattern) {
        return parseCalendar(date, pattern);
    }

    public static Calendar toCalendar(String date, String pattern) {
        return parseCalendar(date, pattern);
    }

    /** Whether the date text matches the pattern. */
    public static boolean checkDate(String date, String pattern) {
        // Because parsing may stop before the end of the text, text with extra trailing characters
        // still counts as matching.
        return parseDate(date, pattern) != null;
    }

    /** Whether labelDate is the day before todayDate, both in the pattern. */
    public static boolean isYesterday(String pattern, String todayDate, String labelDate) {
        // The day fields below are read in the device's zone, even when a 'Z' pattern parsed the
        // texts as UTC.
        Date today = parseDate(todayDate, pattern);
        Date label = parseDate(labelDate, pattern);
        if (today == null || label == null) return false;
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(today);
        // Stepping DAY_OF_YEAR back through Calendar crosses month and year boundaries: from the
        // first of January, yesterday is the last day of the previous year, so both YEAR and
        // DAY_OF_YEAR must match.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar other = Calendar.getInstance();
        other.setTime(label);
        return yesterday.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    /** Start of today moved by the given days, back or forward, in millis. */
    public static long getOffsetDateMillis(int days, boolean forward) {
        Calendar calendar = Calendar.getInstance();
        // Zeroing the time fields first gives local midnight. days 0 is the start of today; days 1
        // with forward true is the start of tomorrow.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_YEAR, forward ? days : -days);
        return calendar.getTimeInMillis();
    }

    /** A 24-hour "HH:mm:ss" (or "HH:mm") time as "hh:mm AM"; other text is returned as it is. */
    public static String formatTime(String time) {
        if (TextUtils.isEmpty(time)) return "";
        // Text longer than five characters is taken to include seconds. "14:05" uses HH:mm and
        // gives "02:05 PM"; "14:05:30" uses HH:mm:ss.
        Date parsed = parseDate(time, time.length() > 5 ? "HH:mm:ss" : "HH:mm");
        return parsed == null ? time : formatDate(parsed, "hh:mm a");
    }

    /** An epoch-millis time as "hh:mm AM". */
    public static String formatTime(long millis) {
        // Formatted in the device's zone, because "hh:mm a" has no quoted 'Z'.
        return formatDate(new Date(millis), "hh:mm a");
    }

    /**
     * Alias of formatTime(String), with the same fallback to the input text.
     */
    public static String formatDisplayTime(String time) {
        return formatTime(time);
    }

    /**
     * How long until a "HH:mm:ss" time today, e.g. "Starts in 1 hr 5 min"; "Ongoing" once it has
     * passed.
     */
    public static String getTimeLeft(Context context, String time, String pattern) {
        Date parsed = parseDate(time, pattern);
        // Time text that does not parse shows as nothing.
        if (parsed == null) return "";
        // Only hour, minute and second are copied onto today; milliseconds keep the current value.
        // A time already past today is never moved to tomorrow.
        Calendar at = Calendar.getInstance();
        Calendar clock = Calendar.getInstance();
        clock.setTime(parsed);
        at.set(Calendar.HOUR_OF_DAY, clock.get(Calendar.HOUR_OF_DAY));
        at.set(Calendar.MINUTE, clock.get(Calendar.MINUTE));
        at.set(Calendar.SECOND, clock.get(Calendar.SECOND));
        // toMinutes truncates toward zero. A target 30 seconds ahead gives "Starts in 0 min", and
        // one up to 59 seconds past also gives 0, not "Ongoing". A target 65 minutes ahead gives
        // hours 1 and remainder 5, so "Starts in 1 hr 5 min".
        long minutes = TimeUnit.MILLISECONDS.toMinutes(at.getTimeInMillis() - System.currentTimeMillis());
        if (minutes < 0) return "Ongoing";
        long hours = minutes / 60;
        return hours > 0 ? "Starts in " + hours + " hr " + (minutes % 60) + " min" : "Starts in " + minutes + " min";
    }

    /** The short name of a day number, 0 = Sunday. */
    public static String getDayName(int day) {
        // The day number indexes the declaration order of AppConstants.WeekDayLabel, so reordering
        // that enum changes the names. Numbers out of range give "".
        AppConstants.WeekDayLabel[] labels = AppConstants.WeekDayLabel.values();
        return day >= 0 && day < labels.length ? labels[day].getDayString() : "";
    }

    // ---- durations ----

    /** Seconds as "mm:ss", e.g. "75" -> "01:15". */
    public static String formatSeconds(String seconds) {
        // The text goes through toLong, so "75.6" rounds to 76 and gives "01:16", and bad text
        // gives "00:00". Minutes are not capped: 6000 gives "100:00".
        long total = toLong(seconds);
        return padTwoDigits(String.valueOf(total / 60)) + ":" + padTwoDigits(String.valueOf(total % 60));
    }

    /** A duration in millis as "HH:mm:ss". */
    public static String formatMillis(long millis) {
        // toSeconds truncates, so 1999 ms counts as one second. Hours are not capped at 24:
        // 90,000,000 ms gives "25:00:00".
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
        return padTwoDigits(String.valueOf(seconds / 3600)) + ":" + padTwoDigits(String.valueOf((seconds % 3600) / 60))
                + ":" + padTwoDigits(String.valueOf(seconds % 60));
    }

    /** A duration in millis as "1 hr 20 min" (or "45 min"). */
    public static String getFormattedDuration(long millis) {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        // Minutes truncate, so 89,999 ms gives "1 min", and exactly 3,600,000 ms gives "1 hr 0
        // min".
        return minutes >= 60 ? (minutes / 60) + " hr " + (minutes % 60) + " min" : minutes + " min";
    }

    /** A duration in seconds as "5 min 3 sec" (or "40 sec"). */
    public static String formatDuration(String seconds) {
        long total = toLong(seconds);
        // Exactly 60 already takes the minutes branch and gives "1 min 0 sec".
        return total >= 60 ? (total / 60) + " min " + (total % 60) + " sec" : total + " sec";
    }

    /** Whole minutes of a duration in seconds. */
    public static long toMinutes(String seconds) {
        // Integer division truncates, so "119" gives 1.
        return toLong(seconds) / 60;
    }

    public static long toSeconds(String seconds) {
        return toLong(seconds);
    }

    private static long toLong(String number) {
        try {
            // Parses as a double, then Math.round rounds half up: "2.5" gives 3 and "-2.5" gives
            // -2. Null, empty or non-numeric text gives 0.
            return TextUtils.isEmpty(number) ? 0 : Math.round(Double.parseDouble(number.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A number of one digit gets a leading zero: "5" -> "05". */
    public static String padTwoDigits(String number) {
        // Only a single character is padded; null and "" come back unchanged, and so does "-5".
        return number != null && number.length() == 1 ? "0" + number : number;
    }

    /**
     * Both are aliases of padTwoDigits.
     */
    public static String padZero(String number) {
        return padTwoDigits(number);
    }

    public static String formatTwoDigits(String number) {
        return padTwoDigits(number);
    }

    // ---- numbers and amounts ----

    /** A count with the locale's grouping, e.g. 12345 -> "12,345". */
    public static String formatNumber(long number) {
        // Grouping comes from Locale.ENGLISH, not the device locale, so it is always commas in
        // groups of three.
        return NumberFormat.getIntegerInstance(Locale.ENGLISH).format(number);
    }

    /** The label of a batch filter: "All Batches" for none, else "2 Batches". */
    public static String formatCount(Context context, int count) {
        // Zero or a negative count means no batch filter. The context does not affect the text,
        // and 1 gives "1 Batch".
        if (count <= 0) return "All Batches";
        return count + (count == 1 ? " Batch" : " Batches");
    }

    public static String getSelectedBatchesText(Context context, int count) {
        return formatCount(context, count);
    }

    /**
     * The amount the payer pays: fees excluding tax get the tax percentage added; fees including
     * tax, or without tax, are paid as they are.
     */
    public static double calculateAmount(double amount, int taxType, double taxValue) {
        // Tax is a percentage of the amount: 1000 with taxValue 18 gives 1000 + 180 = 1180. Any
        // other tax type, or a tax of zero or less, leaves the amount unchanged, and the result is
        // not rounded.
        if (taxType == AppConstants.TaxType.FEES_EXCLUDING_TAX.getValue() && taxValue > 0) {
            return amount + amount * taxValue / 100;
        }
        return amount;
    }

    /**
     * These three are aliases of calculateAmount.
     */
    public static double getAmountAfterTax(double amount, int taxType, double taxValue) {
        return calculateAmount(amount, taxType, taxValue);
    }

    public static double calculateFinalAmount(double amount, int taxType, double taxValue) {
        return calculateAmount(amount, taxType, taxValue);
    }

    public static double getAmountWithTax(double amount, int taxType, double taxValue) {
        return calculateAmount(amount, taxType, taxValue);
    }

    // ---- text ----

    /** Case-insensitive "contains"; no text never matches. */
    public static boolean matchesQuery(String text, CharSequence query) {
        // Null text never matches, while a null query, and likewise an empty one, matches any
        // non-null text. Both sides are lowercased with the device locale.
        if (text == null) return false;
        if (query == null) return true;
        return text.toLowerCase(Locale.getDefault()).contains(query.toString().toLowerCase(Locale.getDefault()));
    }

    /**
     * Both are aliases of matchesQuery.
     */
    public static boolean matchesSearch(String text, CharSequence query) {
        return matchesQuery(text, query);
    }

    public static boolean containsText(String text, CharSequence query) {
        return matchesQuery(text, query);
    }

    public static boolean isNotEmpty(String text) {
        // The four-letter text "null" also counts as empty.
        return !TextUtils.isEmpty(text) && !"null".equals(text);
    }

    public static boolean isAlphaNumeric(String text) {
        // At least one character is required, so null and "" are false, and letters outside ASCII
        // fail.
        return text != null && text.matches("[A-Za-z0-9]+");
    }

    /** A batch code as typed, kept to upper-case letters and digits. */
    public static String generateBatchCode(String text) {
        // Everything outside ASCII letters and digits is removed before upper-casing: "ab-12 c"
        // becomes "AB12C".
        return text == null ? "" : text.replaceAll("[^A-Za-z0-9]", "").toUpperCase(Locale.ENGLISH);
    }

    public static String formatTags(List<NameId> tags) {
        // Names are joined with ", " in list order; a tag whose name is null adds the text "null".
        if (tags == null || tags.isEmpty()) return "";
        StringBuilder text = new StringBuilder();
        for (NameId tag : tags) {
            if (text.length() > 0) text.append(", ");
            text.append(tag.getName());
        }
        return text.toString();
    }

    /** A notification type as a title, e.g. "BATCH_ANNOUNCEMENT" -> "Batch Announcement". */
    public static String formatType(String type) {
        if (TextUtils.isEmpty(type)) return "";
        StringBuilder text = new StringBuilder();
        // Splitting the lowercased text on runs of underscores and whitespace can leave a leading
        // empty word, which the loop skips: "__NEW_message" becomes "New Message".
        for (String word : type.toLowerCase(Locale.ENGLISH).split("[_\\s]+")) {
            if (word.isEmpty()) continue;
            if (text.length() > 0) text.append(' ');
            text.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return text.toString();
    }

    /** The title of a push that came without one, by its type. */
    public static String getDefaultTitle(String type) {
        // equals is called on the constant, so a null type falls through to "Notification". The
        // checks run in order and the first match wins.
        if (AppConstants.NotificationType.NEW_MESSAGE.getValue().equals(type)) return "New Message";
        if (AppConstants.NotificationType.BATCH_ANNOUNCEMENT.getValue().equals(type)) return "New Announcement";
        if (AppConstants.NotificationType.BATCH_ATTENDANCE.getValue().equals(type)) return "Attendance Marked";
        if (AppConstants.NotificationType.CLASS_FEEDBACK.getValue().equals(type)) return "Class Feedback";
        if (AppConstants.NotificationType.TEST_MARKS.getValue().equals(type)) return "Test Marks";
        if (AppConstants.NotificationType.OFFLINE_PAY.getValue().equals(type)) return "Fee Payment";
        if (AppConstants.NotificationType.BATCH_TEST.getValue().equals(type)) return "New Test";
        if (AppConstants.NotificationType.BATCH_TIMING.getValue().equals(type)) return "Batch Timings Updated";
        if (AppConstants.NotificationType.RESOURCE_ADDED.getValue().equals(type)) return "New Study Material";
        return "Notification";
    }

    /** The text with insert put in at index (clamped to the text), e.g. an image transformation into a URL. */
    public static String insertString(String text, String insert, int index) {
        if (text == null) return null;
        // The index is clamped into 0..length, so -3 inserts at the front and 99 appends to "abc".
        // For example, inserting "w_200/" at 9 in "a/upload/b" gives "a/upload/w_200/b".
        int at = Math.max(0, Math.min(index, text.length()));
        return text.substring(0, at) + insert + text.substring(at);
    }

    /**
     * Alias of insertString, with the same clamping of the index.
     */
    public static String applyUrlTransformation(String url, String transformation, int index) {
        return insertString(url, transformation, index);
    }

    // ---- YouTube ----

    /** The 11-character id of a YouTube watch/short/embed/youtu.be URL; the text itself if it is none. */
    public static String getYoutubeVideoId(String url) {
        if (url == null) return null;
        Matcher matcher = YOUTUBE_ID.matcher(url);
        // Only the first match is used. With no match the trimmed text is returned, so a bare id
        // passes through, and so does any other text.
        return matcher.find() ? matcher.group(1) : url.trim();
    }

    /**
     * Both are aliases of getYoutubeVideoId.
     */
    public static String getVideoId(String url) {
        return getYoutubeVideoId(url);
    }

    public static String extractVideoId(String url) {
        return getYoutubeVideoId(url);
    }

    // ---- phone numbers ----

    /** The dialing code (without "+") of the SIM's or network's country; India's when unknown. */
    public static String getCountryCode(Context context) {
        String iso = null;
        // The SIM's country is tried first and the network's only when the SIM reports none. Both
        // are lower-case ISO codes, which is why they are upper-cased before the lookup.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            iso = manager.getSimCountryIso();
            if (TextUtils.isEmpty(iso)) iso = manager.getNetworkCountryIso();
        }
        if (!TextUtils.isEmpty(iso)) {
            for (String entry : DIALING_CODES) {
                // Appending ":" makes the match exact on the whole country code, so "in" matches
                // only the "IN:" entry.
                if (entry.startsWith(iso.toUpperCase(Locale.ENGLISH) + ":")) return entry.substring(entry.indexOf(':') + 1);
            }
        }
        // This is reached when there is no telephony service, no country code, or a country
        // missing from DIALING_CODES.
        return "91";
    }

    /** The number with the country code in front, unless it already has one ("+" or the code). */
    public static String addCountryCode(String mobile, String countryCode) {
        if (mobile == null) return null;
        if (mobile.startsWith("+")) return mobile;
        // A number starting with the code counts as already prefixed only when it is longer than
        // ten characters. With "91", "919845012345" is kept, but the ten-digit "9123456789" still
        // gets "91" in front.
        return mobile.startsWith(countryCode) && mobile.length() > 10 ? mobile : countryCode + mobile;
    }

    /** Digits only, with the country code in front of a local number, e.g. "+91 98450-12345" -> "919845012345". */
    public static String normalizeMobileNumber(String mobile, String countryCode) {
        if (mobile == null) return null;
        // Every non-digit is removed, including a leading "+", so the code check in addCountryCode
        // decides. One leading zero is dropped: "09845012345" becomes "9845012345" and then
        // "919845012345".
        String digits = mobile.replaceAll("[^0-9]", "");
        if (digits.startsWith("0")) digits = digits.substring(1);
        return addCountryCode(digits, countryCode);
    }

    // ---- app ----

    public static String getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The long version code is read on API level 28 and up; lower levels read the int
            // versionCode field.
            return String.valueOf(Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, the version code is "0".
            return "0";
        }
    }

    /** The id of this app's organization. */
    public static String getIdAsString(Context context) {
        // Read from a string resource, so it is fixed for each build.
        return context.getString(R.string.valmera_org_id);
    }

    /** The body of a signed upload URL request: the file extension, how many URLs, and whether public. */
    public static JsonObject createSignedUrlRequest(String extension, int count, boolean isPublic) {
        // The property names are the keys of the request body; FileUploadTask sends a count of 1
        // for a single file.
        JsonObject request = new JsonObject();
        request.addProperty("extension", extension);
        request.addProperty("count", count);
        request.addProperty("isPublic", isPublic);
        return request;
    }
}
