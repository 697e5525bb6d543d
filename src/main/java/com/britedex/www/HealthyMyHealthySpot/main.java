/*
 * Start screen that asks GCMClient for the push token on creation and, in registrar, sends the
 * typed perfil and usuario through GCMInstanceIDListenerService for registration.
 */
package com.britedex.www.HealthyMyHealthySpot;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class main extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // The answer is dropped; AppTest shows the first call only starts a background fetch and
        // returns an empty string.
        new GCMClient().registerId(this, this);
    }

    public void registrar(View view) {
        String perfil = ((EditText) findViewById(R.id.perfil)).getText().toString();
        String usuario = ((EditText) findViewById(R.id.usuario)).getText().toString();
        new GCMInstanceIDListenerService("", perfil, usuario, this, getApplicationContext()).getTokenGCM();
    }
}
