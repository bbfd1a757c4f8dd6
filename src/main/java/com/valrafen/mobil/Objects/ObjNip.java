/*
 * Carries four strings of a request between callers through getter and setter pairs with no
 * validation. Every field starts null until set, and nothing checks that the two NIPs differ.
 */
package com.valrafen.mobil.Objects;

/**
 * Holder for a NIP change request: client ID, current NIP, new NIP and IMEI.
 */
public class ObjNip {
    /**
     * Capitalised clienteID, unlike clienteId in the query holder.
     */
    private String clienteID;
    private String nipActual;
    private String nipNuevo;
    private String imei;

    public String getClienteID() {
        return clienteID;
    }

    public void setClienteID(String clienteID) {
        this.clienteID = clienteID;
    }

    public String getNipActual() {
        return nipActual;
    }

    public void setNipActual(String nipActual) {
        this.nipActual = nipActual;
    }

    public String getNipNuevo() {
        return nipNuevo;
    }

    public void setNipNuevo(String nipNuevo) {
        this.nipNuevo = nipNuevo;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
