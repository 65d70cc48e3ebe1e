/*
 * Gathers static helpers: device checks (accessibility services, autoclick, VPN, network, signing
 * hash), small UI utilities, ad SDK start-up and backend calls that read and write string counters
 * in a caller-supplied SharedPreferences. Every backend call goes through ApiRequest.get, so its
 * listener runs on the given Activity's UI thread. Several calls re-issue themselves from their
 * own callbacks until the server gives an expected answer. The stored keys link the methods:
 * checkAccessibility decides checkCaptcha's threshold range and writes "sie", which
 * sendAutoclickReport reads, and fetchRoulette fills the min/max, vip and time keys.
 */
package br.com.garnoren.tecnologia.assista.ganhe;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;
import android.widget.Toast;

import com.adcolony.sdk.AdColony;
import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yandex.mobile.ads.common.MobileAds;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import util.NotificationHelper;
import util.RequestSender;

public class AppHelper {

    /**
     * Returns true whenever the ENABLED_ACCESSIBILITY_SERVICES setting is non-empty. Only when
     * that setting is null or empty does the result come from the manager's enabled-service list,
     * and "sie" is then set to "Não identificado". A setting containing "autoclick" also stores
     * "auto" = "r" and the whole setting string as "sie", then sends a report.
     */
    public static boolean checkAccessibility(Context context, SharedPreferences sp, Activity c) {
        boolean hasAccessibility = false;

        // Busca por serviços de acessibilidade ativos.
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        List<AccessibilityServiceInfo> enabledServices = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);

        // The loop only sets the flag, so hasAccessibility ends up true exactly when the
        // enabled-service list is non-empty.
        Iterator<AccessibilityServiceInfo> iterator = enabledServices.iterator();
        while (iterator.hasNext()) {
            AccessibilityServiceInfo accessibilityServiceInfo = iterator.next();
            ServiceInfo accessibilityService = accessibilityServiceInfo.getResolveInfo().serviceInfo;

            hasAccessibility = true;
        }

        // Inicia verificação para autoclique.
        String app = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // Only this secure-settings string is searched for "autoclick"; the service list above
        // plays no part in that check.
        if (app != null && !app.equals("")) {

            if (app.contains("autoclick")) {

                // apply() updates the in-memory preferences at once, so sendAutoclickReport below
                // already reads this "sie" value into its URL.
                sp.edit().putString("auto", "r").apply();
                sp.edit().putString("sie", app).apply();

                // Enviar relatório.
                AppHelper.sendAutoclickReport(sp, c);

            }

        } else {

            sp.edit().putString("sie", "Não identificado").apply();

            return hasAccessibility;

        }

