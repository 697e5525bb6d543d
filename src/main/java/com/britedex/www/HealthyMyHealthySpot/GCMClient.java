/*
 * Gets a GCM registration token for the device and registers it, together with a profile and a
 * user, with a SOAP web service. registerId first checks Google Play Services and then calls
 * getRegistrationTokenGCM. That method starts RegisterGCMAsyncTask, which fetches the token
 * through InstanceID in the background and stores it in the static idGCM. registrationInServer
 * sends a token together with the static idPerfil and usuarioGCM to SOAPService and turns the
 * reply into OK or BAD. These three fields are static, so every instance shares them.
 */
package com.britedex.www.HealthyMyHealthySpot;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GCMClient {
    public static final String TAG = "GCMClient";

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private GoogleCloudMessaging gcm;

    /**
     * Static, so each call to the two-argument constructor overwrites the profile for every
     * instance; the no-argument constructor leaves the previous value in place.
     */
    static String idPerfil;
    static String usuarioGCM;

    /**
     * Set in getRegistrationTokenGCM before the task is started, because doInBackground reads it
     * to reach InstanceID and the sender id resource.
     */
    private Context auxContext;
    /**
     * Last token stored by a finished RegisterGCMAsyncTask; it stays empty until one has
     * completed.
     */
    private static String idGCM = "";

    public GCMClient() {
    }

    public GCMClient(String perfil, String usuario){
        idPerfil = perfil;
        usuarioGCM = usuario;
    }

    /**
     * Returns an empty string when Play Services is unavailable or the token lookup throws, so
     * callers can test the length to detect failure.
     */
    public String registerId(Activity activity, Context context) {
        String idGCM="";
        if (checkPlayServices(activity)) {
            try {
                idGCM = getRegistrationTokenGCM(context);
            } catch (Exception ex) {
                Log.i(TAG,"Problems in getToken");
                ex.printStackTrace();
            }
        } else {
            // A Toast must be shown on the UI thread, and this method is called from a background
            // task in GCMInstanceIDListenerService.
            activity.runOnUiThread(() -> Toast.makeText(activity, "Es necesario tener Google Play Services", Toast.LENGTH_SHORT).show());
        }
        return idGCM;
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS; a recoverable error shows the Play Services
     * dialog with request code 9000, and any other error is only logged.
     */
    private boolean checkPlayServices(Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                activity.runOnUiThread(() -> GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show());
            } else {
                Log.i(TAG, "This device is not supported/No tiene Play Services.");
            }
            return false;
        }
        return true;
    }

    public String getRegistrationTokenGCM(Context context) throws Exception {
        auxContext = context;
        String idGCM;
        try{
            //Asincrono
            RegisterGCMAsyncTask registerGCMAsyncTask = new RegisterGCMAsyncTask();
            // execute only queues the task and returns at once, so the next line reads whatever an
            // earlier completed task stored, or an empty string on the first run.
            registerGCMAsyncTask.execute(null ,null ,null);

            idGCM = GCMClient.idGCM;
            Log.i(TAG,idGCM);

        }catch (Exception ex){
            Log.i(TAG,ex.toString());
            idGCM="";
        }
        return idGCM;
    }

    /**
     * Each parameter goes in its own one-entry map, and SOAPService adds them as request
     * properties in list order: gcmId, perfil, usuario.
     */
    public String registrationInServer(Context context, String tokenRegistration) throws Exception {
        // Registro del token en el servidor
        String NAMESPACE="https://www.sample-clinic.example/";
        // The endpoint can be overridden through the ws.url system property; otherwise the default
        // URL is used.
        String URL=System.getProperty("ws.url", "https://www.sample-clinic.example/WebServices/wsGCM.asmx");
        String METHOD_NAME = "registerClientGCM";
        String SOAP_ACTION = "https://www.sample-clinic.example/registerClientGCM";

        List<Map<String,String>> data = new ArrayList<Map<String, String>>();
        Map<String,String> auxMapGCMId = new HashMap<String,String>();
        Map<String,String> auxMapPerfil = new HashMap<String,String>();
        Map<String,String> auxMapUsuario = new HashMap<String, String>();

        auxMapGCMId.put("gcmId",tokenRegistration);
        auxMapPerfil.put("perfil",idPerfil);
        auxMapUsuario.put("usuario",usuarioGCM);

        data.add(auxMapGCMId);
        data.add(auxMapPerfil);
        data.add(auxMapUsuario);

        SOAPService respond = new SOAPService();

        String resp = respond.getRequest(URL,NAMESPACE,SOAP_ACTION,METHOD_NAME,data);
        Log.i(TAG,resp);

        String resultado = "BAD";
        // Only the literal replies "true" and "True" count as success; anything else, including
        // the "NOK" that SOAPService returns when the call throws, gives BAD.
        if (resp.equals("true") || resp.equals("True")) {
            Log.d(TAG, "Registro WS: OK.");
            resultado = "OK";
        } else {
            //Registro Erroneo en el servidor
            Log.d(TAG , "Registro WS: BAD.");
            resultado = "BAD";
        }
        return resultado;

    }

    private class RegisterGCMAsyncTask extends AsyncTask<Void, Void, String>{
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            String tmpIdGCM="";
            try{
                InstanceID instanceID = InstanceID.getInstance(auxContext);
                // Requests a token for the sender id from the app resources with GCM scope; if
                // this throws, the exception is logged and the empty string is returned.
                tmpIdGCM = instanceID.getToken(auxContext.getString(R.string.SENDER_ID), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            }catch (Exception ex) {
                Log.d(TAG, ex.toString());
            }
            return tmpIdGCM;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground and writes the static field that
            // getRegistrationTokenGCM reads.
            idGCM = result;
        }
    }
}
