/*
 * Checks the Extras video list through Robolectric: each test builds the activity, reads its
 * ListView rows, clicks a row's acessar button and inspects the next started Intent. What the list
 * holds follows the shared "dados" preferences. To see a change, a test edits prefs and then
 * pauses and resumes the same activity so it refills the list. BackendRule is active for every
 * test, and BackendRule.register(prefs) is called before rows that need a registered user are
 * expected.
 */
package br.com.garnoren.tecnologia.assista.ganhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {

    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Same preferences file the screens read, so values written here drive what the activity
     * shows.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("dados", Context.MODE_PRIVATE);

    /**
     * Builds and fully sets up a new Extras activity and returns its list as BackendRule.rows
     * hands it back.
     */
    private ListView videos() throws Exception {
        return BackendRule.rows(Robolectric.buildActivity(Extras.class).setup().get());
    }

    @Test
    public void videoRowOpensVideoWithItsValue() throws Exception {
        BackendRule.register(prefs);
        ListView list = videos();
        // After register the list holds two rows; row 1 is the second video, and its click must
        // carry that video's url and valor extras into VideoActivity.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Dicas de saque", ((TextView) list.getChildAt(1).findViewById(R.id.titulo)).getText().toString());

        list.getChildAt(1).findViewById(R.id.acessar).performClick();
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://videos.example/assista/2", video.getStringExtra("url"));
        assertEquals("45", video.getStringExtra("valor"));
    }

    /**
     * Pausing and resuming is what makes the screen reload. The adapter count is awaited until it
     * equals count, and populateItems then lays out the rows so getChildAt returns views.
     */
    private ListView reload(ActivityController<Extras> screen, int count) throws Exception {
        ListView list = screen.pause().resume().get().findViewById(R.id.listview1);
        BackendRule.await(() -> list.getAdapter().getCount() == count);
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void noVideosShowsTheSignUpRow() throws Exception {
        // Without register the list has one row whose button reads Cadastrar and whose valor view
        // is hidden.
        ActivityController<Extras> screen = Robolectric.buildActivity(Extras.class).setup();
        View row = BackendRule.rows(screen.get()).getChildAt(0);
        assertEquals("Cadastrar", ((TextView) row.findViewById(R.id.acessar)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.valor).getVisibility());

        BackendRule.register(prefs);
        ListView list = reload(screen, 2);
        // Passing the old sign-up row as convertView checks that the adapter, when it reuses a
        // view, shows valor again and switches the button text to Assistir.
        View recycled = list.getAdapter().getView(0, row, list);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.valor).getVisibility());
        assertEquals("Assistir", ((TextView) recycled.findViewById(R.id.acessar)).getText().toString());
        list.getChildAt(0).findViewById(R.id.acessar).performClick();
        assertEquals(VideoActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());

        // An empty uid brings back the single sign-up row, whose click fires an ACTION_VIEW link
        // with no component instead of opening VideoActivity.
        prefs.edit().putString("uid", "").commit();
        reload(screen, 1).getChildAt(0).findViewById(R.id.acessar).performClick();
        Intent link = shadowOf(screen.get()).getNextStartedActivity();
        assertNull(link.getComponent());
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://service.example/youtube", link.getDataString());
    }
}
