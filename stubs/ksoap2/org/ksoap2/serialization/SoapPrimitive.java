// Small stand-in for the ksoap2 API used by the app (no registry here serves ksoap2).
package org.ksoap2.serialization;

/** A leaf element of a reply: its text. */
public class SoapPrimitive {
    private final String namespace;
    private final String name;
    private final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getNamespace() { return namespace; }
    public String getName() { return name; }
    public Object getValue() { return value; }

    @Override
    public String toString() {
        return value;
    }
}
