/*
 * Robolectric tests of the bot checks in AppHelper. One covers the click counter that opens
 * Verificar; the other covers the accessibility scan that flags a click service and reports it to
 * the backend.
 */
package br.com.garnoren.tecnologia.assista.ganhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BotCheckTest {

    @Rule
    public BackendRule server = new BackendRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("dados", Context.MODE_PRIVATE);

    @Test
    public void clicksPastTheThresholdOpenVerificar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With captcha 2 and clicks 1, the first check raises clicks to 2 without opening
        // anything. The second check opens Verificar.
        prefs.edit().putString("captcha", "2").putString("clicks", "1").commit();
        AppHelper.checkCaptcha(context, activity, prefs);
        assertEquals("2", prefs.getString("clicks", ""));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        AppHelper.checkCaptcha(context, activity, prefs);
        assertEquals(Verificar.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void autoclickServiceIsReported() throws Exception {
        BackendRule.register(prefs);
        // An enabled accessibility service is written into the secure settings before the activity
        // is built. checkAccessibility must then return true and store r under auto. It must also
        // send one report whose query ends with that service's name in e.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "com.tools/.autoclicker.ClickService");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(AppHelper.checkAccessibility(context, prefs, activity));
        assertEquals("r", prefs.getString("auto", ""));
        BackendRule.await(() -> server.backend.reports.size() == 1);
        assertTrue(server.backend.reports.get(0).endsWith("&e=com.tools/.autoclicker.ClickService"));
    }
}
