/*
 * Gets and registers a GCM token again whenever it is refreshed or requested. onTokenRefresh and
 * getTokenGCM each start gcmRegisterAsyncTask. That task builds a GCMClient with the stored
 * profile and user and asks it for a token. A non-empty token is then sent to the server, and
 * onPostExecute stores the outcome in respuest.
 */
package com.britedex.www.HealthyMyHealthySpot;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;

public class GCMInstanceIDListenerService extends InstanceIDListenerService {
    private static final String TAG = "GCMInstanceIDLS";
    private String idGCM="";

    private String idPerfil;
    private String usuarioGCM;

    private Activity activity;
    private Context auxContext;

    private String respuest;

    public GCMInstanceIDListenerService() {
    }

    /**
     * Supplies the activity and context that registerId needs; with the no-argument constructor
     * both stay null.
     */
    public GCMInstanceIDListenerService(String idGCM, String perfil, String usuario, Activity activ, Context context){
        this.idGCM = idGCM;
        this.idPerfil = perfil;
        this.usuarioGCM = usuario;
        this.activity = activ;
        this.auxContext = context;
    }
    @Override
    public void onTokenRefresh() {
        gcmRegisterAsyncTask registerGCMAsyncTask = new  gcmRegisterAsyncTask();
        registerGCMAsyncTask.execute();
    }

    public String getTokenGCM() {
        gcmRegisterAsyncTask registerGCMAsyncTask = new  gcmRegisterAsyncTask();
        registerGCMAsyncTask.execute();
        // The task has only been queued, so this returns respuest as an earlier task left it,
        // which is null until one has finished.
        return respuest;
    }

    private class gcmRegisterAsyncTask extends AsyncTask<String, String, Object> {
        @Override
        protected void onPreExecute(){
        }

        @Override
        protected Object doInBackground(String... params) {
            String resultado = "";
            try {
                // Creating the client overwrites GCMClient's static profile and user with this
                // service's values.
                GCMClient gcmClient = new GCMClient(idPerfil, usuarioGCM);
                String idGCM = gcmClient.registerId(activity, auxContext);
                Log.i(TAG, idGCM);
                // An empty token means registerId failed, which gives the "N devuelde token"
                // marker; a non-OK server reply leaves resultado empty.
                if (idGCM.length() > 0) {
                    String responde = gcmClient.registrationInServer(auxContext, idGCM);
                    Log.i(TAG,responde);
                    if (responde.equals("OK")) {
                        resultado = "OK";
                    }
                } else {
                    resultado = "N devuelde token";
                }
            }catch (Exception ex) {
                Log.i(TAG, "Error para obtener " + ex.toString());
                resultado = ex.toString();
            }
            return resultado;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Object result) {
            respuest = (String) result;
        }
    }
}
