/*
 * Robolectric tests drive the app's GCM token fetch, server registration and message notifications
 * against a local WsGCM SOAP server, and Start reuses their static helpers. Three pieces of static
 * state link the tests: the Play Services flag in ShadowGooglePlayServicesUtil, GCMClient's stored
 * idGCM token, and the ws.url system property that holds the live server's address.
 * phoneWithPlayServices resets the first two before each test, and clinic sets the third. Results
 * of work done in AsyncTasks show up only after settle, so every assertion on a task's result
 * comes after a settle call.
 */
package com.britedex.www.HealthyMyHealthySpot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import clinic.WsGCM;
import com.google.android.gms.common.ShadowGooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The jobs; the static helpers play the host for the start too. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /** The credentials SOAPService sends. */
    static final String USER = "WS_USER_PLACEHOLDER";
    static final String PASSWORD = "WS_PASSWORD_PLACEHOLDER";

    /**
     * JUnit builds a new AppTest for each test, so each test gets its own bare Activity to pass as
     * context.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Before
    public void freshPhone() throws Exception {
        // Runs before every test because the token and the Play Services flag are static and would
        // otherwise carry over from the previous test.
        phoneWithPlayServices();
    }

    @Test
    public void registerIdGivesTheTokenAnEarlierTaskFetched() throws Exception {
        // With idGCM empty, the first call returns "" at once and starts a fetch. After settle,
        // the second call returns the stored token, which InstanceID gives back unchanged for the
        // same sender and scope.
        assertEquals("", new GCMClient().registerId(activity, activity));
        settle();
        String token = InstanceID.getInstance(activity)
                .getToken(activity.getString(R.string.SENDER_ID), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        assertEquals(token, new GCMClient().registerId(activity, activity));
    }

    @Test
    public void registerIdWithoutPlayServicesShowsItsDialogAndAToast() {
        // With present false the shadow reports SERVICE_MISSING, so registerId shows a dialog and
        // a toast and returns "".
        ShadowGooglePlayServicesUtil.present = false;
        assertEquals("", new GCMClient().registerId(activity, activity));
        assertEquals("Es necesario tener Google Play Services", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void registrationInServerIsOkOnlyWhenTheServiceRecordsTheToken() throws Exception {
        WsGCM clinic = clinic(USER, PASSWORD);
        // Registration is stored under "perfil/usuario", here "7/ana". "OK" comes back only when
        // the server answered true.
        assertEquals("OK", new GCMClient("7", "ana").registrationInServer(activity, "token-1"));
        assertEquals("token-1", clinic.registrations.get("7/ana"));
        clinic.stop();

        // This server expects other credentials, so it answers false, the client returns "BAD" and
        // nothing is recorded.
        clinic = clinic("other", "secret");
        assertEquals("BAD", new GCMClient("7", "ana").registrationInServer(activity, "token-2"));
        assertTrue(clinic.registrations.isEmpty());
        clinic.stop();

        // Nothing listens at the address any more.
        assertEquals("NOK", new SOAPService().getRequest(clinic.url(), "ns", "action", "registerClientGCM", new ArrayList<>()));
    }

    @Test
    public void getTokenGCMAnswersWhatThePreviousTaskFound() throws Exception {
        Robolectric.buildService(GCMInstanceIDListenerService.class).create().get().onTokenRefresh();
        settle();
        WsGCM clinic = clinic(USER, PASSWORD);
        GCMInstanceIDListenerService service =
                new GCMInstanceIDListenerService("", "7", "ana", activity, activity.getApplicationContext());
        // Each getTokenGCM call returns what the task started by an earlier call found, so results
        // trail the calls: null before any task has finished, then "N devuelde token", then "OK"
        // once the registration reached the server.
        assertNull(service.getTokenGCM());
        settle();
        assertEquals("N devuelde token", service.getTokenGCM());
        settle();
        assertEquals("OK", service.getTokenGCM());
        clinic.stop();

        // Once the server rejects the credentials, the answer after another round is "" rather
        // than "OK".
        clinic = clinic("other", "secret");
        settle();
        service.getTokenGCM();
        settle();
        assertEquals("", service.getTokenGCM());
        clinic.stop();
    }

    @Test
    public void registrarOnMainRecordsThisPhonesToken() throws Exception {
        WsGCM clinic = clinic(USER, PASSWORD);
        main main = launchAndRegister("7", "ana");
        // registerId now returns the stored token, which must equal what the server recorded for
        // perfil 7 and usuario ana.
        assertEquals(new GCMClient().registerId(main, main), clinic.registrations.get("7/ana"));
        clinic.stop();
    }

    @Test
    public void eachMessageReplacesNotificationOneThatOpensMain() {
        push("Su cita es el lunes");
        ShadowNotificationManager shown = push("Su cita pasa al martes");
        // Both messages post notification id 1, so the second replaces the first and only one is
        // shown. Tapping it opens main with the extra notification=si.
        assertEquals(1, shown.size());
        Notification notification = shown.getNotification(1);
        assertEquals("HealthyCompany", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Su cita pasa al martes", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Su cita pasa al martes", notification.tickerText.toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(main.class.getName(), tap.getComponent().getClassName());
        assertEquals("si", tap.getStringExtra("notification"));
    }

    @Test
    public void onlyThisAppMayReceiveItsMessages() throws Exception {
        // A signature protection level means only apps signed with the same key can hold
        // C2D_MESSAGE.
        PermissionInfo permission = activity.getPackageManager().getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, permission.protectionLevel);
    }

    /** A phone with Play Services, where no token task has finished yet. */
    static void phoneWithPlayServices() throws Exception {
        // Settles first so a task still running from an earlier test can't store its token after
        // the reset below.
        settle();
        ShadowGooglePlayServicesUtil.present = true;
        // idGCM is static, so it is set on the class with a null target. Setting it back to ""
        // makes registerId start a fresh fetch.
        Field stored = GCMClient.class.getDeclaredField("idGCM");
        stored.setAccessible(true);
        stored.set(null, "");
    }

    static WsGCM clinic(String user, String password) throws Exception {
        WsGCM clinic = new WsGCM(user, password);
        // Each call overwrites ws.url, so the most recently started server is the one whose
        // address is published.
        System.setProperty("ws.url", clinic.url());
        return clinic;
    }

    /** Waits for the AsyncTasks started so far and those they start, then runs their onPostExecute. */
    static void settle() throws Exception {
        // Three rounds cover a task whose onPostExecute starts another task, which may start one
        // more. Each round waits until the serial executor reaches a marker queued behind the
        // tasks, then idles the main looper to run their onPostExecute. await gives up after 30
        // seconds without failing, so a stuck task surfaces only as a later failed assertion.
        for (int round = 0; round < 3; round++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            done.await(30, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Launches main, lets its token task finish, types perfil and usuario and taps Registrar. */
    static main launchAndRegister(String perfil, String usuario) throws Exception {
        // setupActivity runs onCreate, which starts the token fetch, so settle lets it finish
        // before the fields are filled.
        main main = Robolectric.setupActivity(main.class);
        settle();
        ((EditText) main.findViewById(R.id.perfil)).setText(perfil);
        ((EditText) main.findViewById(R.id.usuario)).setText(usuario);
        main.findViewById(R.id.registrar).performClick();
        settle();
        return main;
    }

    /** Delivers a message as Play Services would; gives back the notifications shown. */
    static ShadowNotificationManager push(String message) {
        // GcmListenerService strips "from" from the extras before calling onMessageReceived, so
        // "message" is the only extra left.
        Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "clinic").putExtra("message", message);
        // startCommand delivers the intent once. The shadow of the service's NotificationManager
        // lets callers read what was posted.
        Context service = Robolectric.buildService(ListenerGCMService.class, receive).create().startCommand(0, 1).get();
        return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
