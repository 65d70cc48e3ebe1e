/*
 * Sends HTTP requests for ApiRequest through one process-wide OkHttp client, created on first send
 * with 15 s connect and 25 s read/write timeouts. send turns the ApiRequest's maps into a request
 * according to its mode and enqueues it asynchronously. It reads the body on OkHttp's worker
 * thread and then delivers onSuccess or onError on the ApiRequest's Activity UI thread. onSuccess
 * fires for any HTTP response, whatever its status code, while onError covers transport failures
 * and errors raised while building the request.
 */
package br.com.garnoren.tecnologia.assista.ganhe;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpClient {
    private static HttpClient instance;
    protected OkHttpClient client;

    /**
     * Builds the client once and keeps it in the field, so every later send shares its connection
     * pool and timeouts.
     */
    public OkHttpClient createClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(15000L, TimeUnit.MILLISECONDS);
            builder.readTimeout(25000L, TimeUnit.MILLISECONDS);
            builder.writeTimeout(25000L, TimeUnit.MILLISECONDS);
            client = builder.build();
        }
        return client;
    }

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }

        return instance;
    }

    // envia uma solicitação para a rede
    public void send(
            final ApiRequest apiRequest,
            final String method,
            String url,
            final String tag,
            final ApiRequest.ResponseListener listener
    ) {
        Request.Builder request = new Request.Builder();
        Headers.Builder headerBuilder = new Headers.Builder();

        // Body params become request headers, not body content, in every mode.
        if (apiRequest.getBodyParams().size() > 0) {
            for (Map.Entry<String, Object> item : apiRequest.getBodyParams().entrySet()) {
                headerBuilder.add(item.getKey(), String.valueOf(item.getValue()));
            }
        }

        try {
            RequestBody body;

            // In mode 0, a GET gets queryParams appended to the URL, and other methods send them
            // form-encoded. Any other mode serializes queryParams to JSON, which a GET leaves
            // unused.
            if (apiRequest.getMode() == 0) {

                if (method.equals("GET")) {
                    HttpUrl parsed;
                    HttpUrl.Builder urlBuilder;

                    // HttpUrl.parse returns null for a malformed URL. The resulting
                    // NullPointerException is rethrown with the URL in its message and caught by
                    // the outer catch, so the listener gets "unexpected url: ..." through onError.
                    try {
                        parsed = HttpUrl.parse(url);
                        Objects.requireNonNull(parsed);
                        urlBuilder = parsed.newBuilder();
                    } catch (NullPointerException e) {
                        throw new NullPointerException("unexpected url: " + url);
                    }

                    if (apiRequest.getQueryParams().size() > 0) {
                        for (Map.Entry<String, Object> item : apiRequest.getQueryParams().entrySet()) {
                            urlBuilder.addQueryParameter(item.getKey(), String.valueOf(item.getValue()));
                        }
                    }

                    request.url(urlBuilder.build()).headers(headerBuilder.build()).get();
                } else {

                    FormBody.Builder bodyBuilder = new FormBody.Builder();

                    if (apiRequest.getQueryParams().size() > 0) {
                        for (Map.Entry<String, Object> item : apiRequest.getQueryParams().entrySet()) {
                            bodyBuilder.add(item.getKey(), String.valueOf(item.getValue()));
                        }
                    }

                    body = bodyBuilder.build();
                    request.url(url).headers(headerBuilder.build()).method(method, body);
                }

            } else {

                String json = new Gson().toJson(apiRequest.getQueryParams());
                body = RequestBody.create(json, MediaType.parse("application/json"));

                if (method.equals("GET")) {
                    request.url(url).headers(headerBuilder.build()).get();
                } else {
                    request.url(url).headers(headerBuilder.build()).method(method, body);
                }
            }

            Request completedRequest = request.build();
            final OkHttpClient client = createClient();

            client.newCall(completedRequest).enqueue(new Callback() {

                private void parseResponse(Response response, ApiRequest.ResponseListener listener, String tag, String content) {
                    final Headers responseHeaders = response.headers();
                    final HashMap<String, Object> headers = new HashMap<>();

                    for (String name : responseHeaders.names()) {
                        // Headers.get returns the last value of a repeated header, so the map
                        // keeps one value per name.
                        headers.put(name, (responseHeaders.get(name) != null) ? responseHeaders.get(name) : "null");
                    }

                    listener.onSuccess(tag, content, headers);
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // string() reads the whole body here on OkHttp's background thread, before the
                    // hop to the UI thread. trim strips surrounding whitespace, so callers match
                    // on clean text.
                    final ResponseBody responseBody = response.body();
                    Objects.requireNonNull(responseBody);

                    final String content = responseBody.string().trim();
                    // The listener runs on the Activity's UI thread, so its callbacks may update
                    // views directly.
                    apiRequest.getActivity().runOnUiThread(() -> parseResponse(response, listener, tag, content));
                }

                private void reportError(ApiRequest.ResponseListener listener, String tag, IOException e) {
                    listener.onError(tag, e.getMessage());
                }

                @Override
                public void onFailure(Call call, final IOException e) {
                    apiRequest.getActivity().runOnUiThread(() -> reportError(listener, tag, e));
                }
            });
        } catch (Exception e) {
            // Build-time failures, such as a bad URL or an invalid header name, reach onError
            // here, synchronously on the caller's thread rather than through runOnUiThread.
            listener.onError(tag, e.getMessage());
        }
    }
}
