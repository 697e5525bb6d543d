/*
 * Runs the full flow once. It resets the phone, starts a server with the expected credentials,
 * registers the perfil and usuario taken from system properties (defaulting to 1 and paciente) and
 * prints what was recorded. It then pushes the mensaje property and prints the notification shown.
 */
package com.britedex.www.HealthyMyHealthySpot;

import static com.britedex.www.HealthyMyHealthySpot.AppTest.*;

import android.app.Notification;

import clinic.WsGCM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start (see README), left out of the default test run. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        phoneWithPlayServices();
        WsGCM clinic = clinic(USER, PASSWORD);
        launchAndRegister(System.getProperty("perfil", "1"), System.getProperty("usuario", "paciente"));
        System.out.println("Recorded by the clinic's service (perfil/usuario=token): " + clinic.registrations);
        // The server is stopped before the push because delivering a message doesn't call it.
        clinic.stop();

        Notification shown = push(System.getProperty("mensaje", "Hola")).getNotification(1);
        System.out.println("Notification: " + shown.extras.getString(Notification.EXTRA_TITLE)
                + ": " + shown.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
