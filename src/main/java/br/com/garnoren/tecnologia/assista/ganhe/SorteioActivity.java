/*
 * Full-screen WebView with JavaScript enabled that loads whatever address arrives in the url
 * extra. It reuses the notificados layout and keeps no state of its own.
 */
package br.com.garnoren.tecnologia.assista.ganhe;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/** Sorteio: mostra a página de bilhetes recebida em "url". */
public class SorteioActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notificados);

        webView = findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