        // Há serviços listados nas configurações.
        return true;
    }

    // Agenda o JobService com o atraso informado em segundos
    public static void scheduleJob(Context context, Integer tempo) {
        // Job id 0 is fixed, so each call replaces any pending job with that id rather than adding
        // a second one.
        ComponentName serviceComponent = new ComponentName(context, JobService.class); // Reference your service here
        JobInfo.Builder builder = new JobInfo.Builder(0, serviceComponent);
        // Minimum latency and override deadline are equal, which pins the run to about tempo
        // seconds. For example, tempo 30 gives 30000 ms for both. Multiplying by 1000L computes in
        // long, and a null tempo throws on unboxing.
        builder.setMinimumLatency(tempo * 1000L); // wait at least
        builder.setOverrideDeadline(tempo * 1000L); // maximum delay

        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY); // require any network
        builder.setRequiresCharging(false); // we don't care if the device is charging or not

        // On M and above the typed getSystemService overload is used; older releases fall back to
        // the string constant with a cast.
        JobScheduler jobScheduler = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                context.getSystemService(JobScheduler.class) : (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(builder.build());
    }

    /**
     * The range is inclusive on both ends. For example, randomInt(5, 20) calls nextInt(16), which
     * gives 0..15, and adding 5 gives 5..20. high must be at least low, because otherwise nextInt
     * gets a non-positive bound and throws.
     */
    public static int randomInt(int low, int high) {
        Random r = new Random();
        return r.nextInt(high - low + 1) + low;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static int getScreenWidth(Context c) {
        return c.getResources().getDisplayMetrics().widthPixels;
    }

    // Retorna a altura da tela em pixels
    public static int getScreenHeight(Context c) {
        return c.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * radius and color are unboxed into the local drawable's int setters, so neither may be null;
     * the radius is in pixels, as GradientDrawable takes it.
     */
    public static void setRoundedBackground(View view, final Integer radius, final Integer color) {
        // Fundo com cantos arredondados e cor sólida
        class RoundedDrawable extends GradientDrawable {

            RoundedDrawable withRadiusAndColor(int radius, int color) {
                this.setCornerRadius(radius);
                this.setColor(color);
                return this;
            }

        }

        RoundedDrawable shape = new RoundedDrawable();
        shape = shape.withRadiusAndColor(radius, color);
        view.setBackground(shape);
    }

    // Verificar estado da internet do usuário
    public static boolean isNetworkConnected(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // A null NetworkInfo means there is no active default network, so it counts as
        // disconnected.
        return networkInfo != null && networkInfo.isConnected();
    }

    // Relatório de erro
    public static void reportError(SharedPreferences sp, String memory, String error) {
        // Builds the query by plain concatenation. n becomes "ANR " followed by memory, and uid,
        // pontos, ads and code come from preferences with empty-string defaults.
        RequestSender.send("https://backend.example/contap/erro?a=AG&u=" + sp.getString("uid", "")
                + "&n=ANR " + memory
                + "&p=" + sp.getString("pontos", "")
                + "&ad=" + sp.getString("ads", "")
                + "&c=" + sp.getString("code", "")
                + "&e=" + error);
    }

    // Define o tipo de fonte a ser utilizada
    public static void applyTypeface(Typeface typeface, TextView... textViews) {
        for (TextView textView : textViews) {
            textView.setTypeface(typeface);
        }
    }

    private static void onSdkInitialized() {
        // Chamado após a inicialização do SDK
        Log.d("TAG", "SDK initialized");
    }

    public static void initAds(Activity activity, Context context,
                               String adUnitId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {

        String appId = "YOUR_ADCOLONY_APP_ID";
        AdColony.configure(activity, appId);
        // onSdkInitialized only logs; nothing else waits on this initialization.
        MobileAds.initialize(context, AppHelper::onSdkInitialized);

        PAGConfig pAGConfig = new PAGConfig.Builder()
                .appId("YOUR_PANGLE_APP_ID")
                .appIcon(R.drawable.app_icon_original)
                .debugLog(true)
                .supportMultiProcess(false)
                .build();
        // Only this SDK's init is awaited. The rewarded ad for adUnitId is loaded from its success
        // callback, so listener hears about loads only after a successful init. An init failure is
        // just logged, and no load is attempted.
        PAGSdk.init(context, pAGConfig, new PAGSdk.PAGInitCallback() {
            @Override
            public void success() {
                Log.i("Pangle", "PAGInitCallback new api init success: ");
                PAGRewardedAd.loadAd(adUnitId, request, listener);
            }

            @Override
            public void fail(int code, String msg) {
                Log.i("Pangle", "PAGInitCallback new api init fail: " + code);
            }
        });

    }

    /**
     * Asks the backend about a pending withdrawal identified by uid, codea, saldo and removido.
     * Any reply that contains neither "sacado" nor "inexistente", and any network error, re-issues
     * the same check at once from the callback. The loop therefore ends only on one of those two
     * replies.
     */
    public static void checkWithdrawStatus(final SharedPreferences sp, final Activity c) {
        final Intent sac = new Intent();
        // The restart intent targets MainActivity through the application context; both final
        // branches start it and then finish c.
        sac.setClass(c.getApplicationContext(), MainActivity.class);

        // Replies are matched with contains, and "sacado" is tested before "inexistente", so a
        // reply holding both takes the withdrawal branch.
        new ApiRequest(c).get("https://backend.example/contap/ag/conferir?u=" + sp.getString("uid", "")
            + "&c=" + sp.getString("codea", "")
            + "&s=" + sp.getString("saldo", "")
            + "&r=" + sp.getString("removido", ""), new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(String tag, String response, HashMap<String, Object> headers) {

                if (response.contains("sacado")) {

                    // Both keys must hold integers here, since parseInt throws on an empty or
                    // non-numeric string.
                    int saldo = Integer.parseInt(sp.getString("pontos", ""));
                    int retirada = Integer.parseInt(sp.getString("removido", ""));

                    // Example: pontos "500" and removido "200" leave a total of 300, which is
                    // stored as "300".
                    int total = saldo - retirada;

                    // commit() writes synchronously and reports success, so the reset below runs
                    // only once the new balance is stored. If it fails, the whole check is
                    // repeated, which queries the server again rather than retrying the write.
                    if (sp.edit().putString("pontos", String.valueOf(total)).commit()) {
                        // Reiniciando em caso de saque confirmado.
                        sp.edit().putString("removido", "0").apply();
                        sp.edit().putString("codea", "0").apply();
                        sp.edit().putString("saldo", "0").apply();

                        // Armazenando código de saque
                        sp.edit().putString("code", response.replace("sacado:", "")).apply();

                        // code was just set to the reply with every "sacado:" removed, so
                        // "sacado:X1" stores "X1". "sacado" = "sim" then marks the finished
                        // withdrawal.
                        sp.edit().putString("sacado", "sim").apply();

                        // reiniciar app
                        c.startActivity(sac);

                        c.finish();
                    } else {
                        checkWithdrawStatus(sp, c);
                    }

                } else if (response.contains("inexistente")) {

                    // An unknown withdrawal clears the pending-withdrawal keys but leaves pontos
                    // unchanged.
                    sp.edit().putString("removido", "0").apply();
                    sp.edit().putString("codea", "0").apply();
                    sp.edit().putString("saldo", "0").apply();

                    // reiniciar app
                    c.startActivity(sac);

                    c.finish();
                } else {
                    checkWithdrawStatus(sp, c);
                }

            }

            @Override
            public void onError(String tag, String response) {

                Log.d("Verifica", response);

                checkWithdrawStatus(sp, c);

            }
        });
    }

    /**
     * Keeps a click counter and a random threshold, both as strings in sp, and opens Verificar
     * once the counter reaches the threshold; otherwise it only counts this call. The threshold is
     * drawn once and kept while "captcha" stays non-empty. When checkAccessibility returns true
     * the threshold comes from 5..20, otherwise from 25..75.
     */
    public static void checkCaptcha(Context context, Activity activity, SharedPreferences sp) {

        if ((sp.getString("captcha", "")).equals("")) {
            if (AppHelper.checkAccessibility(context, sp, activity)) {
                sp.edit().putString("captcha", String.valueOf(AppHelper.randomInt(5, 20))).apply();
            } else {
                Log.i("Rede", "not required");
                sp.edit().putString("captcha", String.valueOf(AppHelper.randomInt(25, 75))).apply();
            }
        }

        if ((sp.getString("clicks", "")).equals("")) {
            sp.edit().putString("clicks", "0").apply();
        }

        // Example: captcha "12" and clicks "12" open Verificar without incrementing, while clicks
        // "11" becomes "12", so the next call opens it. This method never resets clicks.
        if (Integer.parseInt(sp.getString("clicks", "")) >= Integer.parseInt(sp.getString("captcha", ""))) {
            Intent intent = new Intent();
            intent.setClass(context, Verificar.class);
            // NEW_TASK lets the start succeed when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            sp.edit().putString("clicks", String.valueOf(Integer.parseInt(sp.getString("clicks", "")) + 1)).apply();
        }

    }

    // Detecta conexão de VPN
    public static boolean hasVpnConnection(final Activity activity) {
        // Combines two independent checks and returns true if either finds a VPN. Each check sits
        // in its own try, so an exception only leaves its own flag false.
        boolean vpnInUse = false;
        boolean vpn = false;
        try {
            final ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Below M no active Network is fetched and null is passed. If no capabilities come
            // back, hasTransport throws and the catch leaves vpn false.
            NetworkCapabilities caps = cm.getNetworkCapabilities(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? cm.getActiveNetwork() : null);

            vpn = caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            List<NetworkInterface> niList = Collections.list(NetworkInterface.getNetworkInterfaces());

            String adaptadorNome = "";

            // adaptadorNome changes only for interfaces that are up, so each pass tests the latest
            // up interface's name. The substrings tun, ppp and pptp count as a VPN; for example,
            // "tun0" matches.
            for (NetworkInterface intf : niList) {

                if (intf.isUp())
                    adaptadorNome = intf.getName();

                Log.d("DEBUG", "IFACE NAME: " + adaptadorNome);

                if (!vpnInUse && (adaptadorNome.contains("tun") || adaptadorNome.contains("ppp") || adaptadorNome.contains("pptp"))) {
                    vpnInUse = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return vpnInUse || vpn;
    }

    // Envia autoclicker reportado
    public static void sendAutoclickReport(final SharedPreferences sp, final Activity activity) {
        // Reports uid, code and the stored "sie" setting string. Any reply without "enviado", and
        // any error, re-sends the same report right away, so it repeats until the server confirms.
        new ApiRequest(activity).get("https://backend.example/contap/auto?a=AG&u="
            + sp.getString("uid", "")
            + "&c=" + sp.getString("code", "")
            + "&e=" + sp.getString("sie", ""), new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(String tag, String response, HashMap<String, Object> headers) {
                if (response.contains("enviado")) {
                    Log.v("Rede", "Send");
                } else {
                    sendAutoclickReport(sp, activity);
                }
            }

            @Override
            public void onError(String tag, String message) {
                Log.d("Verifica", message);

                sendAutoclickReport(sp, activity);
            }
        });
    }

    /**
     * Computes a SHA-1 digest (the "SHA" algorithm name) of each signing certificate of this
     * package and Base64-encodes it with flags 0 (DEFAULT), which appends a newline. With several
     * signatures only the last one's hash is returned. A lookup or digest failure is logged and
     * leaves the result null.
     */
    @SuppressLint("PackageManagerGetSignatures")
    public static String getSignatureHash(Context c) {
        String hash = null;
        try {
            PackageInfo info = c.getPackageManager().getPackageInfo("br.com.garnoren.tecnologia.assista.ganhe", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());

                hash = new String(Base64.encode(md.digest(), 0));

            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }

        return hash;
    }

    /**
     * Requests alerts for uid and version and hands the raw body to showAlerts. Errors are
     * dropped, so nothing is shown on failure.
     */
    public static void fetchAlerts(Activity c, String version, String uid, Context context) {
        new ApiRequest(c).get("https://backend.example/contap/alertas?a=Assista e Ganhe&uid=".concat(uid)
                + "&v=" + version + "&r=nova", new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(String tag, String response, HashMap<String, Object> headers) {
                showAlerts(context, response);
            }

            @Override
            public void onError(String tag, String message) {
            }
        });
    }

    // Mostra cada alerta recebido como notificação no canal "alertas"
    public static void showAlerts(Context context, String response) {
        // Only a body containing "Titulo" is parsed, as a JSON array of objects with Titulo,
        // Curto, Mensagem and Nin fields.
        if (response.contains("Titulo")) {
            ArrayList<HashMap<String, Object>> list = new Gson().fromJson(response, new TypeToken<ArrayList<HashMap<String, Object>>>() {
            }.getType());

            for (int i = 0, listSize = list.size(); i < listSize; i++) {

                // Gson maps JSON numbers in an untyped map to Double, so Nin is read back through
                // parseDouble and truncated; for example, 7.0 becomes 7. String.valueOf turns a
                // missing text field into "null".
                NotificationHelper.show(
                    context,
                    String.valueOf(list.get(i).get("Titulo")),
                    String.valueOf(list.get(i).get("Curto")),
                    String.valueOf(list.get(i).get("Mensagem")),
                    "alertas",
                    (int) Double.parseDouble(String.valueOf(list.get(i).get("Nin"))));

            }

        }
    }

    public static void notifyResult(String status, Integer callback, RouletteCallback category) {
        category.onResult(status, callback);
    }

    /**
     * Loads remote settings and stores them under fixed keys. It reports the outcome through
     * category only when callback is 1, and any other value updates silently. callback is unboxed
     * in those checks, so it must not be null.
     */
    public static void fetchRoulette(final SharedPreferences sp, final Activity activity, final Integer callback,
                                     final RouletteCallback category) {
        new ApiRequest(activity).get("https://backend.example/contap/roleta?a=Assista e Ganhe&uid="
            + sp.getString("uid", "") + "&v=" + sp.getString("versão", ""), new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(String tag, String response, HashMap<String, Object> headers) {

                Log.i("Rede", response);

                // The reply must be a JSON array of at least seven objects in fixed order. Indexes
                // 0–4 give min/max for the _vungle, _colony, _tap, _yan and _pan keys, 5 gives key
                // and the vip fields, and 6 gives data and hora. A shorter array makes get throw.
                if (response.contains("\"valor\"")) {
                    ArrayList<HashMap<String, Object>> list = new Gson().fromJson(response, new TypeToken<ArrayList<HashMap<String, Object>>>() {
                    }.getType());

                    // Values pass through String.valueOf, so a JSON number parsed by Gson is
                    // stored like "10.0", not "10".
                    sp.edit().putString("min_vungle", String.valueOf(list.get(0).get("min"))).apply();
                    sp.edit().putString("max_vungle", String.valueOf(list.get(0).get("max"))).apply();

                    sp.edit().putString("min_colony", String.valueOf(list.get(1).get("min"))).apply();
                    sp.edit().putString("max_colony", String.valueOf(list.get(1).get("max"))).apply();

                    sp.edit().putString("min_tap", String.valueOf(list.get(2).get("min"))).apply();
                    sp.edit().putString("max_tap", String.valueOf(list.get(2).get("max"))).apply();

                    sp.edit().putString("min_yan", String.valueOf(list.get(3).get("min"))).apply();
                    sp.edit().putString("max_yan", String.valueOf(list.get(3).get("max"))).apply();

                    sp.edit().putString("min_pan", String.valueOf(list.get(4).get("min"))).apply();
                    sp.edit().putString("max_pan", String.valueOf(list.get(4).get("max"))).apply();

                    sp.edit().putString("key", String.valueOf(list.get(5).get("valor"))).apply();
                    sp.edit().putString("vip", String.valueOf(list.get(5).get("ativo"))).apply();
                    sp.edit().putString("vip_data", String.valueOf(list.get(5).get("data"))).apply();
                    sp.edit().putString("vip_dias", String.valueOf(list.get(5).get("dias"))).apply();

                    sp.edit().putString("data", String.valueOf(list.get(6).get("valor"))).apply();
                    sp.edit().putString("hora", String.valueOf(list.get(6).get("agora"))).apply();

                    if (callback == 1)
                        notifyResult("sucesso", callback, category);
                } else {
                    // A reply containing "atualize" becomes the status text unchanged; any other
                    // unexpected reply reports "falhou".
                    if (callback == 1) {
                        if (response.contains("atualize"))
                            notifyResult(response, callback, category);
                        else
                            notifyResult("falhou", callback, category);
                    }
                }
            }

            @Override
            public void onError(String tag, String message) {
                if (callback == 1)
                    notifyResult("falhou", callback, category);
            }
        });
    }

    public interface RouletteCallback {
        void onResult(String status, Integer callback);
    }
}
