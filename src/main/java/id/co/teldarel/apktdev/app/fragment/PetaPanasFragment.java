/*
 * Shows one fixed web page full-screen inside a WebView, with JavaScript, DOM storage, multiple
 * windows and pinch zoom turned on.
 */
package id.co.teldarel.apktdev.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import id.co.teldarel.apkt.R;

public class PetaPanasFragment extends Fragment {


    public PetaPanasFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_peta_panas,
                                         container,
                                         false);

        WebView webView = (WebView) rootView.findViewById(R.id.peta_panas_webview);

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        // Pinch-zoom gestures are enabled while the on-screen zoom buttons stay hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        // The page reloads each time the view is created, because no WebView state is saved.
        webView.loadUrl("http://heatmap.example:7181/Panas-1.0/");

        return  rootView;
    }

}
