/*
 * Offer viewer. It loads the url extra in a JavaScript-enabled WebView and, on the first
 * onPageFinished, adds the valor extra to the saved pontos total.
 */
package br.com.garnoren.tecnologia.assista.ganhe;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Mostra o vídeo de uma oferta ("url"); quando a página termina de carregar, credita "valor"
 * pontos uma única vez.
 */
public class VideoActivity extends AppCompatActivity {

    private WebView webView;
    private SharedPreferences prefs;
    /**
     * Guards the credit because onPageFinished can fire more than once for a single load, for
     * example after redirects. The flag belongs to this instance only.
     */
    private boolean credited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notificados);

        setupWebView();
    }

    private void setupWebView() {
        prefs = getSharedPreferences("dados", MODE_PRIVATE);
        webView = findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!credited) {
                    credited = true;
                    int valor = Integer.parseInt(getIntent().getStringExtra("valor"));
                    // Both valor and the stored pontos must be decimal integers. Example: pontos
                    // 120 and valor 30 store 150.
                    prefs.edit().putString("pontos", String.valueOf(Integer.parseInt(prefs.getString("pontos", "")) + valor)).apply();
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
