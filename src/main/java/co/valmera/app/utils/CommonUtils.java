/*
 * Static helpers in a class that cannot be instantiated: progress dialogs, toasts and snackbars,
 * intents for dialing, SMS, email, sharing and web pages, clipboard writes, day lists for a
 * calendar strip, number, byte and duration formatting, and drawable lookup by API level. The only
 * shared state is the static progressDialog. showProgressDialog replaces it and
 * dismissProgressDialog clears it, while createProgressDialog returns a separate dialog that the
 * caller must dismiss. Several methods near the end simply delegate to the ones above them.
 */
package co.valmera.app.utils;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import co.valmera.app.data.model.attendance.AttendanceItem;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.calendarview.VerticalDayModelSelected;
import co.valmera.app.ui.common.aboutus.CommonWebViewActivity;
import co.valmera.se.R;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import permissions.runtime.PermissionType;

public final class CommonUtils {

    /**
     * Holds at most one dialog at a time; showProgressDialog replaces it and dismissProgressDialog
     * clears it.
     */
    private static ProgressDialog progressDialog = null;

    private CommonUtils() {
    }

    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        // show() runs before setContentView so the dialog first builds its own content, and the
        // custom progress_dialog layout then replaces it.
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.progress_dialog);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static void showProgressDialog(Context context, String message, String title) {

        // Any earlier dialog is dismissed first, so repeated calls never stack spinners.
        if (progressDialog != null) {
            dismissProgressDialog();
        }

        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            if (title != null) {
                progressDialog.setTitle(title);
            }
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        } catch (Exception e) {
            AppLogger.e("Progress Dialog", e.getMessage());
        }
    }

    public static void dismissProgressDialog() {
        // The reference is cleared whether or not the dialog was showing or its dismissal threw.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                AppLogger.e("Progress Dialog", e.getMessage());
            } finally
            {
                progressDialog = null;
            }
        }
        progressDialog = null;
    }

    public static void showSnackbar(Context context, View coordinatorLayout, String message) {
        // A null anchor view makes this a no-op; otherwise the message text is recoloured white
        // through the Material snackbar_text view.
        if (coordinatorLayout != null) {
            Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_SHORT);
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(context, R.color.white));
            snackbar.show();
        }
    }

    public static void showToast(Context context, String message) {
        if (context != null)
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns one PermissionType per input string, in the same order; an empty argument list gives
     * an empty array.
     */
    public static PermissionType[] parseAll(String... strings) {
        PermissionType[] permissions = new PermissionType[strings.length];
        for (int i = 0; i < strings.length; i++) {
            permissions[i] = PermissionType.fromString(strings[i]);
        }
        return permissions;
    }

    /**
     * Formats the current moment with the given pattern in the device's default locale.
     */
    public static String formatCurrentDate(String format) {
        DateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return dateFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * Each copy is whatever the item's clone() returns. Items whose clone throws
     * CloneNotSupportedException are left out, so the result can be shorter than the input.
     */
    public static ArrayList<AttendanceItem> cloneAttendanceList(ArrayList<AttendanceItem> originalList) {
        ArrayList<AttendanceItem> cloned = new ArrayList<>();
        for (AttendanceItem item : originalList) {
            try {
                cloned.add((AttendanceItem) item.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return cloned;
    }

    public static ArrayList<BatchList> cloneBatchList(ArrayList<BatchList> originalList) {
        ArrayList<BatchList> cloned = new ArrayList<>();
        for (BatchList item : originalList) {
            try {
                cloned.add((BatchList) item.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return cloned;
    }

    public static void copyToClipboard(Context context, String text) {
        // Null or empty text is ignored silently, and no toast is shown.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        try {
            // Before Honeycomb only the older text ClipboardManager exists; later versions store a
            // plain-text ClipData.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("copied text", text));
            }
            Toast.makeText(context, "Copied to Clipboard", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dialPhone(Context context, String phone) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);

            // A number longer than ten characters that starts with "91" gets a leading "+":
            // "919876543210" becomes "+919876543210", while "9876543210" is left unchanged.
            if (phone.length() > 10 && phone.startsWith("91")) {
                phone = "+" + phone;
            }

            intent.setData(Uri.parse("tel:" + phone));

            // If no app can dial, nothing happens and no message is shown; a null phone throws
            // inside the try and triggers the error toast.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(context, "Error calling !!");
        }
    }

    public static void sendSms(Context context, String phone) {
        try {
            Uri uri = Uri.parse("smsto:" + phone);
            // Unlike dialPhone, there is no resolve check, so a missing SMS app surfaces as a
            // caught exception and the error toast.
            context.startActivity(new Intent(Intent.ACTION_SENDTO, uri));
        } catch (Exception e) {
            e.printStackTrace();
            showToast(context, "Error sending SMS !!");
        }
    }

    public static boolean isValidFileSize(File file) {
        // Integer division gives whole kilobytes, and both bounds are exclusive: 1500 bytes gives
        // 1, which is rejected, while 2048 bytes gives 2, which is accepted.
        long fileSize = file.length() / 1024;
        return fileSize > 1 && fileSize < 40000;
    }

    /**
     * Builds 2*noOfDays+1 unselected entries. The first noOfDays entries are the days before the
     * given calendar's date, then comes today from the system clock, then the noOfDays days after
     * today. For noOfDays=3 and a calendar on the 10th, the first loop adds the 7th, 8th and 9th.
     * The caller's calendar is moved and is left on the day before its starting date.
     */
    public static ArrayList<VerticalDayModelSelected> buildDayList(Calendar calendar, int noOfDays) {

        SimpleDateFormat dayFormat = new SimpleDateFormat("EEE", Locale.US);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat monthName = new SimpleDateFormat("MMM", Locale.US);

        ArrayList<VerticalDayModelSelected> items = new ArrayList<>();

        for (int i = 0; i < noOfDays; i++) {
            if (i == 0) {
                // The first step jumps back noOfDays, and each later step moves forward one day,
                // so the loop ends one day short of the starting date.
                calendar.add(Calendar.DATE, -noOfDays);
            } else {
                calendar.add(Calendar.DATE, 1);
            }
            items.add(new VerticalDayModelSelected(dayFormat.format(calendar.getTime()), calendar.get(Calendar.DAY_OF_MONTH),
                    dateFormat.format(calendar.getTime()), monthName.format(calendar.getTime()), false));
        }

        Calendar tempCal = Calendar.getInstance();
        items.add(new VerticalDayModelSelected(dayFormat.format(tempCal.getTime()), tempCal.get(Calendar.DAY_OF_MONTH),
                dateFormat.format(tempCal.getTime()), monthName.format(tempCal.getTime()), false));

        for (int i = 0; i < noOfDays; i++) {
            tempCal.add(Calendar.DATE, 1);
            items.add(new VerticalDayModelSelected(dayFormat.format(tempCal.getTime()), tempCal.get(Calendar.DAY_OF_MONTH),
                    dateFormat.format(tempCal.getTime()), monthName.format(tempCal.getTime()), false));
        }

        return items;
    }

    /**
     * Walks the same past days as buildDayList, skipping any before startDate. It then continues
     * day by day from the calendar's position up to today, and includes today. Each entry is
     * marked selected when its yyyy-MM-dd string is in idList. With the calendar on today (the
     * 10th) and noOfDays=3, it yields the 7th, 8th and 9th (minus any before startDate), then the
     * 10th. With noOfDays=0 and a calendar on today, it returns an empty list.
     */
    public static ArrayList<VerticalDayModelSelected> buildDayListWithSelection(Calendar calendar, int noOfDays, ArrayList<String> idList, Date startDate) {

        SimpleDateFormat dayFormat = new SimpleDateFormat("EEE", Locale.US);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat monthName = new SimpleDateFormat("MMM", Locale.US);

        ArrayList<VerticalDayModelSelected> items = new ArrayList<>();

        for (int i = 0; i < noOfDays; i++) {
            if (i == 0) {
                calendar.add(Calendar.DATE, -noOfDays);
            } else {
                calendar.add(Calendar.DATE, 1);
            }
            // The calendar has already moved before this check, so skipped days still advance the
            // walk.
            if (calendar.getTime().before(startDate)) {
                continue;
            }
            items.add(new VerticalDayModelSelected(dayFormat.format(calendar.getTime()), calendar.get(Calendar.DAY_OF_MONTH),
                    dateFormat.format(calendar.getTime()), monthName.format(calendar.getTime()), idList.contains(dateFormat.format(calendar.getTime()))));
        }

        // Stops once the calendar reaches today's date and adds at most noOfDays+1 days; startDate
        // is not checked in this loop.
        for (int i = 0; i < (noOfDays + 1); i++) {
            if (dateFormat.format(calendar.getTimeInMillis()).equals(dateFormat.format(Calendar.getInstance().getTimeInMillis()))) {
                break;
            }
            calendar.add(Calendar.DATE, 1);
            items.add(new VerticalDayModelSelected(dayFormat.format(calendar.getTime()), calendar.get(Calendar.DAY_OF_MONTH),
                    dateFormat.format(calendar.getTime()), monthName.format(calendar.getTime()), idList.contains(dateFormat.format(calendar.getTime()))));
        }
        return items;
    }

    public static void openWebUrl(Context context, String url) {
        // A null URL shows an error toast instead of starting the web view.
        if (url == null) {
            Toast.makeText(context, "Error loading!!", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent i = new Intent(context, CommonWebViewActivity.class);
        // The URL travels to CommonWebViewActivity under the extra key "PARAM_URL".
        i.putExtra("PARAM_URL", url);
        context.startActivity(i);
    }

    public static void sendEmail(Context context, String emailId) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // The recipient comes only from the mailto URI; EXTRA_EMAIL carries a single empty string.
        emailIntent.setData(Uri.parse("mailto:" + emailId));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
        if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(emailIntent);
        } else {
            Toast.makeText(context, "Email App is not installed", Toast.LENGTH_SHORT).show();
        }
    }

    private static Locale getIndiaLocale() {
        return new Locale("en", "IN");
    }

    public static NumberFormat getCurrencyFormat() {
        // Uses the en-IN locale with no fraction digits, so amounts are rounded to whole units
        // under NumberFormat's default half-even rounding: 2.5 gives 2 and 3.5 gives 4.
        NumberFormat formatter = NumberFormat.getCurrencyInstance(getIndiaLocale());
        formatter.setMaximumFractionDigits(0);
        return formatter;
    }

    public static NumberFormat getNumberFormat() {
        NumberFormat formatter = NumberFormat.getNumberInstance(getIndiaLocale());
        formatter.setMaximumFractionDigits(0);
        return formatter;
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Grants read and write URI permission to the receiving app along with the plain-text
        // extra.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(intent, 0);
        // If any matching activity's package contains one of the two listed package names, the
        // intent is pinned to that package; otherwise normal resolution picks the target.
        for (ResolveInfo info : matches) {
            if (info.activityInfo.packageName.toLowerCase().contains("com.facebook.katana") || info.activityInfo.packageName.toLowerCase().contains("com.facebook.lite")) {
                intent.setPackage(info.activityInfo.packageName);
                break;
            }
        }
        context.startActivity(intent);
    }

    public static Drawable getDrawableCompat(int id, Context context) {
        Drawable drawable;
        // Below Lollipop, ContextCompat is used; from Lollipop on, the resource is loaded with a
        // null theme.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            try {
                drawable = ContextCompat.getDrawable(context, id);
            } catch (Exception e) {
                drawable = ContextCompat.getDrawable(context, id);
            }
        } else {
            drawable = context.getResources().getDrawable(id, null);
        }
        return drawable;
    }

    public static Drawable getDrawableWithTheme(int id, Context context) {
        Drawable drawable;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Below Lollipop, the resource is built as a VectorDrawableCompat with the
                // context's theme, and ContextCompat is used if that throws.
                drawable = VectorDrawableCompat.create(context.getResources(), id,
                        context.getTheme());
            } catch (Exception e) {
                drawable = ContextCompat.getDrawable(context, id);
            }
        } else {
            drawable = context.getResources().getDrawable(id, null);
        }
        return drawable;
    }

    public static void logException(Exception e) {
        // Reports the exception to Crashlytics as a non-fatal issue.
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    public static long parseDurationMillis(String videoLength) {
        long ms = 0;
        if (TextUtils.isEmpty(videoLength)) {
            return ms;
        } else {
            // Input without a colon yields 0. Otherwise the first three fields are read as hours,
            // minutes and seconds: "01:02:03" gives 3600000 + 120000 + 3000 = 3723000 ms. Fewer
            // than three fields throw an index exception, and a non-numeric field throws
            // NumberFormatException.
            if (videoLength.contains(":")) {
                String[] timings = videoLength.split(":");
                ms = (long) (Integer.parseInt(timings[0]) * 60 * 60 * 1000) + (Integer.parseInt(timings[1]) * 60 * 1000) + (Integer.parseInt(timings[2]) * 1000);
            }
        }
        return ms;
    }

    /**
     * Unlike copyToClipboard, there is no empty check and no toast; the label is always written.
     */
    public static void copyChatLabel(Context context, String label){
        android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("CHAT_CP_LABEL", label));
    }

    public static Boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, and that is the
            // only false path; the result is a boxed Boolean.
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static long getAvailableStorageBytes() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize, availableBlocks;

        // API 18 and later use the long getters; older versions fall back to the int versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }


        // Free space is available blocks times block size on the external storage volume.
        return blockSize * availableBlocks;
    }

    public static String formatBytes(long oBytes) {
        final String[] units = new String[]{"KB", "MB", "GB"};

        String suffix = null;
        long b = oBytes;
        // Each step divides by 1024 with truncation. For example, 5,000,000 bytes gives 4882 KB
        // and then 4 MB, or "4MB"; 3 GiB goes KB, then MB (3072), then GB (3), giving "3GB".
        // Values under 1024 get no suffix.
        if (b >= 1024) {
            b /= 1024;
            suffix = units[0];

            if (b >= 1024) {
                b /= 1024;
                suffix = units[1];
            }

            if (b > 1024) {
                b /= 1024;
                suffix = units[2];
            }
        }

        StringBuilder sb = new StringBuilder(Long.toString(b));
        // Commas are inserted every three digits from the right: "1000" becomes "1,000", and
        // "4882" becomes "4,882".
        for (int i = sb.length() - 3; i > 0; i -= 3)
            sb.insert(i, ',');
        if (suffix != null)
            sb.append(suffix);

        return sb.toString();
    }

    public static File resolveFile(Context context, File fileToSave) {
        // Returns the given file unchanged; the context is not used.
        return fileToSave;
    }

    /**
     * Delegates to getDrawableCompat, so the API-level rules above apply.
     */
    public static Drawable getDrawable(int id, Context context) {
        return getDrawableCompat(id, context);
    }

    /** Now, formatted with the pattern in the device locale. */
    public static String getCurrentDate(String format) {
        return formatCurrentDate(format);
    }

    /**
     * Delegates to parseAll.
     */
    public static permissions.runtime.PermissionType[] getPermissionEnums(String... permissions) {
        return parseAll(permissions);
    }

    /**
     * Delegates to resolveFile, so the same file comes back.
     */
    public static File prepareFileForUpload(Context context, File file) {
        return resolveFile(context, file);
    }
}
