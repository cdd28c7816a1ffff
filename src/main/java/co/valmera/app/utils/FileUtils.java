/*
 * Static helpers that sort file extensions into kinds, pick an icon drawable for an extension, map
 * a dotless extension to a MIME type, check a file's size, strip or extract extensions, and hand a
 * file to another app through a content URI and an ACTION_VIEW intent. The methods share no state.
 * The extension checks follow different input rules. The document, PDF and audio/video checks
 * compare whole strings, ignore case and expect a leading dot. The image, GIF and icon checks also
 * accept fragments, compared case-sensitively. getMimeType wants a dotless extension like the ones
 * getFileExtension and getExtension return.
 */
package co.valmera.app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import co.valmera.se.R;

import java.io.File;

public class FileUtils {

    /**
     * Needs a non-null ext that includes its dot: "docx" returns false, while ".DOCX" returns true
     * because every comparison ignores case.
     */
    public static boolean isDocumentExtension(String ext) {
        if (ext.equalsIgnoreCase(".doc") || ext.equalsIgnoreCase(".docx") || ext.equalsIgnoreCase(".ppt") || ext.equalsIgnoreCase(".pptx") || ext.equalsIgnoreCase(".xls") || ext.equalsIgnoreCase(".xlsx") || ext.equalsIgnoreCase(".pdf") || ext.equalsIgnoreCase(".txt")) {
            return true;
        }
        return false;
    }

    /**
     * Same convention as isDocumentExtension: ".PDF" matches, "pdf" does not.
     */
    public static boolean isPdfExtension(String ext){
        return ext.equalsIgnoreCase(".pdf");
    }

    // also accepts a part of a known extension, e.g. ".jp"
    public static boolean isImageExtension(String ext) {
        // The equalsIgnoreCase checks accept a full extension in any case, but the contains checks
        // are case-sensitive, so ".JPG" passes through the first group while ".JP" fails; "pn" or
        // "jpe" pass because they occur inside ".png" or ".jpeg".
        if (ext.equalsIgnoreCase(".jpg") || ext.equalsIgnoreCase(".jpeg") || ext.equalsIgnoreCase(".png") || ".jpg".contains(ext) || ".jpeg".contains(ext) || ".png".contains(ext)) {
            return true;
        }
        return false;
    }

    public static boolean isGifExtension(String ext) {
        // A full ".gif" matches in any case; a case-sensitive fragment such as "gif" or ".gi"
        // matches through contains.
        if (ext.equalsIgnoreCase(".gif") || ".gif".contains(ext)) {
            return true;
        }
        return false;
    }

    public static boolean isAudioOrVideoExtension(String ext) {
        // Only whole-string matches of ".m4a" or ".mp4", in any case, are accepted; unlike the
        // image and GIF checks, "mp4" without the dot returns false.
        if (ext.equalsIgnoreCase(".m4a") || ".m4a".equalsIgnoreCase(ext) || ext.equalsIgnoreCase(".mp4") || ".mp4".equalsIgnoreCase(ext)) {
            return true;
        }
        return false;
    }

    /**
     * Branches are tested in order and the first whose extension contains fileExt wins, so order
     * settles overlaps: "xls" finds ".xlsx" in the Excel branch, "docx" skips ".doc" and hits
     * ".docx", and "x" already matches ".txt". Matching is case-sensitive and works with or
     * without the dot, so ".pdf" and "pdf" get the PDF icon while "PDF" gets the unknown-file
     * icon.
     */
    public static int getFileIconResource(String fileExt) {
        int resImageId;
        if (".txt".contains(fileExt)) {
            resImageId = R.drawable.ic_txt;
        } else if (".xlsx".contains(fileExt) || ".xls".contains(fileExt)) {
            resImageId = R.drawable.ic_excel;
        } else if (".ppt".contains(fileExt) || ".pptx".contains(fileExt)) {
            resImageId = R.drawable.ic_ppt;
        } else if (".doc".contains(fileExt) || ".docx".contains(fileExt)) {
            resImageId = R.drawable.ic_word;
        } else if (".pdf".contains(fileExt)) {
            resImageId = R.drawable.ic_pdf;
        } else if (".jpg".contains(fileExt) || ".jpeg".contains(fileExt) || ".png".contains(fileExt)) {
            resImageId = R.drawable.ic_image_orange;
        } else if (".m4a".contains(fileExt) || ".mp4".contains(fileExt)) {
            resImageId = R.drawable.ic_attachment_audio;
        } else {
            resImageId = R.drawable.ic_unknown_file;
        }
        return resImageId;
    }

