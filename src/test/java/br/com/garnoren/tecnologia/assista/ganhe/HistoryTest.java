/*
 * Tests the withdrawal history screen. A seed step registers the user and stores data, ids and
 * avalia; each test then builds HistoryActivity and checks its rows, its message text and what it
 * writes back to prefs. To give the screen a row to list, a withdrawal is first put on the backend
 * with HttpHelper.fetch to the sacar path, built from the stored code.
 */
package br.com.garnoren.tecnologia.assista.ganhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.HttpHelper;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Rule
    public BackendRule server = new BackendRule();

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("dados", Context.MODE_PRIVATE);

    @Before
    public void seed() {
        BackendRule.register(prefs);
        // ids starts as 100 and avalia as an older date, so the first test can see the screen
        // append to ids and end avalia with the data value.
        prefs.edit().putString("data", "16-12-2026").putString("ids", "100").putString("avalia", "03/03/2022").commit();
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsWithdrawalsMasksEmailAndAsksReview() throws Exception {
        // The n parameter is the stored code followed directly by the row text, which ties the
        // listed withdrawal to this user's code.
        HttpHelper.fetch("https://servidor.example/contap/sacar?es=Realizado&n=" + prefs.getString("code", "") + "ana@mail.com R$ 5,00");
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = BackendRule.rows(history);

        View row = list.getChildAt(0);
        assertEquals("ana@mail.com R$ 5,00", text(row, R.id.email));
        assertEquals("R$ 5,00", text(row, R.id.valor));
        assertEquals("Realizado", text(row, R.id.estado));
        assertEquals(View.GONE, row.findViewById(R.id.linear2).getVisibility());
        assertEquals("Os saques são pagos em até 21 dias úteis.", ((TextView) history.findViewById(R.id.textview1)).getText().toString());
        // The screen appends 1001 after a semicolon to the seeded 100.
        assertEquals("100;1001", prefs.getString("ids", ""));
        assertTrue(prefs.getString("avalia", "").endsWith("16-12-2026"));

        history.findViewById(R.id.ocultar).performClick();
        shadowOf(list).populateItems();
        assertEquals("ana***5,00", text(list.getChildAt(0), R.id.email));
    }

    @Test
    public void noWithdrawalsShowsServerText() throws Exception {
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        TextView message = history.findViewById(R.id.textview1);
        // With no withdrawal the message is the server's text, so it is awaited until it contains
        // Nenhum; the ocultar button is then hidden.
        BackendRule.await(() -> message.getText().toString().contains("Nenhum"));
        assertEquals(View.GONE, history.findViewById(R.id.ocultar).getVisibility());
    }
}
