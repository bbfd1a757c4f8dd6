/*
 * Holds a found-data flag, false until set, and an array of sale ids that stays null until a
 * caller stores one, each through a plain getter and setter.
 */
package com.valrafen.mobil.UnregisteredSales.LocalDB;

public class ObjSellData {
    private Boolean isData = false;
    private String idVenta[];

    public Boolean getData() {
        return isData;
    }

    public void setData(Boolean dat) {
        isData = dat;
    }

    public String[] getIdVenta() {
        return idVenta;
    }

    public void setIdVenta(String[] IdVen) {
        idVenta = IdVen;
    }

}
