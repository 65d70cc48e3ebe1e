/*
 * Blocks until the whole body is read, so callers keep it off the main thread. Error statuses
 * still return their body. Only an IOException or IllegalArgumentException raised inside the try
 * yields erro, and try-with-resources closes every response.
 */
package util;

import java.io.IOException;

import br.com.garnoren.tecnologia.assista.ganhe.HttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET bloqueante pelo cliente do app: devolve o corpo da resposta, ou "erro" quando a
 * solicitação falha.
 */
public class HttpHelper {

    public static String fetch(String url) {
        Request request = new Request.Builder().url(url).build();
        try (Response response = HttpClient.getInstance().createClient().newCall(request).execute()) {
            return response.body().string();
        } catch (IOException | IllegalArgumentException e) {
            return "erro";
        }
    }
}
