/*
 * Checks the launch sequence. On first run Splash sends the user to ConfigActivity, which sets the
 * app up, reports once to the backend and sends the user back to Splash. Splash then loads
 * settings into prefs and opens MainActivity. The other tests cover a stopped backend during setup
 * and an old stored version at Splash. Each step's Intent is taken from the previous activity's
 * shadow, so the order of the builds matters.
 */
package br.com.garnoren.tecnologia.assista.ganhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public BackendRule server = new BackendRule();

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("dados", Context.MODE_PRIVATE);

    @Test
    public void firstRunConfiguresThenSplashOpensHome() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // With no sat flag stored, Splash starts ConfigActivity right away, without waiting.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ConfigActivity.class.getName(), next.getComponent().getClassName());

        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class, next).setup().get();
        // ConfigActivity's next screen is awaited. By then it shows Tudo pronto, has stored sat as
        // sim and has sent exactly one report.
        BackendRule.await(() -> shadowOf(config).peekNextStartedActivity() != null);
        assertEquals("Tudo pronto.", ((TextView) config.findViewById(R.id.textview1)).getText().toString());
        assertEquals("sim", prefs.getString("sat", ""));
        assertEquals(1, server.backend.reports.size());

        Splash again = Robolectric.buildActivity(Splash.class, shadowOf(config).getNextStartedActivity()).setup().get();
        BackendRule.await(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The second Splash has copied settings into prefs: min_pan 30, key AGK and vip false,
        // plus data as dd-MM-yyyy and hora as HH:mm.
        assertEquals("30", prefs.getString("min_pan", ""));
        assertEquals("AGK", prefs.getString("key", ""));
        assertEquals("false", prefs.getString("vip", ""));
        assertTrue(prefs.getString("data", "").matches("\\d{2}-\\d{2}-\\d{4}") && prefs.getString("hora", "").matches("\\d{2}:\\d{2}"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh user starts with 50 points.
        assertEquals("50", ((TextView) main.findViewById(R.id.pontos)).getText().toString());
    }

    @Test
    public void configWithoutBackendShowsNoConnection() throws Exception {
        // With the backend stopped, setup ends on the no-connection text and never stores sat.
        server.backend.stop();
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        TextView status = config.findViewById(R.id.textview1);
        BackendRule.await(() -> status.getText().toString().equals("Sem conexão com a internet."));
        assertEquals("", prefs.getString("sat", ""));
    }

    @Test
    public void splashShowsUpdateTextForOldVersion() throws Exception {
        // sat sim skips setup, and versão 2.9 makes Splash show a text asking for an update. It
        // also resets removido to 0 and starts nothing.
        prefs.edit().putString("sat", "sim").putString("versão", "2.9").commit();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        TextView status = splash.findViewById(R.id.textview1);
        BackendRule.await(() -> status.getText().toString().contains("atualize"));
        assertEquals("0", prefs.getString("removido", ""));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
