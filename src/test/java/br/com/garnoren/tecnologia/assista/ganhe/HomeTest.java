/*
 * Drives MainActivity through stored preference flags and checks which page its WebView loads,
 * which dialogs, notifications and jobs appear, and where each button leads. Every test seeds a
 * registered user with removido 0, pontos 50 and tap_ativo true. It then changes single keys and
 * builds a fresh activity, because the flags are read when the activity is set up. Reports the
 * screen sends to the backend are checked by their position in server.backend.reports.
 */
package br.com.garnoren.tecnologia.assista.ganhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public BackendRule server = new BackendRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("dados", Context.MODE_PRIVATE);

    @Before
    public void seed() {
        BackendRule.register(prefs);
        prefs.edit().putString("removido", "0").putString("pontos", "50").putString("tap_ativo", "true").commit();
    }

    private MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The last URL given to webview1 is how each flag case is told apart.
     */
    private String page(MainActivity main) {
        return shadowOf((WebView) main.findViewById(R.id.webview1)).getLastLoadedUrl();
    }

    @Test
    public void pageFollowsStoredFlags() throws Exception {
        // removido 50000 with codea nenhum gives the Verificando Saque page.
        prefs.edit().putString("removido", "50000").putString("codea", "nenhum").commit();
        assertTrue(page(home()).contains("Verificando Saque"));

        // auto g gives the Falhar na Verificação page, and the screen rewrites auto to a.
        prefs.edit().putString("removido", "0").putString("auto", "g").commit();
        assertTrue(page(home()).contains("Falhar na Verificação"));
        assertEquals("a", prefs.getString("auto", ""));

        // auto r shows Auto Click; the report list must reach two entries, and the second must be
        // under /contap/auto.
        prefs.edit().putString("auto", "r").commit();
        assertTrue(page(home()).contains("Auto Click"));
        BackendRule.await(() -> server.backend.reports.size() == 2);
        assertTrue(server.backend.reports.get(1).startsWith("/contap/auto?"));

        // The next build, with prefs left as they are, loads the default evangelize2 page, which
        // carries the app name and av=3.7 in its query.
        assertTrue(page(home()).startsWith("https://acme.example/evangelize2?e=Assista e Ganhe&av=3.7"));

        // hora equal to advertido shows the bot warning page; moving advertido to 09:00 afterwards
        // takes it out of the way for the VPN case.
        prefs.edit().putString("auto", "").putString("hora", "10:00").putString("advertido", "10:00").commit();
        assertTrue(page(home()).contains("Advertência Prevenção de Bot"));

        prefs.edit().putString("advertido", "09:00").commit();
        // Marking the active network as VPN must show the vpn view, hide vscroll1, load Sem
        // conexão segura and send a third report under /contap/vpn.
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), vpn);
        MainActivity main = home();
        assertEquals(View.VISIBLE, main.findViewById(R.id.vpn).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.vscroll1).getVisibility());
        assertTrue(page(main).contains("Sem conexão segura"));
        BackendRule.await(() -> server.backend.reports.size() == 3);
        assertTrue(server.backend.reports.get(2).startsWith("/contap/vpn?"));
    }

    @Test
    public void startShowsConsentAlertsAndSchedulesJob() throws Exception {
        // An empty tap_ativo makes the consent dialog show and its text be spoken; vip false makes
        // the notificado button read Comprar VIP.
        prefs.edit().putString("tap_ativo", "").putString("vip", "false").commit();
        MainActivity main = home();

        AlertDialog consent = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText().startsWith("Alguns anúncios"));
        // Clicking ok stores tap_ativo as true.
        consent.findViewById(R.id.ok).performClick();
        assertEquals("true", prefs.getString("tap_ativo", ""));
        assertEquals("Comprar VIP", ((Button) main.findViewById(R.id.notificado)).getText().toString());

        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // Setup creates the alertas channel. Once two notifications are posted, the one with id 7
        // must be titled Novidade, and a pending job for JobService must be scheduled.
        assertNotNull(notifications.getNotificationChannel("alertas"));
        BackendRule.await(() -> shadowOf(notifications).size() == 2);
        assertEquals("Novidade", shadowOf(notifications).getNotification(7).extras.getString("android.title"));
        assertEquals(JobService.class.getName(), context.getSystemService(JobScheduler.class).getAllPendingJobs().get(0).getService().getClassName());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        MainActivity main = home();
        // buttons and screens are parallel arrays: index i pairs a button with the activity its
        // click must start.
        int[] buttons = {R.id.assista, R.id.roleta, R.id.palavra, R.id.ofertas, R.id.sorteio, R.id.historico, R.id.notificado};
        Class<?>[] screens = {VideosActivity.class, RoletaActivity.class, PalavrasActivity.class, Extras.class, SorteioActivity.class, HistoryActivity.class, NotificadosActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        // Each click started exactly one activity, so the queue is empty after the loop; telegram
        // then opens a plain link.
        assertTrue(shadowOf(main).getNextStartedActivity() == null);
        main.findViewById(R.id.telegram).performClick();
        assertEquals("https://t.me/acme_apps", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
