/*
 * Carries five string values (clienteID, clienteATransferir, monto, nip and imei), each exposed
 * through a getter and setter. monto stays text, so parsing and range checks fall to callers, and
 * every field starts null until set.
 */
package com.valrafen.mobil.Objects;

public class ObjTransfer
{
    String clienteATransferir;
    String clienteID;
    String imei;
    String monto;
    String nip;

    public String getClienteATransferir() {
        return clienteATransferir;
    }

    public void setClienteATransferir(String clienteATransferir) {
        this.clienteATransferir = clienteATransferir;
    }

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

    public String getMonto() {
        return monto;
    }

    public void setMonto(String monto) {
        this.monto = monto;
    }

    public String getClienteID() {
        return clienteID;
    }

    public void setClienteID(String clienteID) {
        this.clienteID = clienteID;
    }
}
