/*
 * Roulette screen. Each tap runs the bot check and picks one of five range keys. It then draws a
 * prize between that range's stored min_ and max_ values, adds it to the saved pontos, and shows
 * both the prize and the new total.
 */
package br.com.garnoren.tecnologia.assista.ganhe;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Roleta: cada giro sorteia uma das cinco faixas guardadas e um prêmio dentro dela.
 */
public class RoletaActivity extends AppCompatActivity {

    /**
     * Each key names a pair of preferences, min_<key> and max_<key>. Both must hold decimal
     * integers before the first spin.
     */
    private static final String[] RANGES = {"vungle", "colony", "tap", "yan", "pan"};

    private TextView pointsText;
    private TextView prizeText;
    private Button spinButton;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.roleta);

        setupViews();
    }

    private void setupViews() {
        pointsText = findViewById(R.id.pontos);
        prizeText = findViewById(R.id.textview1);
        spinButton = findViewById(R.id.roleta);
        prefs = getSharedPreferences("dados", MODE_PRIVATE);

        pointsText.setText(prefs.getString("pontos", ""));
        spinButton.setOnClickListener(v -> spin());
    }

    private void spin() {
        AppHelper.checkCaptcha(getApplicationContext(), this, prefs);
        String range = RANGES[AppHelper.randomInt(0, RANGES.length - 1)];
        // Example: for range tap with min_tap 5 and max_tap 20, the prize comes from randomInt(5,
        // 20). With pontos 100 and a prize of 12, the stored total becomes 112.
        int prize = AppHelper.randomInt(Integer.parseInt(prefs.getString("min_" + range, "")), Integer.parseInt(prefs.getString("max_" + range, "")));
        prefs.edit().putString("pontos", String.valueOf(Integer.parseInt(prefs.getString("pontos", "")) + prize)).apply();
        prizeText.setText("Você ganhou " + prize + " pontos");
        pointsText.setText(prefs.getString("pontos", ""));
    }
}
