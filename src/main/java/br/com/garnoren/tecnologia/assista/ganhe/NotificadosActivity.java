/*
 * Opens a JavaScript-enabled WebView on the VIP page for the stored uid and app version, and
 * reacts to the URLs that page finishes loading. Marker URLs either hand off to an external viewer
 * and close, or credit a game reward into the shared "pontos" preference and reload the VIP page.
 * A main-frame load failure on the primary host retries once on the fallback host; any other
 * failure closes the screen. onCreate must call setupWebView before loadVipPage, because the
 * latter uses the preferences and WebView the former assigns.
 */
package br.com.garnoren.tecnologia.assista.ganhe;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.yandex.mobile.ads.common.MobileAds;

public class NotificadosActivity extends AppCompatActivity {
    private WebView webView;
    private String url;
    private SharedPreferences preferences;
    /**
     * Reused for every external hand-off; the activity finishes right after starting it.
     */
    private Intent launchIntent = new Intent();


    private void setupWebView() {
        preferences = getSharedPreferences("dados", MODE_PRIVATE);
        this.webView = (WebView) findViewById(R.id.web);
        // Media may start without a tap, so pages can autoplay video.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Branches are checked in order, so the two host-specific markers win over the
                // generic ".com.br" check.
                if (url.contains("https://appsite.example/intent?r")) {
                    launchIntent.setAction(Intent.ACTION_VIEW);
                    launchIntent.setData(Uri.parse(url.replace("https://appsite.example/intent?r", "https://")));
                    startActivity(launchIntent);
                    finish();
                } else if (url.contains("https://appsite.example/game_reward?r=")) {
                    // The number after "r=" is the reward, e.g. ".../game_reward?r=25" gives 25.
                    int gameReward = Integer.parseInt(url.replace("https://appsite.example/game_reward?r=", ""));
                    // Adds the reward to the stored balance as text, e.g. stored "100" plus 25
                    // saves "125".
                    preferences.edit().putString("pontos", String.valueOf(Integer.parseInt(preferences.getString("pontos", "")) + gameReward)).apply();
                    AppHelper.showToast(getApplicationContext(), "Parabéns você ganhou " + gameReward + " CP");
                    // The page-URL parameter shadows the field here, so the field is named
                    // explicitly to keep the host check in onReceivedError working.
                    NotificadosActivity.this.url = "https://appsite.example/Conta_P/vip?a=AG&u=" + preferences.getString("uid", "") + "&av=" + preferences.getString("versão", "");
                    if (AppHelper.isNetworkConnected(getApplicationContext())) {
                        webView.loadUrl(NotificadosActivity.this.url);
                    } else {
                        AppHelper.showToast(getApplicationContext(), "Sem conexão com a internet");
                    }
                } else if (url.contains(".com.br")) {
                    launchIntent.setAction(Intent.ACTION_VIEW);
                    launchIntent.setData(Uri.parse(url));
                    startActivity(launchIntent);
                    finish();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failed page load counts; an image or script that fails is ignored.
                if (!request.isForMainFrame()) {
                    return;
                }
                // The fallback host does not contain "appsite.example", so a failure after the
                // retry falls to finish() instead of looping.
                if (NotificadosActivity.this.url.contains("appsite.example")) {
                    // No parameter named url exists in this method, so this assigns the activity
                    // field that the next line loads.
                    url = "https://fallback.example/Conta_P/vip?a=AG&u=" + preferences.getString("uid", "") + "&av=" + preferences.getString("versão", "");
                    webView.loadUrl(NotificadosActivity.this.url);
                } else {
                    finish();
                }
            }
        });
    }

    private void loadVipPage() {
        url = "https://appsite.example/Conta_P/vip?a=AG&u=" + preferences.getString("uid", "") + "&av=" + preferences.getString("versão", "");
        if (AppHelper.isNetworkConnected(getApplicationContext())) {
            webView.loadUrl(url);
        } else {
            AppHelper.showToast(getApplicationContext(), "Sem conexão com a internet");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notificados);
        // Starts the ads SDK; the callback only logs completion and does not gate the page load.
        MobileAds.initialize(this, NotificadosActivity::logSdkInitialized);
        setupWebView();
        loadVipPage();
    }

    private static void logSdkInitialized() {
        Log.d("TAG", "SDK initialized");
    }

}
