/*
 * Shows an FAQ page from a fixed address in a WebView, with a progress bar until the page finishes
 * loading.
 */
package vbs.dpworld.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class FragmentFAQ extends Fragment {

    public static FragmentFAQ newInstance() {
        return new FragmentFAQ();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the instance across rotation, but onCreateView still builds a new WebView and
        // loads the page again.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_faq, container, false);

        final WebView webView = view.findViewById(R.id.webview_faq);
        final ProgressBar progressBar = view.findViewById(R.id.progress_bar);

        // onPageFinished swaps the progress bar for the page; if it fires more than once, it only
        // sets the same visibilities again.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });

        String url = "https://terminal.example/FAQMobile.aspx";
        webView.loadUrl(url);

        return view;
    }

}
