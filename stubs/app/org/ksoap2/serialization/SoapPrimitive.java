/* Stand-in for ksoap2's SoapPrimitive (ksoap2 is not served here): a simple value of a SOAP response. */
package org.ksoap2.serialization;

public class SoapPrimitive {
    private final String value;

    SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
