/*
 * Loads one page of the app's site in a JavaScript-enabled WebView, identified by the stored uid
 * and versão values. Subclasses change only the page, through page().
 */
package br.com.garnoren.tecnologia.assista.ganhe;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/** Compra do VIP: mostra a página "Conta_P/vip" do site do app. */
public class VipActivity extends AppCompatActivity {

    private WebView webView;
    private SharedPreferences preferences;

    // Página do site mostrada por esta tela
    protected String page() {
        return "Conta_P/vip";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notificados);

        preferences = getSharedPreferences("dados", MODE_PRIVATE);
        webView = findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);
        loadPage();
    }

    private void loadPage() {
        // The query carries uid and versão as stored, or empty when absent. When offline, nothing
        // is loaded and only a toast appears, with no later retry.
        String url = "https://appsite.example/" + page() + "?a=AG&u=" + preferences.getString("uid", "") + "&av=" + preferences.getString("versão", "");
        if (AppHelper.isNetworkConnected(getApplicationContext())) {
            webView.loadUrl(url);
        } else {
            AppHelper.showToast(getApplicationContext(), "Sem conexão com a internet");
        }
    }
}
