/*
 * Holds clienteID, nip and imei as plain get/set properties; each field starts as an empty string,
 * so getters return "" rather than null before any setter runs.
 */
package com.valrafen.mobil.Objects;

public class ObjLogin
{
    String clienteID = "";
    String nip       = "";
    String imei      = "";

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
