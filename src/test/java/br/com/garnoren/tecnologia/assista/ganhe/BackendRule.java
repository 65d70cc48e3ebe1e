/*
 * JUnit rule for tests that need the backend. Before each test it creates Picasso's provider,
 * starts a backend on a local port and rewires both HttpClient singletons to reach it; after each
 * test it stops the backend. Tests use its static helpers to register a uid and code, read a list
 * screen's rows, and wait for asynchronous results.
 */
package br.com.garnoren.tecnologia.assista.ganhe;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.squareup.picasso.PicassoProvider;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import util.HttpHelper;

/**
 * Starts Picasso's provider as Android does at start-up (Robolectric only makes providers on
 * demand), starts the backend stand-in and points the app's and the ad kit's HttpClient singletons at it:
 * each request keeps its path and query and its host in the Host header.
 */
public class BackendRule extends ExternalResource {

    /**
     * Public so tests can stop the backend early or read its recorded reports.
     */
    public Backend backend;

    @Override
    protected void before() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        backend = new Backend();
        pointAt(backend.port());
    }

    @Override
    protected void after() {
        backend.stop();
    }

    public static void pointAt(int port) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            // Only the scheme, host and port change. A request to any https host becomes plain
            // http to the loopback address on this port, with the same path and query. The
            // original host goes into the Host header, so the backend still sees which host was
            // asked for.
            HttpUrl local = request.url().newBuilder().scheme("http").host("127.0.0.1").port(port).build();
            return chain.proceed(request.newBuilder().url(local).header("Host", request.url().host()).build());
        }).build();
        // Each singleton's private client field is overwritten, so any later call built from that
        // field goes through the interceptor.
        for (Class<?> type : new Class<?>[] {HttpClient.class, br.com.garnoren.publicidade.HttpClient.class}) {
            Field field = type.getDeclaredField("client");
            field.setAccessible(true);
            field.set(type.getMethod("getInstance").invoke(null), client);
        }
    }

    /** Has the stand-in issue a uid and code, as ConfigActivity asks for them, and stores both. */
    public static void register(SharedPreferences prefs) {
        // Fetched synchronously through HttpHelper. Element 0's valor is the uid and element 1's
        // valor is the code, and commit stores both before returning.
        JsonArray ids = new Gson().fromJson(HttpHelper.fetch("https://service-alt.example/contap/uid?uid=get"), JsonArray.class);
        prefs.edit().putString("uid", ids.get(0).getAsJsonObject().get("valor").getAsString())
                .putString("code", ids.get(1).getAsJsonObject().get("valor").getAsString()).commit();
    }

    /** The screen's list once its adapter is set, with its rows laid out. */
    public static ListView rows(Activity screen) throws InterruptedException {
        ListView list = screen.findViewById(R.id.listview1);
        await(() -> list.getAdapter() != null);
        // populateItems lays out the rows so tests can read them as child views.
        shadowOf(list).populateItems();
        return list;
    }

    /** Runs the main looper until the condition holds, for at most fifteen seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Each pass idles the main looper, tests the condition and then sleeps 20 ms. A condition
        // that is already true returns on the first pass.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("condition not met in 15 s");
    }
}
