// Stand-in for the SurveyMonkey Android SDK: the survey fragment; shows the survey page it was given, if any.
package com.surveymonkey.surveymonkeyandroidsdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

public class SMFeedbackFragment extends Fragment {
    public static final String TAG = "SMFeedbackFragment";
    private static final String KEY_URL = "url";
    private static final String KEY_HTML = "html";

    /**
     * displayHeader is ignored here, and unlike the real SDK the fragment loads no survey itself.
     */
    public static SMFeedbackFragment newInstance(String url, String html, boolean displayHeader) {
        SMFeedbackFragment fragment = new SMFeedbackFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putString(KEY_HTML, html);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        Bundle args = getArguments();
        if (args != null && args.getString(KEY_HTML) != null) {
            webView.loadDataWithBaseURL(args.getString(KEY_URL), args.getString(KEY_HTML), "text/html", "UTF-8", null);
        }
        return webView;
    }
}
