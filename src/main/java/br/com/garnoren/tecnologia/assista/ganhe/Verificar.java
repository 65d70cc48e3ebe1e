/*
 * Shows a freshly drawn number when the screen opens and checks the typed answer when OK is
 * tapped. An empty answer keeps the screen open with a field error. Any other answer closes it,
 * after one of two things: a right answer clears clicks and captcha, a wrong one copies the
 * current data value into advertido.
 */
package br.com.garnoren.tecnologia.assista.ganhe;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Desafio contra bots: o usuário digita o número mostrado. O acerto zera os cliques; o erro
 * grava a advertência de uma hora que a MainActivity mostra.
 */
public class Verificar extends AppCompatActivity {

    private TextView numberText;
    private EditText answerInput;
    private Button checkButton;
    private SharedPreferences prefs;
    private String number = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verificar);

        setupViews();
    }

    private void setupViews() {
        numberText = findViewById(R.id.textview1);
        answerInput = findViewById(R.id.edittext);
        checkButton = findViewById(R.id.ok);
        prefs = getSharedPreferences("dados", MODE_PRIVATE);

        // Drawn once per screen instance from randomInt(1000, 9999) and compared as text. The
        // answer must match exactly, with no extra spaces.
        number = String.valueOf(AppHelper.randomInt(1000, 9999));
        numberText.setText(number);
        checkButton.setOnClickListener(v -> check());
    }

    private void check() {
        String answer = answerInput.getText().toString();
        if (answer.equals("")) {
            answerInput.setError("Digite o número");
        } else {
            if (answer.equals(number)) {
                // Setting clicks to 0 and emptying captcha restarts the counting that
                // AppHelper.checkCaptcha uses to reopen this screen.
                prefs.edit().putString("clicks", "0").apply();
                prefs.edit().putString("captcha", "").apply();
            } else {
                prefs.edit().putString("advertido", prefs.getString("data", "")).apply();
            }
            finish();
        }
    }
}
