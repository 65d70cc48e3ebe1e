package br.com.garnoren.publicidade;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import na.b0_2;
import na.c0_2;
import na.d0_2;
import na.e0_2;
import na.t_2;
import na.v_2;
import na.w_2;
import na.y_2;
import na.z_2;

import u5.e_2;

/**
 * Process-wide singleton. The underlying client is built once, on first use, and reused for every
 * request.
 */
public class HttpClient {

    protected z_2 client;
    private static HttpClient instance;

    private z_2 buildClient() {
        if (client == null) {
            z_2.a_2 builder = new z_2.a_2();
            try {
                // Sets timeouts of 15, 25 and 25 seconds. A failure while setting them is ignored
                // and the client is still built.
                builder.d(15000, TimeUnit.MILLISECONDS);
                builder.N(25000, TimeUnit.MILLISECONDS);
                builder.P(25000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
            }
            client = builder.b();
        }
        return client;
    }

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    // The "error" tag is handed back to the callback in place of the url
    public void execute(AdRequest2 adRequest, String requestMethod, String url, String error, AdRequest2.RequestCallback callback) {

        b0_2.a_2 requestBuilder = new b0_2.a_2();
        v_2.a_2 headersBuilder = new v_2.a_2();
        // Form parameters become request headers, not body fields.
        if (adRequest.getFormParams().size() > 0) {
            for (Map.Entry<String, Object> data : adRequest.getFormParams()
                    .entrySet()) {
                headersBuilder.a(data.getKey(), String.valueOf(data.getValue()));
            }
        }

        try {
                if (adRequest.getRequestType() == 0) {
                    if (requestMethod.equals("GET")) {
                        w_2.a_2 urlBuilder = null;
                        try {
                            // If parsing yields null, the NullPointerException names the URL and
                            // the outer catch reports it through onFailure.
                            urlBuilder = Objects.requireNonNull(w_2.o(url)).m();
                        }
                        catch (NullPointerException e) {
                            throw new NullPointerException("unexpected url: " + url);
                        }
                        if (adRequest.getQueryParams().size() > 0) {
                            for (Map.Entry<String, Object> data : adRequest.getQueryParams()
                                    .entrySet()) {
                                urlBuilder.a(data.getKey(), String.valueOf(data.getValue()));
                            }
                        }
                        requestBuilder.s(urlBuilder.b()).k(headersBuilder.d()).d();
                    } else {
                        t_2.a_2 formBodyBuilder = new t_2.a_2();
                        if (adRequest.getQueryParams().size() > 0) {
                            for (Map.Entry<String, Object> data : adRequest.getQueryParams()
                                    .entrySet()) {
                                formBodyBuilder.a(data.getKey(), String.valueOf(data.getValue()));
                            }
                        }
                        t_2 form = formBodyBuilder.b();
                        requestBuilder.r(url).k(headersBuilder.d()).l(requestMethod, form);
                    }
                }
                else {
                    String json = new e_2().t(adRequest.getQueryParams());
                    // The JSON body is built even for GET but is attached only for other methods.
                    c0_2 jsonBody = c0_2.c(json, y_2.f("application/json"));
                    if (requestMethod.equals("GET")) {
                        requestBuilder.r(url).k(headersBuilder.d()).d();
                    } else {
                        requestBuilder.r(url).k(headersBuilder.d()).l(requestMethod, jsonBody);
                    }
                }

                b0_2 request = requestBuilder.b();
                // The response arrives on a network thread. Both outcomes are posted to the
                // activity's UI thread, so the request's activity must be set.
                HttpClient.this.buildClient().a(request).d(new na.f_2() {

                    private static void notifySuccess(d0_2 response, AdRequest2.RequestCallback callback, String url, String result) {

                        v_2 headers = response.C();
                        HashMap<String, Object> responseHeaders = new HashMap();
                        for (String name : headers.f()) {
                            // Header values that come back null are stored as the string "null".
                            responseHeaders.put(name, headers.a(name) != null ? headers.a(name) : "null");
                        }
                        callback.onSuccess(url, result, responseHeaders);
                    }

                    @Override
                    public void b(na.e_2 call, d0_2 response) throws IOException {
                        e0_2 responseBody = response.c();
                        Objects.requireNonNull(responseBody);
                        // The body is read fully and trimmed before switching threads, so callers
                        // compare trimmed text.
                        final String result = responseBody.x().trim();
                        adRequest.getActivity().runOnUiThread(() -> {
                            notifySuccess(response, callback, error, result);
                        });
                    }

                    private static void notifyFailure(AdRequest2.RequestCallback callback, String url, IOException error) {
                        callback.onFailure(url, error.getMessage());
                    }

                    @Override
                    public void a(na.e_2 call, final IOException e) {
                        adRequest.getActivity().runOnUiThread(() -> {
                                notifyFailure(callback, error, e);
                        });
                    }
                });
        } catch (Exception e) {
            // Exceptions while building the request reach onFailure synchronously on the caller's
            // thread, unlike network failures.
            callback.onFailure(error, e.getMessage());
        }
    }
}
