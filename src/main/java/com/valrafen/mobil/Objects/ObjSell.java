/*
 * Holds seven string fields (clienteID, nip, telefono, saldo, imei, operador and datosID), read
 * and written through matching getters and setters. Every value, saldo included, is kept as text,
 * so any caller that needs a number must parse it itself. No field has an initializer, so each
 * getter returns null until its setter runs.
 */
package com.valrafen.mobil.Objects;

public class ObjSell
{
    String clienteID;
    String nip;
    String telefono;
    String saldo;
    String imei;
    String operador;
    String datosID;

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

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getSaldo() {
        return saldo;
    }

    public void setSaldo(String saldo) {
        this.saldo = saldo;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getOperador() {
        return operador;
    }

    public void setOperador(String operador) {
        this.operador = operador;
    }

    public String getDatosID() {
        return datosID;
    }

    public void setDatosID(String datosID) {
        this.datosID = datosID;
    }
}
