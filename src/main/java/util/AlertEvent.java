/*
 * Immutable carrier that pairs an alert's text with the Context to show it from.
 */
package util;

import android.content.Context;

/** Alertas buscados em segundo plano, entregues pelo EventBus a quem os mostra. */
public class AlertEvent {

    public final String text;
    public final Context context;

    public AlertEvent(String text, Context context) {
        this.text = text;
        this.context = context;
    }
}
