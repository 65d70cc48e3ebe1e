/*
 * Covers withdrawal from the home screen. pixEmailForm goes from MainActivity's sacar button,
 * through the R$ 5,00 choice in the amount dialog and the Pix e-mail method, into a SacarActivity
 * form, checking the extras passed along the way. Each test starts with a registered user holding
 * 60000 points and removido 0. It then submits the form, probes its validation, or prepares a
 * pending payout for the next MainActivity start. Points and removido are read back from prefs to
 * see what each path took or gave back.
 */
package br.com.garnoren.tecnologia.assista.ganhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import util.HttpHelper;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    @Rule
    public BackendRule server = new BackendRule();

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("dados", Context.MODE_PRIVATE);

    @Before
    public void seed() {
        BackendRule.register(prefs);
        prefs.edit().putString("removido", "0").putString("pontos", "60000").putString("tap_ativo", "true").commit();
    }

    /**
     * v5 maps to 50000 points and the method screen passes Pix(Email) as fina. Both are asserted
     * here, so a broken hop fails inside this helper rather than in the caller.
     */
    private SacarActivity pixEmailForm() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.sacar).performClick();
        AlertDialog amounts = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        amounts.findViewById(R.id.v5).performClick();
        Intent methods = shadowOf(main).getNextStartedActivity();
        assertEquals("50000", methods.getStringExtra("pontos"));
        MetodosActivity metodos = Robolectric.buildActivity(MetodosActivity.class, methods).setup().get();
        metodos.findViewById(R.id.pix_email).performClick();
        Intent form = shadowOf(metodos).getNextStartedActivity();
        assertEquals("Pix(Email)", form.getStringExtra("fina"));
        return Robolectric.buildActivity(SacarActivity.class, form).setup().get();
    }

    @Test
    public void withdrawRequestTakesThePoints() throws Exception {
        String code = prefs.getString("code", "");
        SacarActivity sacar = pixEmailForm();
        ((EditText) sacar.findViewById(R.id.edittext1)).setText("ana.pix@mail.com");
        ((EditText) sacar.findViewById(R.id.edittext2)).setText("ana@mail.com");
        // Once the alert says the request was sent, 50000 has been taken from 60000, leaving 10000
        // in prefs and on screen; code is unchanged and removido stays 0.
        sacar.findViewById(R.id.assista).performClick();

        TextView alert = sacar.findViewById(R.id.alert);
        BackendRule.await(() -> alert.getText().toString().startsWith("Solicitação enviada"));
        assertEquals("10000", prefs.getString("pontos", ""));
        assertEquals("10000", ((TextView) sacar.findViewById(R.id.pontos)).getText().toString());
        assertEquals(code, prefs.getString("code", ""));
        assertEquals("0", prefs.getString("removido", ""));
    }

    @Test
    public void formChecksFieldsAndPoints() {
        SacarActivity sacar = pixEmailForm();
        EditText key = sacar.findViewById(R.id.edittext1);
        EditText email = sacar.findViewById(R.id.edittext2);
        // An empty key gets an error and the submit button stays visible; an e-mail without @ gets
        // its own error. Neither attempt stores anything in removido.
        sacar.findViewById(R.id.assista).performClick();
        assertNotNull(key.getError());
        assertEquals(View.VISIBLE, sacar.findViewById(R.id.assista).getVisibility());
        key.setText("ana.pix@mail.com");
        email.setText("sem-arroba");
        sacar.findViewById(R.id.assista).performClick();
        assertNotNull(email.getError());
        assertEquals("0", prefs.getString("removido", ""));

        // With 100 points the form hides linear_sacar and states the gap: 50000 - 100 = 49900.
        prefs.edit().putString("pontos", "100").commit();
        SacarActivity poor = pixEmailForm();
        assertEquals(View.GONE, poor.findViewById(R.id.linear_sacar).getVisibility());
        assertEquals("Valor insuficiente ganhe mais: 49900 Pontos para sacar R$ 5,00", ((TextView) poor.findViewById(R.id.alert)).getText().toString());
    }

    @Test
    public void nextStartChecksThePayout() throws Exception {
        String code = prefs.getString("code", "");
        // A Solicitado withdrawal is placed on the backend under this user's code; removido 50000
        // with codea equal to that code marks it as pending.
        HttpHelper.fetch("https://servidor.example/contap/sacar?es=Solicitado&n=" + code + "R$ 5,00");
        prefs.edit().putString("removido", "50000").putString("codea", code).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity finishes itself after the check and starts MainActivity again. pontos is
        // then 10000, code has moved to 1001 and removido is back to 0.
        BackendRule.await(main::isFinishing);
        assertEquals("10000", prefs.getString("pontos", ""));
        assertEquals("1001", prefs.getString("code", ""));
        assertEquals("0", prefs.getString("removido", ""));
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // codea nenhum matches no withdrawal; the screen still finishes, pontos stays 10000 and
        // removido returns to 0.
        prefs.edit().putString("removido", "50000").putString("codea", "nenhum").commit();
        MainActivity unknown = Robolectric.buildActivity(MainActivity.class).setup().get();
        BackendRule.await(unknown::isFinishing);
        assertEquals("10000", prefs.getString("pontos", ""));
        assertEquals("0", prefs.getString("removido", ""));
    }
}
