/*
 * Robolectric tests of background work against the backend. They cover the boot receiver
 * scheduling the alerts job, and the job turning fetched alerts into notifications, or showing
 * none when the backend is down. They also check that App's crash handler reports a crash before
 * passing it on.
 */
package br.com.garnoren.tecnologia.assista.ganhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    @Rule
    public BackendRule server = new BackendRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("dados", Context.MODE_PRIVATE);
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);

    @Test
    public void bootSchedulesTheAlertsJob() {
        // A boot broadcast must leave job 0 pending for JobService with a one-minute minimum
        // delay.
        new MyStartServiceReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        assertEquals(JobService.class.getName(), scheduler.getPendingJob(0).getService().getClassName());
        assertEquals(60000L, scheduler.getPendingJob(0).getMinLatencyMillis());
    }

    @Test
    public void jobShowsFetchedAlerts() throws Exception {
        JobService job = Robolectric.setupService(JobService.class);
        // The job stores the alerts request in alertas synchronously. Once the backend answers, it
        // posts two notifications, ids 7 and 8, and reports itself finished.
        job.onStartJob(null);
        assertTrue(prefs.getString("alertas", "").startsWith("contap/alertas?a=Assista e Ganhe&uid="));
        BackendRule.await(() -> shadowOf(notifications).size() == 2);
        assertEquals("Manutenção", shadowOf(notifications).getNotification(8).extras.getString("android.title"));
        assertEquals("Nova versão disponível", shadowOf(notifications).getNotification(7).extras.getString("android.text"));
        assertTrue(shadowOf(job).getIsJobFinished());
    }

    @Test
    public void unreachableBackendShowsNothing() throws Exception {
        server.backend.stop();
        // The backend is stopped before the job runs. The Notify log entry marks the end of the
        // failed fetch, and after it no notification may exist.
        Robolectric.setupService(JobService.class).onStartJob(null);
        BackendRule.await(() -> !ShadowLog.getLogsForTag("Notify").isEmpty());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void crashIsReportedThenHandedOn() throws Exception {
        BackendRule.register(prefs);
        List<Throwable> handed = new ArrayList<>();
        Field previous = App.class.getDeclaredField("mDefaultUEH");
        previous.setAccessible(true);
        // App keeps the handler it replaced in mDefaultUEH. Swapping in a recording handler shows
        // whether the crash is passed on.
        previous.set(RuntimeEnvironment.getApplication(), (Thread.UncaughtExceptionHandler) (t, e) -> handed.add(e));

        RuntimeException crash = new IllegalStateException("falhou");
        // Calling the installed default handler directly, rather than throwing, keeps the test
        // thread alive. The same throwable must reach the previous handler. Exactly one report
        // must reach the backend, carrying the uid, the ANR ANR label and the exception text.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, handed.get(0));
        BackendRule.await(() -> server.backend.reports.size() == 1);
        assertTrue(server.backend.reports.get(0).startsWith("/contap/erro?a=AG&u=" + prefs.getString("uid", "") + "&n=ANR ANR"));
        assertTrue(server.backend.reports.get(0).contains("java.lang.IllegalStateException: falhou"));
    }
}
