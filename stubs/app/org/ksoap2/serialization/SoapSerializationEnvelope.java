/* Stand-in for ksoap2's SoapSerializationEnvelope (ksoap2 is not served here): a SOAP 1.1 envelope, .NET style. */
package org.ksoap2.serialization;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** Properties always go in the method's namespace, as .NET reads them. */
    public boolean dotNet;
    private SoapObject bodyOut;
    private SoapPrimitive bodyIn;

    public static final int VER11 = 110;

    /** Only SOAP 1.1 is written. */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = (SoapObject) soapObject;
    }

    public Object getResponse() {
        return bodyIn;
    }

    public void write(XmlSerializer xml) throws IOException {
        String ns = bodyOut.namespace;
        xml.setPrefix("soap", ENV);
        xml.startTag(ENV, "Envelope").startTag(ENV, "Body");
        xml.setPrefix("", ns);
        xml.startTag(ns, bodyOut.name);
        for (String[] property : bodyOut.properties) {
            xml.startTag(ns, property[0]).text(property[1]).endTag(ns, property[0]);
        }
        xml.endTag(ns, bodyOut.name).endTag(ENV, "Body").endTag(ENV, "Envelope");
    }

    /** Reads the first value inside the response element of the Body; a SOAP Fault is thrown. */
    public void parse(XmlPullParser xml) throws IOException, XmlPullParserException {
        boolean inBody = false;
        for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if (xml.getDepth() == 2) {
                inBody = "Body".equals(xml.getName());
            } else if (inBody && xml.getDepth() == 4) {
                String name = xml.getName();
                String text = xml.nextText();
                if (name.equals("faultstring")) {
                    // The fault becomes a plain IOException here, whereas ksoap2 reports faults
                    // with its SoapFault class.
                    throw new IOException("SOAP Fault: " + text);
                }
                if (bodyIn == null) {
                    bodyIn = new SoapPrimitive(text);
                }
            }
        }
    }
}
