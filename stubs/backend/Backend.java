package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend and its ad server (the /contap, /st and /ads paths), which can't
 * be had here: a small HTTP server on 127.0.0.1 at a free port. Every answer is worked out from the
 * request, the uids, codes and withdrawals that it has issued and recorded, and its data file
 * backend/dados.json (value ranges, key, minimum version, alerts, videos, banners).
 */
public class Backend {

    private static final Pattern AMOUNT = Pattern.compile("R\\$ (\\d+),(\\d{2})");

    private final HttpServer server;
    private final JsonObject data;
    private final Random random = new Random();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> adUids = new HashSet<>();
    private final List<Map<String, String>> withdrawals = new ArrayList<>();
    /** The reports accepted (relatorio, auto, erro, vpn), each as its path and query. */
    public final List<String> reports = Collections.synchronizedList(new ArrayList<>());

    public Backend() throws IOException {
        data = new Gson().fromJson(new InputStreamReader(Backend.class.getResourceAsStream("dados.json"), StandardCharsets.UTF_8), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        synchronized (this) {
            body = answer(path, query, raw).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String decode(String text) {
        return URLDecoder.decode(text.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private String answer(String path, Map<String, String> q, String rawQuery) {
        switch (path) {
            case "/contap/uid": {
                String uid = newId(codes.keySet());
                codes.put(uid, newId(new HashSet<>(codes.values())));
                return list(object("valor", uid), object("valor", codes.get(uid)));
            }
            case "/contap/relatorio":
            case "/contap/auto":
            case "/contap/erro":
            case "/contap/vpn": {
                String uid = q.containsKey("u") ? q.get("u") : q.get("uid");
                if (!codes.containsKey(uid)) {
                    return "Usuário não encontrado";
                }
                reports.add(path + "?" + decode(rawQuery));
                return "enviado";
            }
            case "/contap/roleta":
                return roulette(q.getOrDefault("v", ""));
            case "/contap/sacar":
                return withdraw(q.getOrDefault("n", ""), q.getOrDefault("es", ""));
            case "/contap/saques": {
                StringBuilder rows = new StringBuilder();
                for (Map<String, String> w : withdrawalsOf(q.get("c"))) {
                    rows.append(new Gson().toJson(w));
                }
                return rows.length() == 0 ? "Nenhum saque encontrado" : "[" + rows + "]";
            }
            case "/contap/ag/conferir": {
                List<Map<String, String>> found = withdrawalsOf(q.get("c"));
                return found.isEmpty() ? "inexistente" : "sacado:" + found.get(0).get("id");
            }
            case "/contap/alertas":
                return data.get("alertas").toString();
            case "/st/requisitar": {
                if (!codes.containsKey(q.get("u"))) {
                    return "Nenhum vídeo";
                }
                StringBuilder rows = new StringBuilder();
                for (JsonElement video : data.getAsJsonArray("videos")) {
                    rows.append(video);
                }
                return "[" + rows + "]";
            }
            case "/ads/configura": {
                String uid = newId(adUids);
                adUids.add(uid);
                return list(object("valor", uid));
            }
            case "/ads/obter": {
                JsonObject banner = data.getAsJsonObject("bandeiras").getAsJsonObject(q.getOrDefault("t", ""));
                if (banner == null) {
                    return "Indisponível";
                }
                JsonObject offer = banner.deepCopy();
                offer.addProperty("estado", "disponível");
                return list(offer);
            }
            case "/ads/premiado":
                return adUids.contains(q.get("u")) ? "ok" : "failed-code:820";
            default:
                return "Link não encontrado";
        }
    }

    // The five ranges, the uid's key and VIP state, and the server's date and time
    private String roulette(String version) {
        if (number(version) < number(data.get("versaoMinima").getAsString())) {
            return "Versão " + version + " descontinuada, atualize o aplicativo na loja";
        }
        JsonArray answer = data.getAsJsonArray("faixas").deepCopy();
        JsonObject account = object("valor", data.get("chave").getAsString());
        account.addProperty("ativo", "false");
        account.addProperty("data", "");
        account.addProperty("dias", "0");
        answer.add(account);
        JsonObject now = object("valor", new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
        now.addProperty("agora", new SimpleDateFormat("HH:mm").format(new Date()));
        answer.add(now);
        return answer.toString();
    }

    // n starts with the code that /contap/uid issued; the rest is the request as the app sent it
    private String withdraw(String n, String state) {
        for (String code : codes.values()) {
            if (n.startsWith(code)) {
                Matcher amount = AMOUNT.matcher(n);
                String value = amount.find() ? amount.group() : "";
                int cents = value.isEmpty() ? 0 : Integer.parseInt(amount.group(1)) * 100 + Integer.parseInt(amount.group(2));
                int total = cents + totalOf(code);
                Map<String, String> w = new LinkedHashMap<>();
                w.put("id", String.valueOf(1001 + withdrawals.size()));
                w.put("code", code);
                w.put("email", n.substring(code.length()));
                w.put("data", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
                w.put("estado", state);
                w.put("valor", value);
                w.put("centavos", String.valueOf(cents));
                w.put("total", String.format("R$ %d,%02d", total / 100, total % 100));
                w.put("previsto", "--/--/----");
                w.put("extra", data.get("extra").getAsString());
                withdrawals.add(w);
                return "fail-code:" + code;
            }
        }
        return "Link não encontrado";
    }

    private int totalOf(String code) {
        int cents = 0;
        for (Map<String, String> w : withdrawalsOf(code)) {
            cents += Integer.parseInt(w.get("centavos"));
        }
        return cents;
    }

    private List<Map<String, String>> withdrawalsOf(String code) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> w : withdrawals) {
            if (w.get("code").equals(code)) {
                found.add(w);
            }
        }
        return found;
    }

    private String newId(Set<String> taken) {
        String id;
        do {
            id = String.format("%06d", random.nextInt(1000000));
        } while (taken.contains(id));
        return id;
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return Double.MAX_VALUE;
        }
    }

    private static JsonObject object(String key, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(key, value);
        return object;
    }

    private static String list(JsonObject... objects) {
        JsonArray array = new JsonArray();
        for (JsonObject object : objects) {
            array.add(object);
        }
        return array.toString();
    }
}
