/*
 * Same shape as ObjRestore: clienteID, clienteDestino, nip and imei as strings behind getters and
 * setters. No field is initialized, so a getter returns null until the matching setter has stored
 * a value.
 */
package com.valrafen.mobil.Objects;

public class ObjUnlock
{
    String clienteID;
    String nip;
    String clienteDestino;
    String imei;

    public String getClienteID() {
        return clienteID;
    }

    public void setClienteID(String clienteID) {
        this.clienteID = clienteID;
    }

    public String getNip() {
        return nip;
    }

    public void setNip(String nip) {
        this.nip = nip;
    }

    public String getClienteDestino() {
        return clienteDestino;
    }

    public void setClienteDestino(String clienteDestino) {
        this.clienteDestino = clienteDestino;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
