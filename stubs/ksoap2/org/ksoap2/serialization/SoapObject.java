/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapObject, which no registry here serves:
 * a SOAP operation's name, its namespace and its properties in the order they were added.
 */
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
        // The value is kept only as its text here, where ksoap2 keeps the object itself as a typed
        // property.
        properties.add(new String[]{name, value == null ? null : value.toString()});
        return this;
    }
}
