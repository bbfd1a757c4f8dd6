/*
 * Carries four strings of a query between callers through getter and setter pairs with no checks.
 * Every field starts null, so a value never set reads back as null.
 */
package com.valrafen.mobil.Objects;

/**
 * Holder for a last-recharge query: client ID, NIP, phone number and IMEI.
 */
public class ObjConsulta {
    /**
     * Named clienteId here, unlike clienteID in the NIP request holder.
     */
    private String clienteId;
    private String nip;
    private String telefono;
    private String imei;

    public String getClienteId() {
        return clienteId;
    }

    public void setClienteId(String clienteId) {
        this.clienteId = clienteId;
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

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
