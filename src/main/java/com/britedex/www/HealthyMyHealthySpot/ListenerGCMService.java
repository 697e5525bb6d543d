/*
 * Turns each incoming GCM message into a system notification. onMessageReceived reads the
 * "message" extra and passes it to showNotification. That method builds a notification that opens
 * main with the extra notification=si.
 */
package com.britedex.www.HealthyMyHealthySpot;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

public class ListenerGCMService extends GcmListenerService {

    private static final String TAG = "ListenerGCMService";
    private int numMessages =0;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Bundle.getString returns null when the key is missing, and the notification is then
        // shown with no text.
        String message=data.getString("message");
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);

        showNotification(message);
    }

    private void showNotification(String message){
        Intent intent = new Intent(this,main.class);
        Bundle data = new Bundle();
        data.putString("notification","si");
        intent.putExtras(data);
        // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // With request code 0 and FLAG_UPDATE_CURRENT, the same PendingIntent is reused and its
        // extras are replaced.
        PendingIntent pendingIntent=PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder=(NotificationCompat.Builder) new NotificationCompat.Builder(this)
            .setSmallIcon(R.drawable.ic_notificationh)//Barra superior
            .setColor(getResources().getColor(R.color.colorAccent))
            .setContentTitle("HealthyCompany")//Cuando esta bajada
            .setContentText(message)//Cuando esta bajada
            .setTicker(message)//Cuando esta en la barra superior
            .setAutoCancel(true)
            .setVibrate(new long[]{100, 250, 100, 500})
            .setDefaults(Notification.DEFAULT_ALL)
            .setContentIntent(pendingIntent);

        NotificationManager nm=(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 1 makes each new message replace the previous notification instead of
        // adding another one.
        int idNotificacion=1;
        nm.notify(idNotificacion,builder.build());
    }
}
