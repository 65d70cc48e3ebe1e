/*
 * Shows a web ad in a WebView and lets the user leave only after an on-screen countdown of at
 * least 10 s. setupWebView loads the initial ad page. Urls on the ad server stay in the view,
 * while any other url is handed to an outside intent and the view goes back. When an ad-server
 * page other than the initial one finishes, a one-second ticker counts down the text. A 10 s task
 * then hides the text, shows the close button and sets adWatched, which the back button checks.
 */
package br.com.garnoren.publicidade;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.garnoren.tecnologia.assista.ganhe.AppHelper;

import java.util.Timer;
import java.util.TimerTask;

public class Web_Pub extends AppCompatActivity {

    private WebView webView;
    /**
     * One timer serves the whole activity; all tick and close tasks run on its single background
     * thread, and their view work is posted with runOnUiThread.
     */
    private Timer timer = new Timer();
    private ImageView closeButton;
    private TextView countdownText;
    private TimerTask countdownTask;
    private Boolean adWatched = false;
    private Integer secondsLeft = 0;
    private LinearLayout adContainer;

    public void setupWebView() {

        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setSupportZoom(true);
        countdownText = (TextView) findViewById(R.id.countdown_text);
        closeButton = (ImageView) findViewById(R.id.close_button);
        adContainer = (LinearLayout) findViewById(R.id.ad_container);



        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Any url containing the initial page's path only logs, so the countdown starts
                // only when a later ad-server page finishes.
                if (url.contains("amazon/ad")) {
                    Log.i("AdKit", "Carregando Quadro");
                }
                else{
                // The check is a substring match, so a url that contains the ad-server address
                // anywhere counts as an ad-server page.
                if (url.contains("https://adserver.example")) {
                    TimerTask tt = new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(() -> {
                                // The count is read back from the TextView, so the layout's
                                // starting text must be an integer, or parseInt throws on the UI
                                // thread.
                                secondsLeft = Integer.parseInt(countdownText.getText().toString()) - 1;
                                countdownText.setText(String.valueOf(secondsLeft));
                            });
                        }
                    };
                    // The first tick comes after 1 s and then every 1 s. For example, a start
                    // value of 10 reaches 0 as the 10 s close task fires, which stops the ticks.
                    timer.scheduleAtFixedRate(tt, 1000, 1000);
                    adContainer.setVisibility(View.VISIBLE);
                    countdownTask = new TimerTask() {
                        @Override
                        public void run() {
                            // Cancelling only the tick task stops the countdown while the shared
                            // timer stays usable for later pages.
                            tt.cancel();
                            runOnUiThread(() -> {
                                countdownText.setVisibility(View.GONE);
                                closeButton.setVisibility(View.VISIBLE);
                                adWatched = true;
                                Log.i("AdKit", "Quadro visto");
                            });
                        }
                    };
                    // Each ad-server page that finishes adds another 10 s task and another tick
                    // task on the shared timer, which is cancelled when the activity is destroyed.
                    timer.schedule(countdownTask, 10000);
                }
                else {
                    // A page outside the ad server goes to an intent with no action, and the view
                    // steps back to the previous page.
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    webView.goBack();
                }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (url.contains("https://adserver.example")) {
                    Log.i("AdKit", "Quadro Iniciando");
                }
                else {
                    // Leaving the ad server is caught as the load starts: the url is handed to an
                    // intent, and the view goes back so the ad page stays shown.
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    webView.goBack();
                }
            }
        });
        closeButton.setOnClickListener(v -> onCloseClicked(v));
        webView.loadUrl("https://adserver.example/ads/amazon/ad");

    }

    @Override
    public void onBackPressed() {
         // Before the 10 s task has run, back only shows a toast.
         if (adWatched){
             Log.i("AdKit", "Quadro Fechado");
            finish();
        }
        else {
            AppHelper.showToast(getApplicationContext(), "Aguarde terminar");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_pub);
        setupWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer drops pending ticks and the close task, so none of them touch the
        // views of a destroyed activity.
        timer.cancel();
    }

    private void onCloseClicked(View view) {
        finish();
    }

}
