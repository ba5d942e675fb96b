/*
 * Loads a policy web page from a fixed address in a full-screen WebView, with JavaScript on and
 * cache and history cleared first. Long presses are consumed, and a Utilss.mProgress dialog is
 * shown when each page starts loading and dismissed when it finishes.
 */
package brinoria.offline.personal.official.letter.templates;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Main_policy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_policy);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final WebView webView = findViewById(R.id.webb);
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.loadUrl("https://www.policy-host.example/privacy.php");
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's default long-press
                // handling does not run.
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // Shown with the flag false for every page start, including redirects,
                        // before the matching finish dismisses it.
                        Utilss.mProgress(Main_policy.this, "Loading wait....", false).show();

                    }
                });
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // Any exception while dismissing is swallowed, so a finish with no dialog to
                    // close does not stop the page.
                    Utilss.mProgress.dismiss();
                } catch (Exception e) {
                }

                super.onPageFinished(view, url);

            }


        });

    }



}
