/*
 * Carries clienteID, clienteDestino, nip and imei through plain getters and setters, with no
 * validation or conversion; all four fields start null, and a setter stores whatever it is given,
 * null included.
 */
package com.valrafen.mobil.Objects;

public class ObjRestore
{
    String clienteDestino;
    String clienteID;
    String imei;
    String nip;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getClienteDestino() {
        return clienteDestino;
    }

    public void setClienteDestino(String clienteDestino) {
        this.clienteDestino = clienteDestino;
    }

    public String getNip() {
        return nip;
    }

    public void setNip(String nip) {
        this.nip = nip;
    }

    public String getClienteID() {
        return clienteID;
    }

    public void setClienteID(String clienteID) {
        this.clienteID = clienteID;
    }
}
