/*
 * Static view helpers. They convert between dp and pixels and load remote and local images with
 * placeholder, error or initials fallbacks. Others apply colours parsed from strings with a
 * fallback colour, enable a view tree, detect an ellipsized last line and read a deeplink model
 * from JSON. Remote images go through Glide, whose requests follow the view's context, or through
 * the Universal Image Loader singleton, which must already be initialised with a configuration.
 * The initials avatar from createInitialsDrawable doubles as the placeholder in
 * loadImageWithAvatarFallback, and the last three methods forward to other loaders here.
 */
package co.valmera.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.se.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Reads system display metrics rather than a context's and scales by densityDpi/160 without
     * rounding: at 480 dpi, 300 px gives 100 dp.
     */
    public static float pxToDp(float px) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return px / (metrics.densityDpi / 160f);
    }

    /**
     * Multiplies by the system density and rounds to the nearest pixel: 10 dp at density 2.75
     * gives 27.5, rounded to 28.
     */
    public static int dpToPx(float dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(dp * displayMetrics.density);
    }

    /**
     * Unlike dpToPx, uses the given context's metrics and returns an unrounded float: 16 dp at 420
     * dpi gives 16 * 2.625 = 42.0.
     */
    public static float dpToPxForContext(float dp, Context context) {
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    /**
     * Glide loads the URL into the circular view, showing the grey user icon while loading and
     * when loading fails.
     */
    public static void loadCircleImage(CircularImageView imageView, String imageUrl, String grade) {
        Glide
                .with(imageView.getContext())
                .load(imageUrl)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_user_grey)
                        .error(R.drawable.ic_user_grey))
                .into(imageView);
    }

    /**
     * Same request as loadCircleImage, with the grey user icon as placeholder and error image.
     */
    public static void loadCircleImageDefault(CircularImageView imageView, String imageUrl) {
        Glide
                .with(imageView.getContext())
                .load(imageUrl)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_user_grey)
                        .error(R.drawable.ic_user_grey))
                .into(imageView);
    }

    /**
     * Shows the initials avatar at once, or the logo when none could be built, then lets Glide
     * replace it with the loaded image. Any exception is printed, leaving whatever drawable was
     * already set.
     */
    public static void loadImageWithAvatarFallback(ImageView imageView, String imageUrl, String name) {
        try {
            com.amulyakhare.textdrawable.TextDrawable avatarDrawable = createInitialsDrawable(name);
            if (avatarDrawable != null) {
                imageView.setImageDrawable(avatarDrawable);
            } else {
                imageView.setImageResource(R.drawable.ic_logo);
            }
            // The avatar is also the placeholder; the image is centre-cropped and then cut to a
            // circle. DiskCacheStrategy.ALL caches both source and transformed result, HIGH
            // priority moves the request ahead of normal ones, and dontAnimate skips the fade-in.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(avatarDrawable)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.CircleCrop());

            Glide
                    .with(imageView.getContext())
                    .load(imageUrl)
                    .apply(requestOptions)
                    .into(imageView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The caller's drawable serves as placeholder and error image; a failure while starting the
     * request is logged to Logcat and Crashlytics rather than thrown.
     */
    public static void loadCircleImageWithPlaceholder(CircularImageView imageView, String imageUrl, Drawable placeholderDrawable) {
        try {
            Glide
                    .with(imageView.getContext())
                    .load(imageUrl)
                    .apply(new RequestOptions()
                            .placeholder(placeholderDrawable)
                            .error(placeholderDrawable))
                    .into(imageView);
        } catch (Exception e) {
            Log.e("VIEW_UTILS", e.getMessage());
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    /**
     * Same request as loadCircleImageWithPlaceholder for any ImageView, but with no catch, so
     * exceptions reach the caller.
     */
    public static void loadImageWithPlaceholder(ImageView imageView, String imageUrl, Drawable placeholderDrawable) {
        Glide
                .with(imageView.getContext())
                .load(imageUrl)
                .apply(new RequestOptions()
                        .placeholder(placeholderDrawable)
                        .error(placeholderDrawable))
                .into(imageView);
    }

    /**
     * Loads into a custom target instead of the view itself and sets the drawable as the
     * container's background; on failure the background becomes the white colour resource. The
     * no-argument SimpleTarget asks for the image's original size, since no view is measured.
     */
    public static void loadBackgroundImage(final RelativeLayout container, String imageUrl) {
        Glide
                .with(container.getContext())
                .load(imageUrl)
                .into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                        container.setBackground(resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        container.setBackgroundColor(ContextCompat.getColor(container.getContext(), R.color.white));
                    }
                });
    }

    public static void loadImageWithFallbackDrawable(ImageView imageView, String imageUrl, com.amulyakhare.textdrawable.TextDrawable fallbackDrawable) {
        try {
            Glide
                    .with(imageView.getContext())
                    .load(imageUrl)
                    .apply(new RequestOptions()
                            .placeholder(fallbackDrawable)
                            .error(fallbackDrawable))
                    .into(imageView);

        } catch (Exception e) {
            Log.e("VIEW_UTILS", e.getMessage());
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    /**
     * Uses Universal Image Loader with memory and disk caching. A non-null resource id supplies
     * the drawable shown while loading and on failure. For an empty or null URL nothing is
     * requested: the placeholder, or the logo when there is none, is set directly.
     */
    public static void loadImageWithDrawableFallback(final ImageView imageView, final String imageUrl, final Integer imagePlaceholderResourceId) {

        try {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            // The chained calls set the cache flags on builder itself; the object built here is
            // discarded, and the later build still carries those flags.
            builder.cacheOnDisk(true).cacheInMemory(true).build();
            if (imagePlaceholderResourceId != null) {
                builder.showImageOnLoading(ContextCompat.getDrawable(imageView.getContext(), imagePlaceholderResourceId));
                builder.showImageOnFail(ContextCompat.getDrawable(imageView.getContext(), imagePlaceholderResourceId));
            }
            final DisplayImageOptions options = builder.build();

            if (TextUtils.isEmpty(imageUrl)) {
                if (imagePlaceholderResourceId == null)
                    imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), R.drawable.ic_logo));
                else
                    imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), imagePlaceholderResourceId));
            } else {
                // The retry passes no listener, so a second failure ends there: each call makes at
                // most two attempts.
                ImageLoader.getInstance().displayImage(imageUrl, imageView, options, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        // retry the same image once
                        ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    }

                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the view for an empty or null URL and makes it visible before loading otherwise; any
     * exception also leaves it hidden.
     */
    public static void loadImageHideIfEmpty(ImageView imageView, String imageUrl) {
        try {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheOnDisk(true).cacheInMemory(true).build();
            DisplayImageOptions options = builder.build();
            if (TextUtils.isEmpty(imageUrl)) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
            }
        } catch (Exception e) {
            imageView.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Despite its name, the third parameter is a Drawable; it, or the logo when null, is set at
     * once. For a non-empty URL the drawable now shown becomes both placeholder and error image,
     * so the view keeps it if loading fails. asBitmap decodes a single Bitmap, so an animated
     * image shows one frame.
     */
    public static void loadGlideImageOrDefault(ImageView imageView, String imageUrl, Drawable imagePlaceholderResourceId) {
        try {
            if (imagePlaceholderResourceId != null) {
                imageView.setImageDrawable(imagePlaceholderResourceId);
            } else {
                imageView.setImageResource(R.drawable.ic_logo);
            }

            if (!TextUtils.isEmpty(imageUrl)) {
                Drawable shown = imageView.getDrawable();
                Glide
                        .with(imageView.getContext())
                        .asBitmap()
                        .load(imageUrl)
                        .apply(new RequestOptions().placeholder(shown).error(shown))
                        .into(imageView);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // initials of at most the first two words, coloured by the name
    public static com.amulyakhare.textdrawable.TextDrawable createInitialsDrawable(String data) {
        // Blank input falls back to "X": null and "" are replaced before trimming, and
        // whitespace-only text trims to empty so name keeps "X". Otherwise the first letters of up
        // to two whitespace-separated words are upper-cased: "  ada  lovelace king " gives "AL".
        // The colour is chosen from the trimmed name, so the same name gets the same colour. Any
        // exception returns null.
        String initials = "";
        String name = "X";
        try {
            if (data == null || data.equals("")) {
                data = name;
            }

            data = data.trim();
            if (!TextUtils.isEmpty(data)) {
                name = data;
            }

            // Splitting the trimmed, non-empty name yields no empty pieces, so substring(0, 1)
            // always has a character to take.
            String[] nameSplits = name.split("\\s+");
            for (int i = 0; i < nameSplits.length && i < 2; i++) {
                String namePiece = nameSplits[i];
                initials += namePiece.substring(0, 1).toUpperCase();
            }
            int color = com.amulyakhare.textdrawable.util.ColorGenerator.MATERIAL.getColor(name);
            return com.amulyakhare.textdrawable.TextDrawable.builder().buildRound(initials, color);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same round initials badge as createInitialsDrawable, but coloured by the caller's string
     * through Color.parseColor. Null or "" becomes "X P", giving "XP". An unparseable colour, or
     * whitespace-only input, which trims to one empty piece with no first character, ends in the
     * catch and returns null.
     */
    public static com.amulyakhare.textdrawable.TextDrawable createInitialsDrawableWithColor(String data, String color) {
        String initials = "";
        String name = "X P";
        try {
            if (data == null || data.equals("")) {
                data = name;
            }

            data = data.trim();

            String[] nameSplits = data.split("\\s+");
            for (int i = 0; i < nameSplits.length && i < 2; i++) {
                String namePiece = nameSplits[i];
                initials += namePiece.substring(0, 1).toUpperCase();
            }
            return com.amulyakhare.textdrawable.TextDrawable.builder().buildRound(initials, Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void loadLocalImage(ImageView imageView, String absolutePath) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_logo)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .build();

        ImageLoader.getInstance().displayImage("file://" + absolutePath, imageView, options);
    }

    /**
     * Same local load as loadLocalImage without a loading image; exceptions are printed instead of
     * thrown.
     */
    public static void loadLocalCircleImage(CircularImageView imageView, String absolutePath) {
        try {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .build();

            ImageLoader.getInstance().displayImage("file://" + absolutePath, imageView, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the tree depth-first and sets the flag on every descendant; parent itself keeps its
     * own enabled state.
     */
    public static void setViewGroupEnabled(ViewGroup parent, boolean enabled) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            child.setEnabled(enabled);

            if (child instanceof ViewGroup) {
                setViewGroupEnabled((ViewGroup) child, enabled);
            }
        }
    }

    /**
     * Only the last laid-out line is checked, where truncation by maxLines appears. Before the
     * first layout pass getLayout() is null and the result is false, so call this after layout.
     */
    public static boolean isTextEllipsized(TextView textView) {
        Layout layout = textView.getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines > 0) {
                int ellipsisCount = layout.getEllipsisCount(lines - 1);
                if (ellipsisCount > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Falls back to defaultColor when primaryColor is null or not accepted by Color.parseColor;
     * defaultColor is parsed outside any catch, so it must be valid.
     */
    public static void setTextColorSafe(TextView textView, String primaryColor, String defaultColor) {
        try {
            textView.setTextColor(Color.parseColor(primaryColor));
        } catch (Exception e) {
            textView.setTextColor(Color.parseColor(defaultColor));
        }
    }

    public static void setDrawableTintAndBackground(Drawable drawable, View view, String primaryColor, String defaultColor) {
        try {
            // mutate() gives this drawable its own state, so the SRC_IN tint, which recolours
            // opaque pixels and keeps their alpha, does not reach other drawables loaded from the
            // same resource.
            drawable.mutate().setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN);
            view.setBackground(drawable);
        } catch (Exception e) {
            Log.d(" check default color", "setDrawableColorFilter: " + defaultColor);
            drawable.mutate().setColorFilter(Color.parseColor(defaultColor), PorterDuff.Mode.SRC_IN);
            view.setBackground(drawable);

        }
    }

    /**
     * Same fallback rule as setTextColorSafe, applied to the background colour.
     */
    public static void setBackgroundColorSafe(View view, String primaryColor, String defaultColor) {
        try {
            view.setBackgroundColor(Color.parseColor(primaryColor));
        } catch (Exception e) {
            view.setBackgroundColor(Color.parseColor(defaultColor));
        }
    }

    /**
     * Same fallback rule, applied as the image's colour filter.
     */
    public static void setImageTintSafe(ImageView view, String primaryColor, String defaultColor) {
        try {
            view.setColorFilter(Color.parseColor(primaryColor));
        } catch (Exception e) {
            view.setColorFilter(Color.parseColor(defaultColor));
        }
    }

    /**
     * A null drawable is ignored. No mutate() is called, so drawables sharing state with this one
     * receive the tint too.
     */
    public static void tintDrawable(Drawable drawable, int tintColor) {
        if (drawable == null)
            return;
        drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * getString throws for a missing key and fields are set in order, so the first missing key
     * stops filling: without "paramTwo", only screen and paramOne are set. The model is returned
     * either way; a null jsonObject still throws, since only JSONException is caught.
     */
    public static DeeplinkModel parseDeeplinkModel(JSONObject jsonObject) {
        DeeplinkModel deeplinkModel = new DeeplinkModel();
        try {
            deeplinkModel.setScreen(jsonObject.getString("screen"));
            deeplinkModel.setParamOne(jsonObject.getString("paramOne"));
            deeplinkModel.setParamTwo(jsonObject.getString("paramTwo"));
            deeplinkModel.setParamThree(jsonObject.getString("paramThree"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deeplinkModel;
    }

    public static void loadImage(ImageView imageView, String imageUrl, Drawable placeholderDrawable) {
        loadImageWithPlaceholder(imageView, imageUrl, placeholderDrawable);
    }

    public static void loadImageWithListener(ImageView imageView, String imageUrl, com.amulyakhare.textdrawable.TextDrawable fallbackDrawable) {
        loadImageWithFallbackDrawable(imageView, imageUrl, fallbackDrawable);
    }

    /**
     * Forwards to loadImageWithAvatarFallback, so the initials of name show until the image
     * arrives.
     */
    public static void loadImageWithInitials(ImageView imageView, String imageUrl, String name) {
        loadImageWithAvatarFallback(imageView, imageUrl, name);
    }
}
