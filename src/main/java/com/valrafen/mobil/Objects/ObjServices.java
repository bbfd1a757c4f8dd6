/*
 * Describes one service entry: its keys, name, price, amount, commissions, contact data, vehicle
 * and card fields, date and total, all exposed as get/set properties. An instance can also carry a
 * list of further ObjServices and an ArrayAdapter over that type, so one object can act as the
 * container feeding a list widget while its items are themselves ObjServices. toString yields the
 * service name, which is the text an ArrayAdapter shows for each item.
 */
package com.valrafen.mobil.Objects;

import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class ObjServices {
    /**
     * Most text fields start as an empty string, so their getters return "" before any setter
     * runs.
     */
    private String cadena = "";
    private String categoriaServicio = "";
    private String claveDestino = "";
    /**
     * claveProveedor, claveServicio, comisionCliente, cteID and idCodigoServicio have no
     * initializer and start null, unlike their neighbours.
     */
    private String claveProveedor;
    private String claveServicio;
    private String comisionCliente;
    /**
     * The four commission and cost fields default to the text "0", so code that parses them gets
     * zero rather than a failure when nothing was set; comisionCliente is not among them.
     */
    private String comisionDefault = "0";
    private String comisionDetallista = "0";
    private String comisionProveedor = "0";
    private String costoProveedor = "0";
    private String cteID;
    private String idCodigoServicio;
    private String monto = "";
    private String nombreServicio = "";
    private String precioServicio = "";
    private String referencia = "";
    private String numTarjeta = "";
    private String modeloAuto = "";
    private String serieAuto = "";
    /**
     * The only numeric field, boxed as Double and starting null; unboxing getTotalServicio() into
     * a double before setTotalServicio runs throws NullPointerException.
     */
    private Double totalServicio;
    private String fecha = "";
    private String correo = "";
    private String telefono = "";
    private String telefonoBenef = "";

    /**
     * Starts as an empty list, so getArrayServices never returns null unless null is passed to
     * setArrayServices; the setter keeps the given list itself rather than a copy.
     */
    private ArrayList<ObjServices> arrayServices = new ArrayList<>();
    /**
     * Null until setArrayAdapterServices is called; nothing in this class builds or refreshes it.
     */
    private ArrayAdapter<ObjServices> arrayAdapterServices;

    public String getTelefonoBenef() {
        return telefonoBenef;
    }

    public void setTelefonoBenef(String telefonoBenef) {
        this.telefonoBenef = telefonoBenef;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getCorreo() {
        return correo;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    /**
     * ArrayAdapter renders a non-CharSequence item with toString(), so a list of these shows each
     * nombreServicio; an item with no name set shows as an empty row.
     */
    @Override
    public String toString() {
        return getNombreServicio();
    }

    public String getCadena() {
        return cadena;
    }

    public void setCadena(String cadena) {
        this.cadena = cadena;
    }

    public String getCategoriaServicio() {
        return categoriaServicio;
    }

    public void setCategoriaServicio(String categoriaServicio) {
        this.categoriaServicio = categoriaServicio;
    }

    public String getClaveDestino() {
        return claveDestino;
    }

    public void setClaveDestino(String claveDestino) {
        this.claveDestino = claveDestino;
    }

    public String getClaveProveedor() {
        return claveProveedor;
    }

    public void setClaveProveedor(String claveProveedor) {
        this.claveProveedor = claveProveedor;
    }

    public String getClaveServicio() {
        return claveServicio;
    }

    public void setClaveServicio(String claveServicio) {
        this.claveServicio = claveServicio;
    }

    public String getComisionCliente() {
        return comisionCliente;
    }

    public void setComisionCliente(String comisionCliente) {
        this.comisionCliente = comisionCliente;
    }

    public String getComisionDefault() {
        return comisionDefault;
    }

    public void setComisionDefault(String comisionDefault) {
        this.comisionDefault = comisionDefault;
    }

    public String getComisionDetallista() {
        return comisionDetallista;
    }

    public void setComisionDetallista(String comisionDetallista) {
        this.comisionDetallista = comisionDetallista;
    }

    public String getComisionProveedor() {
        return comisionProveedor;
    }

    public void setComisionProveedor(String comisionProveedor) {
        this.comisionProveedor = comisionProveedor;
    }

    public String getCostoProveedor() {
        return costoProveedor;
    }

    public void setCostoProveedor(String costoProveedor) {
        this.costoProveedor = costoProveedor;
    }

    public String getCteID() {
        return cteID;
    }

    public void setCteID(String cteID) {
        this.cteID = cteID;
    }

    public String getIdCodigoServicio() {
        return idCodigoServicio;
    }

    public void setIdCodigoServicio(String idCodigoServicio) {
        this.idCodigoServicio = idCodigoServicio;
    }

    public String getMonto() {
        return monto;
    }

    public void setMonto(String monto) {
        this.monto = monto;
    }

    public String getNombreServicio() {
        return nombreServicio;
    }

    public void setNombreServicio(String nombreServicio) {
        this.nombreServicio = nombreServicio;
    }

    public String getPrecioServicio() {
        return precioServicio;
    }

    public void setPrecioServicio(String precioServicio) {
        this.precioServicio = precioServicio;
    }

    /**
     * Returns the held list itself, so changes made through it are seen by every holder of this
     * object; if an adapter was built on this same list, it needs notifyDataSetChanged after such
     * changes.
     */
    public ArrayList<ObjServices> getArrayServices() {
        return arrayServices;
    }

    public void setArrayServices(ArrayList<ObjServices> arrayServices) {
        this.arrayServices = arrayServices;
    }

    public ArrayAdapter<ObjServices> getArrayAdapterServices() {
        return arrayAdapterServices;
    }

    public void setArrayAdapterServices(ArrayAdapter<ObjServices> arrayAdapterServices) {
        this.arrayAdapterServices = arrayAdapterServices;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getNumTarjeta() {
        return numTarjeta;
    }

    public void setNumTarjeta(String numTarjeta) {
        this.numTarjeta = numTarjeta;
    }

    public String getModeloAuto() {
        return modeloAuto;
    }

    public void setModeloAuto(String modeloAuto) {
        this.modeloAuto = modeloAuto;
    }

    public String getSerieAuto() {
        return serieAuto;
    }

    public void setSerieAuto(String serieAuto) {
        this.serieAuto = serieAuto;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public Double getTotalServicio() {
        return totalServicio;
    }

    public void setTotalServicio(Double totalServicio) {
        this.totalServicio = totalServicio;
    }
}
