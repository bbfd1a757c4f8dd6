package com.valrafen.mobil.UnregisteredSales.LocalDB;

/**
 * Texts of one stored sale: its detail, the ticket to print, the summary with totals and any warning.
 */
public class ObjData {
    private String detalle = "";
    private String ticket = "";
    private String informacion = "";
    private String aviso = "";

    public String getDetalle() {
        return detalle;
    }

    public void setDetalle(String detalle) {
        this.detalle = detalle;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getInformacion() {
        return informacion;
    }

    public void setInformacion(String informacion) {
        this.informacion = informacion;
    }

    public String getAviso() {
        return aviso;
    }

    public void setAviso(String aviso) {
        this.aviso = aviso;
    }
}
