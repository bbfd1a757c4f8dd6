// Small stand-in for the ksoap2 API used by the app (no registry here serves ksoap2).
package org.ksoap2.serialization;

/** One named value of a SoapObject. */
public class PropertyInfo {
    private String name;
    private Object value;
    private Object type;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Object getValue() { return value; }
    public void setValue(Object value) { this.value = value; }
    public Object getType() { return type; }
    public void setType(Object type) { this.type = type; }
}
