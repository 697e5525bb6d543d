package com.britedex.www.HealthyMyHealthySpot;

import android.util.Log;

import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SOAPService {

    public static final String TAG = "SOAPService";

    public String getRequest(String URL,String NAMESPACE, String SOAP_ACTION,String METHOD_NAME, List<Map<String,String>> parametros ) {
        /*
        Creación del objeto request
         */
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        String respuesta = null;
        // Properties are added in list order, and within a map in its iteration order.
        for(Map<String,String> listParams : parametros) {
            for (Map.Entry<String, String> entry : listParams.entrySet()){
                request.addProperty(entry.getKey(),entry.getValue());
                Log.d(TAG,entry.getKey()+" "+entry.getValue());
            }
        }

        /*
            Se agregan los parametro que se envian para validar la solicitud backend
         */

        request.addProperty("usuarioA","WS_USER_PLACEHOLDER");
        request.addProperty("clave","WS_PASSWORD_PLACEHOLDER");

        /*
            Creacion de envelope
         */
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        // PROPIEDAD DE OBJETO SoapSerializationEnvelope
        envelope.dotNet = true;
        // SE CARGA EL ENVELOPE PARA EL REQUEST
        envelope.setOutputSoapObject(request);
        //TRANSPORTE
        HttpTransportSE transporte = new HttpTransportSE(URL);
        try{
            //LLAMADO
            transporte.call(SOAP_ACTION, envelope);
            //RESPUESTA El metodo getResponse() o el envelope.bodyIn
            SoapPrimitive resultado = (SoapPrimitive)envelope.getResponse();
            // A null or non-primitive response throws here and is turned into "NOK" below, so
            // callers never get null from a failed call.
            respuesta = resultado.toString();
        } catch (Exception e){
            Log.d(TAG , "Registro WS: NOK. "+ e.getCause()+ " || "+ e.getMessage());
            respuesta = "NOK";
        }
        return respuesta;
    }
}
