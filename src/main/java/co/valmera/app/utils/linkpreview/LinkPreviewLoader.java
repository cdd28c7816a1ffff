/*
 * Fetches and parses a page with Jsoup on a new thread for each load call, then posts either the
 * preview or a failure to the main looper. read builds the LinkPreviewData, and meta finds one tag
 * by its property or name attribute.
 */
package co.valmera.app.utils.linkpreview;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Loads a link's preview off the main thread: the page's og:title/og:description/og:image, else
 * its title, meta description and first images.
 */
public class LinkPreviewLoader {

    private static final int TIMEOUT_MILLIS = 15000;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void load(LinkPreviewCallback callback, String url) {
        new Thread(() -> {
            try {
                LinkPreviewData data = read(url);
                mainHandler.post(() -> callback.onPreviewLoaded(data, data.isEmpty()));
            } catch (Exception e) {
                mainHandler.post(callback::onPreviewFailed);
            }
        }).start();
    }

    private static LinkPreviewData read(String url) throws java.io.IOException {
        String address = url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url;
        // Redirects are followed. A timeout, an error status or a non-HTML reply throws, and load
        // turns that into onPreviewFailed.
        Document document = Jsoup.connect(address).timeout(TIMEOUT_MILLIS).followRedirects(true).get();
        LinkPreviewData data = new LinkPreviewData(url);
        String title = meta(document, "og:title");
        data.setTitle(TextUtils.isEmpty(title) ? document.title() : title);
        String description = meta(document, "og:description");
        data.setDescription(TextUtils.isEmpty(description) ? meta(document, "description") : description);
        String image = meta(document, "og:image");
        if (!TextUtils.isEmpty(image)) {
            data.getImageUrls().add(image);
        } else {
            // Without og:image, up to three images are taken in document order, resolved against
            // the page address. A src that cannot be resolved gives an empty absUrl and is
            // skipped.
            for (Element img : document.select("img[src]")) {
                String src = img.absUrl("src");
                if (!TextUtils.isEmpty(src)) data.getImageUrls().add(src);
                if (data.getImageUrls().size() == 3) break;
            }
        }
        return data;
    }

    private static String meta(Document document, String name) {
        // The selector matches either attribute, so both og: properties and plain meta names are
        // found. The first match wins, and a tag without content gives "".
        Element element = document.selectFirst("meta[property=" + name + "], meta[name=" + name + "]");
        return element != null ? element.attr("content") : null;
    }
}
