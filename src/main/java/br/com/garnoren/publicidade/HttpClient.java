/*
 * Singleton wrapper around one lazily built OkHttpClient that turns an AdRequest into an
 * asynchronous HTTP call. execute sends the request's form params as headers. Its query params
 * become a url query, a form body or a JSON body, depending on getRequestType and the method. The
 * call is then enqueued. Results are posted to the UI thread of the AdRequest's activity, where
 * the callback gets the trimmed body with a header map, or the error message.
 */
package br.com.garnoren.publicidade;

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

import com.google.gson.Gson;

public class HttpClient {

    /**
     * Built on first use by buildClient and reused afterwards, so every call shares one connection
     * pool and the same timeouts.
     */
    protected OkHttpClient client;
    private static HttpClient instance;

    /**
     * Timeouts are 15 s to connect and 25 s for each read and each write.
     */
    private OkHttpClient buildClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            try {
                builder.connectTimeout(15000, TimeUnit.MILLISECONDS);
                builder.readTimeout(25000, TimeUnit.MILLISECONDS);
                builder.writeTimeout(25000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
            }
            client = builder.build();
        }
        return client;
    }

    /**
     * Synchronized, so concurrent first calls all get the same instance.
     */
    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    // The tag is handed back to the callback in place of the url
    public void execute(AdRequest adRequest, String requestMethod, String url, String tag, AdRequest.RequestCallback callback) {

        Request.Builder requestBuilder = new Request.Builder();
        Headers.Builder headersBuilder = new Headers.Builder();
        // Form params are sent as request headers, not in a body; each value goes through
        // String.valueOf, so a null value is sent as "null".
        if (adRequest.getFormParams().size() > 0) {
            for (Map.Entry<String, Object> data : adRequest.getFormParams()
                    .entrySet()) {
                headersBuilder.add(data.getKey(), String.valueOf(data.getValue()));
            }
        }

        try {
                // With type 0, GET puts the query params on the url, and any other method puts
                // them in a form-encoded body. With any other type, the params are serialized to
                // JSON, which is sent as the body for methods other than GET and dropped for GET.
                if (adRequest.getRequestType() == 0) {
                    if (requestMethod.equals("GET")) {
                        HttpUrl.Builder urlBuilder = null;
                        try {
                            // HttpUrl.parse returns null for a url it can't parse; the rethrown
                            // exception carries the url in its message and reaches onFailure
                            // through the outer catch.
                            urlBuilder = Objects.requireNonNull(HttpUrl.parse(url)).newBuilder();
                        }
                        catch (NullPointerException e) {
                            throw new NullPointerException("unexpected url: " + url);
                        }
                        if (adRequest.getQueryParams().size() > 0) {
                            for (Map.Entry<String, Object> data : adRequest.getQueryParams()
                                    .entrySet()) {
                                urlBuilder.addQueryParameter(data.getKey(), String.valueOf(data.getValue()));
                            }
                        }
                        requestBuilder.url(urlBuilder.build()).headers(headersBuilder.build()).get();
                    } else {
                        FormBody.Builder formBodyBuilder = new FormBody.Builder();
                        if (adRequest.getQueryParams().size() > 0) {
                            for (Map.Entry<String, Object> data : adRequest.getQueryParams()
                                    .entrySet()) {
                                formBodyBuilder.add(data.getKey(), String.valueOf(data.getValue()));
                            }
                        }
                        FormBody form = formBodyBuilder.build();
                        // A method for which OkHttp refuses a body, such as HEAD, throws here and
                        // ends in onFailure.
                        requestBuilder.url(url).headers(headersBuilder.build()).method(requestMethod, form);
                    }
                }
                else {
                    String json = new Gson().toJson(adRequest.getQueryParams());
                    RequestBody jsonBody = RequestBody.create(json, MediaType.parse("application/json"));
                    if (requestMethod.equals("GET")) {
                        requestBuilder.url(url).headers(headersBuilder.build()).get();
                    } else {
                        requestBuilder.url(url).headers(headersBuilder.build()).method(requestMethod, jsonBody);
                    }
                }

                Request request = requestBuilder.build();
                // enqueue runs the call on OkHttp's dispatcher threads; both outcomes switch to
                // the activity's UI thread before the callback runs.
                HttpClient.this.buildClient().newCall(request).enqueue(new Callback() {

                    private static void notifySuccess(Response response, AdRequest.RequestCallback callback, String url, String result) {

                        Headers headers = response.headers();
                        HashMap<String, Object> responseHeaders = new HashMap();
                        for (String name : headers.names()) {
                            // Headers.get returns the last value for a name, so a repeated header
                            // keeps only one value in the map.
                            responseHeaders.put(name, headers.get(name) != null ? headers.get(name) : "null");
                        }
                        callback.onSuccess(url, result, responseHeaders);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // OkHttp calls onResponse for any HTTP status, so error statuses also
                        // reach onSuccess; the body is read and trimmed here on the network thread
                        // because string() blocks, and a null body makes onResponse throw.
                        ResponseBody responseBody = response.body();
                        Objects.requireNonNull(responseBody);
                        final String result = responseBody.string().trim();
                        adRequest.getActivity().runOnUiThread(() -> {
                            notifySuccess(response, callback, tag, result);
                        });
                    }

                    private static void notifyFailure(AdRequest.RequestCallback callback, String url, IOException error) {
                        callback.onFailure(url, error.getMessage());
                    }

                    @Override
                    public void onFailure(Call call, final IOException e) {
                        adRequest.getActivity().runOnUiThread(() -> {
                                notifyFailure(callback, tag, e);
                        });
                    }
                });
        } catch (Exception e) {
            // Errors raised while building the request reach the callback at once on the caller's
            // thread, again with the tag in place of the url.
            callback.onFailure(tag, e.getMessage());
        }
    }
}
