/*
 * Builds share texts and starts the Android intents that send them. The coupon methods compose a
 * text with couponText and hand it to WhatsAppHelper. WhatsAppHelper sends ACTION_SEND either to
 * WhatsApp alone or through the system chooser, falling back to the chooser when WhatsApp is
 * missing. sendWhatsAppMessage instead opens a chat link with ACTION_VIEW. Both classes are lazily
 * created singletons without fields, and the two enums only carry codes.
 */
package co.valmera.app.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * Sharing text (coupons, batch invitations, course links) through WhatsApp or the system chooser,
 * and the type codes of videos and batches shared with the server.
 */
public class ShareUtils {

    private static final String WHATSAPP_PACKAGE = "com.whatsapp";
    private static ShareUtils instance;

    /** The type of a video resource as the server names it. */
    public enum VideoType {
        /**
         * Each constant's type string equals its name, so getType and name() give the same text.
         */
        YOUTUBE_HTML("YOUTUBE_HTML"),
        YOUTUBE_EXO("YOUTUBE_EXO"),
        YOUTUBE_LIVE("YOUTUBE_LIVE"),
        YOUTUBE_NEW("YOUTUBE_NEW");

        private final String type;

        VideoType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /** The kind of batch a batch list is asked for. */
    public enum BatchType {
        /**
         * getValue gives 1 or 2, unlike ordinal(), which gives 0 or 1.
         */
        OFFLINE(1),
        ONLINE(2);

        private final int value;

        BatchType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static synchronized ShareUtils getInstance() {
        if (instance == null) instance = new ShareUtils();
        return instance;
    }

    /** A coupon's share text: the offer, the code to use, then the app's store link. */
    private static String couponText(String message, String offerLabel, String couponCode) {
        // Empty parts are left out. Label 'Flat 20% off' with code 'SAVE20' gives two lines and
        // then the message; with neither, the text is the message alone.
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(offerLabel)) text.append(offerLabel).append('\n');
        if (!TextUtils.isEmpty(couponCode)) text.append("Use coupon code ").append(couponCode).append('\n');
        return text.append(message).toString();
    }

    public void share(Context context, String message, String offerLabel, String couponCode) {
        WhatsAppHelper.getInstance().shareFallback(couponText(message, offerLabel, couponCode), context);
    }

    public void shareOnWhatsApp(Context context, String message, String offerLabel, String couponCode) {
        WhatsAppHelper.getInstance().shareOnWhatsApp(couponText(message, offerLabel, couponCode), context);
    }

    /** Opens a WhatsApp chat with the number (digits, with country code), the text typed in. */
    public void sendWhatsAppMessage(Context context, String phoneNumber, String text) {
        // Everything but digits is removed, so '+12 345-678' becomes '12345678'. A null number
        // leaves the link without one.
        String number = phoneNumber == null ? "" : phoneNumber.replaceAll("[^0-9]", "");
        // The text is percent-encoded for the query, and the query is left off entirely when the
        // text is empty.
        Uri uri = Uri.parse("https://wa.me/" + number + (TextUtils.isEmpty(text) ? "" : "?text=" + Uri.encode(text)));
        // NEW_TASK lets a non-activity context, such as the application, start the activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CommonUtils.showToast(context, "No app found to open WhatsApp");
        }
    }

    public static class WhatsAppHelper {

        private static WhatsAppHelper instance;

        public static synchronized WhatsAppHelper getInstance() {
            if (instance == null) instance = new WhatsAppHelper();
            return instance;
        }

        /** Course validity units by their id: 1 day(s), 2 month(s), 3 year(s). */
        public HashMap<Integer, String> getExpiryTypes() {
            // A new map is built on each call, so callers may change it without affecting others.
            HashMap<Integer, String> types = new HashMap<>();
            types.put(1, "Day(s)");
            types.put(2, "Month(s)");
            types.put(3, "Year(s)");
            return types;
        }

        /** Shares text to the given app, or through the chooser when no package is given. */
        public void shareText(Context context, String text, String packageName) {
            Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
            // With a package, the intent goes only to that app. Without one, the chooser wraps it
            // so the user picks an app.
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            } else {
                intent = Intent.createChooser(intent, "Share via");
            }
            // The flag is added after wrapping, so it lands on the intent that is actually
            // started.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // A missing target app falls back to the chooser. The fallback passes no package,
                // so a second failure can only show the toast and never loops.
                if (!TextUtils.isEmpty(packageName)) {
                    shareFallback(text, context);
                } else {
                    CommonUtils.showToast(context, "No app found to share with");
                }
            }
        }

        /** Shares to WhatsApp; without WhatsApp, through the chooser. */
        public void shareOnWhatsApp(String text, Context context) {
            shareText(context, text, WHATSAPP_PACKAGE);
        }

        public void shareMessage(String text, Context context) {
            shareOnWhatsApp(text, context);
        }

        public void shareFallback(String text, Context context) {
            shareText(context, text, null);
        }
    }
}
