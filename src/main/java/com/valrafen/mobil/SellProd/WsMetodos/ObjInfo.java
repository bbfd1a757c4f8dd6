/*
 * Result of the info request. The text fields default to empty strings and the serial-number flag
 * to false, so unset values are never null unless a setter passes null.
 */
package com.valrafen.mobil.SellProd.WsMetodos;

public class ObjInfo {
    private String info="";
    private String requiere = "";
    private Boolean hasSerialNumber = false;

    public String getRequiere() {
        return requiere;
    }

    public void setRequiere(String requiere) {
        this.requiere = requiere;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Boolean getHasSerialNumber() {
        return hasSerialNumber;
    }

    public void setHasSerialNumber(Boolean hasSerialNumber) {
        this.hasSerialNumber = hasSerialNumber;
    }
}
