/*
 * Start-up router. It first seeds removido, then either sends a first-run user to ConfigActivity
 * or asks AppHelper.fetchRoulette for the server configuration. It reacts to the status that comes
 * back.
 */
package br.com.garnoren.tecnologia.assista.ganhe;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Tela de abertura: na primeira execução leva à configuração; depois busca a configuração do
 * servidor e abre a tela inicial.
 */
public class Splash extends AppCompatActivity {

    private TextView statusText;
    private SharedPreferences prefs;
    /**
     * One Intent is reused for every start; setClass picks the target before each startActivity.
     */
    private final Intent intent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        setupViews();
        start();
    }

    private void setupViews() {
        statusText = findViewById(R.id.textview1);
        prefs = getSharedPreferences("dados", MODE_PRIVATE);

        // MainActivity lê "removido" como número
        if (prefs.getString("removido", "").equals("")) {
            prefs.edit().putString("removido", "0").apply();
        }
    }

    private void start() {
        // Only the exact value sim counts as configured. A missing key reads as empty and goes to
        // ConfigActivity.
        if (!prefs.getString("sat", "").equals("sim")) {
            intent.setClass(getApplicationContext(), ConfigActivity.class);
            startActivity(intent);
            finish();
        } else {
            AppHelper.fetchRoulette(prefs, this, 1, this::onConfigResult);
        }
    }

    private void onConfigResult(String status, Integer callback) {
        // Only the exact status sucesso moves on to MainActivity, and finish() keeps Back from
        // returning to the splash. A status containing atualize is shown as received. Every other
        // status is reported as lost connection.
        if (status.equals("sucesso")) {
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        } else if (status.contains("atualize")) {
            statusText.setText(status);
        } else {
            statusText.setText("Sem conexão com a internet.");
        }
    }
}
