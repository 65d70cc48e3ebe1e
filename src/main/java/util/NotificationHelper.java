/*
 * Builds one auto-cancelling notification and posts it under the given id, so posting again with
 * the same id replaces the earlier one. Notification.Builder(context, channel) needs API 26, and
 * the notification only appears if a channel with that id already exists.
 */
package util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import br.com.garnoren.tecnologia.assista.ganhe.R;

/**
 * Mostra uma notificação no canal informado; o texto curto aparece recolhido e a mensagem inteira
 * ao expandir.
 */
public class NotificationHelper {

    public static void show(Context context, String title, String shortText, String message, String channel, int id) {
        Notification notification = new Notification.Builder(context, channel)
                .setSmallIcon(R.drawable.app_icon_original)
                .setContentTitle(title)
                .setContentText(shortText)
                .setStyle(new Notification.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .build();
        context.getSystemService(NotificationManager.class).notify(id, notification);
    }
}
