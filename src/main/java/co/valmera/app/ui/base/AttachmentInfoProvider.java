/*
 * Implementers supply only getBatchCode. Display name, extension and type are all defaults built
 * on getFileNameFromPath, so they follow its rules, and overriding it changes them too.
 */
package co.valmera.app.ui.base;

/**
 * What attachment lists ask the presenter of their screen: the batch the files belong to (their
 * download folder) and how to show a file's path or URL.
 */
public interface AttachmentInfoProvider<V extends BaseView> {

    String getBatchCode();

    /** The part after the last '/', e.g. ".../docs/notes.pdf" -> "notes.pdf". */
    default String getFileNameFromPath(String path) {
        if (path == null) return "";
        // With no '/', lastIndexOf gives -1 and the +1 starts at 0, keeping the whole string.
        String name = path.substring(path.lastIndexOf('/') + 1);
        // Drops a query, e.g. "a/file.png?x=1" -> "file.png".
        int query = name.indexOf('?');
        return query >= 0 ? name.substring(0, query) : name;
    }

    default String getDisplayName(String path) {
        return getFileNameFromPath(path);
    }

    /** The extension with its dot, as FileUtils expects it, e.g. ".pdf"; "" when there is none. */
    default String getFileExtension(String path) {
        String name = getFileNameFromPath(path);
        // Only the last dot counts: "report.tar.gz" -> ".gz", "README" -> "".
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot) : "";
    }

    /** The type the file icon is chosen by: its extension. */
    default String getFileType(String path) {
        return getFileExtension(path);
    }

    default String getImageUrl(String url) {
        return url;
    }
}
