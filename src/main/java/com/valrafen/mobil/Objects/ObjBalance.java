/*
 * Plain holder for clienteID, nip and imei, set and read through getters and setters; each field
 * starts null, since none has an initializer.
 */
package com.valrafen.mobil.Objects;

public class ObjBalance
{
    String clienteID;
    String nip;
    String imei;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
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