    public static void openFile(Context ctx, File file) {

        // The URI comes from ValmeraFileProvider under the authority stored in the
        // valmera_provider_authority string, and the MIME type is whatever the content resolver
        // reports for that URI.
        Uri path = ValmeraFileProvider.getUriForFile(ctx, ctx.getString(R.string.valmera_provider_authority), file);

        // The read grant lets the receiving app open the content URI without any storage access of
        // its own.
        Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(path, ctx.getContentResolver().getType(path));


        // Resolving first keeps startActivity from throwing ActivityNotFoundException when no
        // installed app handles this URI and type; the toast tells the user instead.
        if (intent.resolveActivity(ctx.getPackageManager()) != null) {
            ctx.startActivity(intent);
        } else {
            Toast.makeText(ctx, "No app found to open the File.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the same view intent as openFile but returns it for the caller to launch; the result
     * is null when no activity resolves it, so callers must check before use.
     */
    public static Intent getOpenFileIntent(Context ctx,File imageFile){
        Uri apkURI = ValmeraFileProvider.getUriForFile(ctx, ctx.getString(R.string.valmera_provider_authority), imageFile);
        String type = ctx.getContentResolver().getType(apkURI);
        Intent install = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        install.setDataAndType(apkURI,type);
        if (install.resolveActivity(ctx.getPackageManager()) != null) {
            return install;
        }else {
            return null;
        }
    }

    // size in KB must lie strictly between 1 and 40000
    public static boolean isSizeWithinLimit(File file) {
        // Integer division truncates to whole kilobytes before comparing: 2047 bytes gives 1 and
        // fails, 2048 gives 2 and passes; 40,959,999 bytes gives 39,999 and passes, 40,960,000
        // gives 40,000 and fails. A missing file reports length 0 and fails.
        if(file.length() / 1024 > 1 && file.length() / 1024 < 40_000){
            return true;
        } else {
            return false;
        }
    }

    public static String getFileExtension(File file) {
        // Only the file name is searched, so dots in parent directories are ignored, and the last
        // dot wins: "report.final.pdf" gives "pdf", and "archive." gives "".
        String path = file.getName();
        int i = path.lastIndexOf(".");
        if (i == -1) {
            return "";
        }
        // substring(i) starts at the last dot, so the tail holds just that one dot and replace
        // removes exactly it.
        return path.substring(i).replace(".", "");
    }

    /**
     * Despite the parameter name, the argument is matched as a dotless extension, exactly and
     * case-sensitively: "jpg" gives "image/jpeg", while "JPG", ".jpg" or a full URL fall to the
     * default. A null argument throws NullPointerException at the switch.
     */
    public static String getMimeType(String fileUrl) {
        String type;
        String extension = fileUrl;
        switch (extension) {
            case "xml":
                type = "text/xml";
                break;
            case "css":
                type = "text/css";
                break;
            case "js":
                type = "application/javascript";
                break;
            case "atom":
                type = "application/atom+xml";
                break;
            case "rss":
                type = "application/rss+xml";
                break;
            case "mml":
                type = "text/mathml";
                break;
            case "txt":
                type = "text/plain";
                break;
            case "jad":
                type = "text/vnd.sun.j2me.app-descriptor";
                break;
            case "wml":
                type = "text/vnd.wap.wml";
                break;
            case "htc":
                type = "text/x-component";
                break;
            case "png":
                type = "image/png";
                break;
            case "tif":
            case "tiff":
                type = "image/tiff";
                break;
            case "wbmp":
                type = "image/vnd.wap.wbmp";
                break;
            case "ico":
                type = "image/x-icon";
                break;
            case "jng":
                type = "image/x-jng";
                break;
            case "bmp":
                type = "image/x-ms-bmp";
                break;
            case "svg":
            case "svgz":
                type = "image/svg+xml";
                break;
            case "jpeg":
            case "jpg":
                type = "image/jpeg";
                break;
            case "gif":
                type = "image/gif";
                break;
            case "html":
            case "htm":
            case "shtml":
                type = "text/html";
                break;
            case "webp":
                type = "image/webp";
                break;
            case "woff":
                type = "application/font-woff";
                break;
            case "jar":
            case "war":
            case "ear":
                type = "application/java-archive";
                break;
            case "json":
                type = "application/json";
                break;
            case "hqx":
                type = "application/mac-binhex40";
                break;
            case "doc":
                type = "application/msword";
                break;
            case "pdf":
                type = "application/pdf";
                break;
            case "ps":
            case "eps":
            case "ai":
                type = "application/postscript";
                break;
            case "rtf":
                type = "application/rtf";
                break;
            case "m3u8":
                type = "application/vnd.apple.mpegurl";
                break;
            case "xls":
                type = "application/vnd.ms-excel";
                break;
            case "eot":
                type = "application/vnd.ms-fontobject";
                break;
            case "ppt":
                type = "application/vnd.ms-powerpoint";
                break;
            case "wmlc":
                type = "application/vnd.wap.wmlc";
                break;
            case "kml":
                type = "application/vnd.google-earth.kml+xml";
                break;
            case "kmz":
                type = "application/vnd.google-earth.kmz";
                break;
            case "7z":
                type = "application/x-7z-compressed";
                break;
            case "cco":
                type = "application/x-cocoa";
                break;
            case "jardiff":
                type = "application/x-java-archive-diff";
                break;
            case "jnlp":
                type = "application/x-java-jnlp-file";
                break;
            case "run":
                type = "application/x-makeself";
                break;
            case "pl":
            case "pm":
                type = "application/x-perl";
                break;
            case "prc":
            case "pdb":
                type = "application/x-pilot";
                break;
            case "rar":
                type = "application/x-rar-compressed";
                break;
            case "rpm":
                type = "application/x-redhat-package-manager";
                break;
            case "sea":
                type = "application/x-sea";
                break;
            case "swf":
                type = "application/x-shockwave-flash";
                break;
            case "sit":
                type = "application/x-stuffit";
                break;
            case "tcl":
            case "tk":
                type = "application/x-tcl";
                break;
            case "der":
            case "pem":
            case "crt":
                type = "application/x-x509-ca-cert";
                break;
            case "xpi":
                type = "application/x-xpinstall";
                break;
            case "xhtml":
                type = "application/xhtml+xml";
                break;
            case "xspf":
                type = "application/xspf+xml";
                break;
            case "zip":
                type = "application/zip";
                break;
            case "docx":
                type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
                break;
            case "xlsx":
                type = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
                break;
            case "pptx":
                type = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
                break;
            case "mid":
            case "midi":
            case "kar":
                type = "audio/midi";
                break;
            case "mp3":
                type = "audio/mpeg";
                break;
            case "ogg":
                type = "audio/ogg";
                break;
            case "m4a":
                type = "audio/x-m4a";
                break;
            case "ra":
                type = "audio/x-realaudio";
                break;
            case "3gpp":
            case "3gp":
                type = "video/3gpp";
                break;
            case "ts":
                type = "video/mp2t";
                break;
            case "mp4":
                type = "video/mp4";
                break;
            case "mpeg":
            case "mpg":
                type = "video/mpeg";
                break;
            case "mov":
                type = "video/quicktime";
                break;
            case "webm":
                type = "video/webm";
                break;
            case "flv":
                type = "video/x-flv";
                break;
            case "m4v":
                type = "video/x-m4v";
                break;
            case "mng":
                type = "video/x-mng";
                break;
            case "asx":
            case "asf":
                type = "video/x-ms-asf";
                break;
            case "wmv":
                type = "video/x-ms-wmv";
                break;
            case "avi":
                type = "video/x-msvideo";
                break;
            // Anything unlisted becomes the generic binary type, so the result is never null.
            default:
                type = "application/octet-stream";
                break;
        }

        return type;
    }

    // returns the given string when no path is resolved and null when resolving fails
    public static String resolveFilePath(Context context, String url) {
        try {
            // The file picker library's ContentUriUtils tries to map the parsed URI to a
            // file-system path; only a non-null result replaces url.
            String path = droidninja.filepicker.utils.ContentUriUtils.INSTANCE.getFilePath(context, Uri.parse(url));
            if (path != null) {
                url = path;
            }
        } catch (Exception ex) {
            // Every Exception is caught here and printed rather than rethrown.
            ex.printStackTrace();
            url = null;
        }
        return url;
    }


    /**
     * Cuts at the last dot anywhere in s and keeps what precedes it: "photo.final.jpg" gives
     * "photo.final". Because the whole string is searched, a dot in a directory part also counts
     * when the file name has none.
     */
    public static String removeExtension(String s) {
        int i = s.lastIndexOf(".");
        if (i == -1) {
            return s;
        }
        return s.substring(0, i);
    }

    /**
     * String counterpart of getFileExtension that also accepts null. It searches the whole string
     * rather than a file name: "clip.mp4" gives "mp4", and for a path everything after its last
     * dot is returned, separators included.
     */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        int i = path.lastIndexOf(".");
        if (i == -1) {
            return "";
        }
        return path.substring(i).replace(".", "");
    }
}
