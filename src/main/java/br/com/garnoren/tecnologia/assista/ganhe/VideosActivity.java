/*
 * Watch screen. A tap runs the bot check, then asks AppHelper.initAds to load a rewarded ad and
 * passes the loaded ad to showAd. showAd attaches the reward listener and shows the ad; the
 * listener credits points and counts the view.
 */
package br.com.garnoren.tecnologia.assista.ganhe;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;

/**
 * Assista: cada vídeo premiado assistido soma pontos da faixa "pan" e conta um anúncio.
 */
public class VideosActivity extends AppCompatActivity {

    private TextView pointsText;
    private Button watchButton;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videos);

        setupViews();
    }

    private void setupViews() {
        pointsText = findViewById(R.id.pontos);
        watchButton = findViewById(R.id.assista);
        prefs = getSharedPreferences("dados", MODE_PRIVATE);

        pointsText.setText(prefs.getString("pontos", ""));
        watchButton.setOnClickListener(v -> watchVideo());
    }

    private void watchVideo() {
        AppHelper.checkCaptcha(getApplicationContext(), this, prefs);
        AppHelper.initAds(this, getApplicationContext(), "YOUR_PANGLE_REWARDED_ID", new PAGRewardedRequest(), this::showAd);
    }

    private void showAd(PAGRewardedAd ad) {
        // The listener is attached before show so it is in place for the whole display.
        ad.setAdInteractionListener(item -> {
            // Uses the pan range, so min_pan, max_pan, pontos and ads must all hold decimal
            // integers.
            int reward = AppHelper.randomInt(Integer.parseInt(prefs.getString("min_pan", "")), Integer.parseInt(prefs.getString("max_pan", "")));
            prefs.edit().putString("pontos", String.valueOf(Integer.parseInt(prefs.getString("pontos", "")) + reward)).apply();
            // Example: with pontos 100 and ads 3, a drawn reward of 7 stores 107 and 4, and the
            // label shows 107.
            prefs.edit().putString("ads", String.valueOf(Integer.parseInt(prefs.getString("ads", "")) + 1)).apply();
            pointsText.setText(prefs.getString("pontos", ""));
        });
        ad.show(this);
    }
}
