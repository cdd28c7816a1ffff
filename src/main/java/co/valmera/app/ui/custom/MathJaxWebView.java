/*
 * Renders HTML fragments with typeset math. setText wraps the fragment in a whole page that sets
 * MathJax's inline delimiters and loads its script over the network, then hands the page to the
 * web view.
 */
package co.valmera.app.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** A WebView that shows question text with TeX math typeset by MathJax. */
public class MathJaxWebView extends WebView {

    private static final String MATHJAX = "https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.7/MathJax.js?config=TeX-MML-AM_CHTML";

    public MathJaxWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public MathJaxWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setBackgroundColor(0);
    }

    /** Shows the HTML text; $...$ and \(...\) parts are typeset as math once MathJax has loaded. */
    public void setText(String html) {
        // Four backslashes become two in the Java string and one in the JavaScript string, leaving
        // \( and \) as delimiters; a null html gives an empty body.
        String page = "<html><head><meta name=\"viewport\" content=\"width=device-width\"/>"
                + "<script type=\"text/x-mathjax-config\">MathJax.Hub.Config({tex2jax:{inlineMath:[['$','$'],['\\\\(','\\\\)']]}});</script>"
                + "<script src=\"" + MATHJAX + "\"></script></head><body>" + (html == null ? "" : html) + "</body></html>";
        loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }
}
