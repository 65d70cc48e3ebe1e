/*
 * A first-run setup screen that seeds default "pontos" and "ads" values, then runs a two-step
 * server exchange. Both steps share one callback, which tells the replies apart by their content.
 * Steps are chained through one Timer with 500 ms delays. A reply containing "valor" stores "uid"
 * and "code" and schedules the report request. A reply containing "enviado" marks setup as done
 * and opens Splash. Timer tasks run off the main thread, so each one hops to the UI thread before
 * calling the client. setupViews must run before scheduleUidRequest because the first task uses
 * client and callback.
 */
package br.com.garnoren.tecnologia.assista.ganhe;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ConfigActivity extends AppCompatActivity {

    private TextView statusText;
    private ProgressBar progressBar;
    private ApiRequest client;
    private ApiRequest.ResponseListener callback;
    /**
     * One Timer runs every scheduled step; cancelling it in onDestroy drops whatever is still
     * pending.
     */
    private final Timer timer = new Timer();
    /**
     * Holds whichever task was scheduled last; each step overwrites it.
     */
    private TimerTask task;
    private ArrayList<HashMap<String, Object>> items = new ArrayList<>();
    private SharedPreferences prefs;
    /**
     * Reused for the single navigation to Splash.
     */
    private final Intent intent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config);

        setupViews();
        scheduleUidRequest();
    }

    private void setupViews() {
        statusText = findViewById(R.id.textview1);
        progressBar = findViewById(R.id.progressbar1);
        client = new ApiRequest(this);

        prefs = getSharedPreferences("dados", MODE_PRIVATE);

        // Inicializa variáveis
        if (prefs.getString("pontos", "").equals("")) {
            prefs.edit().putString("pontos", "50").apply();
        }
        if (prefs.getString("ads", "").equals("")) {
            prefs.edit().putString("ads", "0").apply();
        }

        // Serves both the uid request and the report request; the branch taken depends only on the
        // text of the reply.
        callback =
                new ApiRequest.ResponseListener() {
                    @Override
                    public void onSuccess(String tag, String response, HashMap<String, Object> cookies) {
                        String result = response;
                        // A reply containing "valor" is treated as the uid reply: a JSON array
                        // whose first object carries the uid and whose second carries the code,
                        // both in "valor". The array must hold at least two objects.
                        if (result.contains("\"valor\"")) {
                            items = (ArrayList<HashMap<String, Object>>) new Gson().fromJson(response,
                                    new TypeToken<ArrayList<HashMap<String, Object>>>() {
                                    }.getType());
                            // Gson maps JSON numbers inside Object maps to Double, so a numeric
                            // valor of 123 is stored as "123.0", while a string valor is stored
                            // unchanged.
                            prefs.edit().putString("uid", String.valueOf(items.get(0).get("valor"))).apply();
                            prefs.edit().putString("code", String.valueOf(items.get(1).get("valor"))).apply();

                            statusText.setText("Ativando sistema anti-fraude 2.0");
                            // The report query is built from the uid, points, ads and code just
                            // written, plus a fixed v of 50. apply updates the in-memory
                            // preferences at once, so these reads already see the new values.
                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    // The client and views are touched only on the main thread.
                                    // The reply comes back into this same callback and is expected
                                    // to contain "enviado".
                                    runOnUiThread(
                                            () ->
                                                    client.get(
                                                            "https://service.example/contap/relatorio?a=Assista e Ganhe&u=".concat(
                                                                    prefs.getString("uid", "").concat(
                                                                            "&n=".concat("Relatório de configuração").concat(
                                                                                    "&p=".concat(prefs.getString("pontos", "").concat(
                                                                                            "&ad=".concat(prefs.getString("ads", "").concat(
                                                                                                    "&v=".concat("50").concat(
                                                                                                            "&c=".concat(prefs.getString("code", ""))
                                                                                                    )
                                                                                            ))
                                                                                    ))
                                                                            )
                                                                    )
                                                            ), callback));
                                }
                            };
                            timer.schedule(task, 500);
                        } else {
                            // "enviado" signals that the report was accepted, which ends the
                            // exchange.
                            if (result.contains("enviado")) {
                                statusText.setText("Tudo pronto.");
                                // Records setup as finished by storing "sat" as "sim".
                                prefs.edit().putString("sat", "sim").apply();
                                progressBar.setProgress(progressBar.getMax());

                                task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(
                                                () -> {
                                                    // finish removes this screen, so Back does not
                                                    // return to setup from Splash.
                                                    intent.setClass(getApplicationContext(), Splash.class);
                                                    startActivity(intent);
                                                    finish();
                                                });
                                    }
                                };
                                timer.schedule(task, 500);
                            } else {
                                // Any other reply only shows the error. Nothing is rescheduled, so
                                // the flow stops here.
                                statusText.setText("Erro na solicitação ");
                                Log.d("Erro", response);
                            }
                        }
                    }

                    @Override
                    public void onError(String tag, String message) {
                        // Network failures fill the progress bar and show the no-connection text,
                        // with no retry.
                        statusText.setText("Sem conexão com a internet.");
                        progressBar.setProgress(progressBar.getMax());
                    }
                };
    }

    /**
     * First step of the chain: after 500 ms, asks the server for a uid using the shared callback.
     */
    private void scheduleUidRequest() {
        task =
                new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(
                                () ->
                                        client.get(
                                                "https://service-alt.example/contap/uid?uid=get",
                                                callback));
                    }
                };
        timer.schedule(task, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling discards pending tasks, so no request or navigation fires after the activity
        // is gone. A cancelled Timer cannot schedule again.
        timer.cancel();
    }
}
