package br.com.garnoren.tecnologia.assista.ganhe;

import com.google.gson.Gson;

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

public class HttpClient {
    private static HttpClient instance;
    protected z_2 client;

    private z_2 createClient() {
        if (client == null) {
            z_2.a_2 a = new z_2.a_2();
            a.d(15000L, TimeUnit.MILLISECONDS);
            a.N(25000L, TimeUnit.MILLISECONDS);
            a.P(25000L, TimeUnit.MILLISECONDS);
            client = a.b();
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
        b0_2.a_2 request = new b0_2.a_2();
        v_2.a_2 headerBuilder = new v_2.a_2();

        if (apiRequest.getBodyParams().size() > 0) {
            for (Map.Entry<String, Object> item : apiRequest.getBodyParams().entrySet()) {
                headerBuilder.a(item.getKey(), String.valueOf(item.getValue()));
            }
        }

        try {
            c0_2 body;

            if (apiRequest.getMode() == 0) {

                if (method.equals("GET")) {
                    w_2 parsed;
                    w_2.a_2 urlBuilder;

                    try {
                        parsed = w_2.o(url);
                        Objects.requireNonNull(parsed);
                        urlBuilder = parsed.m();
                    } catch (NullPointerException e) {
                        throw new NullPointerException("unexpected url: " + url);
                    }

                    if (apiRequest.getQueryParams().size() > 0) {
                        for (Map.Entry<String, Object> item : apiRequest.getQueryParams().entrySet()) {
                            urlBuilder.a(item.getKey(), String.valueOf(item.getValue()));
                        }
                    }

                    request.s(urlBuilder.b()).k(headerBuilder.d()).d();
                } else {

                    t_2.a_2 bodyBuilder = new t_2.a_2();

                    if (apiRequest.getQueryParams().size() > 0) {
                        for (Map.Entry<String, Object> item : apiRequest.getQueryParams().entrySet()) {
                            bodyBuilder.a(item.getKey(), String.valueOf(item.getValue()));
                        }
                    }

                    body = bodyBuilder.b();
                    request.r(url).k(headerBuilder.d()).l(method, body);
                }

            } else {

                String json = new Gson().toJson(apiRequest.getQueryParams());
                body = c0_2.c(json, y_2.f("application/json"));

                if (method.equals("GET")) {
                    request.r(url).k(headerBuilder.d()).d();
                } else {
                    request.r(url).k(headerBuilder.d()).l(method, body);
                }
            }

            b0_2 completedRequest = request.b();
            final z_2 client = createClient();

            client.a(completedRequest).d(new na.f_2() {

                private void parseResponse(d0_2 response, ApiRequest.ResponseListener listener, String tag, String content) {
                    final v_2 responseHeaders = response.C();
                    final HashMap<String, Object> headers = new HashMap<>();

                    for (String name : responseHeaders.f()) {
                        headers.put(name, (responseHeaders.a(name) != null) ? responseHeaders.a(name) : "null");
                    }

                    listener.onSuccess(tag, content, headers);
                }

                @Override
                public void b(na.e_2 call, final d0_2 response) throws IOException {
                    final e0_2 responseBody = response.c();
                    Objects.requireNonNull(responseBody);

                    final String content = responseBody.x().trim();
                    apiRequest.getActivity().runOnUiThread(() -> parseResponse(response, listener, tag, content));
                }

                private void reportError(ApiRequest.ResponseListener listener, String tag, IOException e) {
                    listener.onError(tag, e.getMessage());
                }

                @Override
                public void a(na.e_2 call, final IOException e) {
                    apiRequest.getActivity().runOnUiThread(() -> reportError(listener, tag, e));
                }
            });
        } catch (Exception e) {
            listener.onError(tag, e.getMessage());
        }
    }
}
