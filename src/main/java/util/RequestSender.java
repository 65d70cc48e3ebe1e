/*
 * Fire-and-forget GET: enqueue runs the call on OkHttp's dispatcher threads and callers get no
 * result. The response is closed unread to free the connection. A failure is only logged under the
 * RequestSender tag, and String.valueOf turns a null message into the text null.
 */
package util;

import android.util.Log;

import java.io.IOException;

import br.com.garnoren.tecnologia.assista.ganhe.HttpClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Envia um GET fora da thread que chama, pelo cliente do app, sem esperar a resposta.
 */
public class RequestSender {

    public static void send(String url) {
        Request request = new Request.Builder().url(url).build();
        HttpClient.getInstance().createClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("RequestSender", String.valueOf(e.getMessage()));
            }
        });
    }
}
