package co.valmera.app.ui.tutor.feemanagement.downloadreceipt;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one payment receipt. The message carries the service's startId in arg1 and a bundle
 * with "param_download_url". Progress goes to the callback's notification (what: 1 downloading,
 * 2 done, 3 error, id = startId), then onTaskFinished(startId).
 */
public class DownloadReceiptTask extends AsyncTask<Message, Void, Void> {

    public interface Callback {
        void updateNotification(int what, int id, File file, long currProgress, long total);

        /** Where a receipt with this file name is saved. */
        File resolveFile(String fileName);

        void onTaskFinished(int startId);
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Message... messages) {
        if (messages == null || messages.length == 0 || messages[0] == null) return null;
        Message message = messages[0];
        int startId = message.arg1;
        Bundle data = message.getData();
        String url = data == null ? null : data.getString("param_download_url");
        File file = null;
        try {
            if (TextUtils.isEmpty(url)) throw new IllegalArgumentException("No receipt url");
            String fileName = lastSegment(url);
            if (callback != null) file = callback.resolveFile(fileName);
            if (file == null) throw new IllegalStateException("No download location");
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            notify(1, startId, file, -1, -1);

            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.connect();
            if (connection.getResponseCode() / 100 != 2)
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            long total = connection.getContentLength();
            long done = 0;
            long lastReported = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // About every 64 KB, so the notification is not flooded.
                    if (done - lastReported > 65536) {
                        lastReported = done;
                        notify(1, startId, file, total > 0 ? done : -1, total > 0 ? total : -1);
                    }
                }
            } finally {
                connection.disconnect();
            }
            notify(2, startId, file, done, done);
        } catch (Exception e) {
            if (file != null && file.exists() && file.length() == 0) file.delete();
            notify(3, startId, file, -1, -1);
        }
        if (callback != null) callback.onTaskFinished(startId);
        return null;
    }

    private void notify(int what, int id, File file, long progress, long total) {
        if (callback != null) callback.updateNotification(what, id, file, progress, total);
    }

    /** "https://x/receipts/abc.pdf?sig=1" gives "abc.pdf"; a url without a name gives "receipt.pdf". */
    private static String lastSegment(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) path = path.substring(0, query);
        String name = path.substring(path.lastIndexOf('/') + 1);
        return TextUtils.isEmpty(name) ? "receipt.pdf" : name;
    }
}
