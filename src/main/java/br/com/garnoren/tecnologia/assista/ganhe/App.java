/*
 * Installs a process-wide crash handler and subscribes the application to the default EventBus. On
 * any uncaught exception it records the whole cause chain through AppHelper.reportError in the
 * "dados" preferences under the label "ANR", then hands the crash to the handler that was
 * installed before. AlertEvent posts are passed on to AppHelper.showAlerts.
 */
package br.com.garnoren.tecnologia.assista.ganhe;

import android.app.Application;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.PrintWriter;
import java.io.StringWriter;

import util.AlertEvent;

public class App extends Application {
    private Thread.UncaughtExceptionHandler mDefaultUEH;

    // Converte stacktrace para string
    private String exceptionToString(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // Walks the cause chain, printing each throwable in turn into the same writer, so nested
        // causes end up in one report string.
        while (e != null) {
            e.printStackTrace(pw);
            e = e.getCause();
        }
        String trace = sw.toString();
        pw.close();

        return trace;
    }

    // Registra o erro e o repassa ao manipulador padrão
    private void sendDeveloperReport(Thread t, Throwable e) {
        String report = exceptionToString(e);
        AppHelper.reportError(getSharedPreferences("dados", MODE_PRIVATE), "ANR", report);

        // Delegating to the saved handler keeps the platform's normal crash behaviour after the
        // report is stored.
        mDefaultUEH.uncaughtException(t, e);
    }

    @Override
    public void onCreate() {
        // The previous handler must be captured before it is replaced, or the delegation in
        // sendDeveloperReport would have nothing to call.
        mDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this::sendDeveloperReport);
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    // Alertas buscados pelo JobService
    @Subscribe
    public void onAlertEvent(AlertEvent event) {
        AppHelper.showAlerts(event.context, event.text);
    }
}
