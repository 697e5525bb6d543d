/* Stand-in for ksoap2's SoapObject (ksoap2 is not served here): a method call, its properties in the order added. */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    final String namespace;
    final String name;
    final List<String[]> properties = new ArrayList<String[]>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        // Values are kept as strings here, whereas ksoap2 keeps the value object itself.
        properties.add(new String[]{name, value == null ? "" : value.toString()});
        return this;
    }
}
