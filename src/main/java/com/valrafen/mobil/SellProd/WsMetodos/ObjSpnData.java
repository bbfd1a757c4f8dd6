/*
 * Spinner data result holding eight string arrays and one flag. The setters store the given array
 * reference without copying, so later changes to a caller's array show through the getters.
 */
package com.valrafen.mobil.SellProd.WsMetodos;

public class ObjSpnData {
    /**
     * Each array stays null until its setter runs, so a reader should check for null before
     * indexing.
     */
    private String[] id_cte;
    private String[] num_cte;
    private String[] id_prod;
    private String[] num_prod;
    private String[] lista_venta;
    private String[] tiene_serie;
    private String[] num_nom_cte;
    private String[] desc_pred_prod;
    /**
     * Unlike the arrays, this field defaults to true, so a result that never sets it reports true.
     */
    private Boolean hay_prod_cte = true;

    public String[] getId_cte() {
        return id_cte;
    }

    public void setId_cte(String[] id_cte) {
        this.id_cte = id_cte;
    }

    public String[] getNum_cte() {
        return num_cte;
    }

    public void setNum_cte(String[] num_cte) {
        this.num_cte = num_cte;
    }

    public String[] getId_prod() {
        return id_prod;
    }

    public void setId_prod(String[] id_prod) {
        this.id_prod = id_prod;
    }

    public String[] getNum_prod() {
        return num_prod;
    }

    public void setNum_prod(String[] num_prod) {
        this.num_prod = num_prod;
    }

    public String[] getLista_venta() {
        return lista_venta;
    }

    public void setLista_venta(String[] lista_venta) {
        this.lista_venta = lista_venta;
    }

    public String[] getTiene_serie() {
        return tiene_serie;
    }

    public void setTiene_serie(String[] tiene_serie) {
        this.tiene_serie = tiene_serie;
    }

    public String[] getNum_nom_cte() {
        return num_nom_cte;
    }

    public void setNum_nom_cte(String[] num_nom_cte) {
        this.num_nom_cte = num_nom_cte;
    }

    public Boolean getHay_prod_cte() {
        return hay_prod_cte;
    }

    /**
     * Passing null here makes getHay_prod_cte return null, which throws NullPointerException if it
     * is unboxed into a boolean.
     */
    public void setHay_prod_cte(Boolean hay_prod_cte) {
        this.hay_prod_cte = hay_prod_cte;
    }

    public String[] getDesc_pred_prod() {
        return desc_pred_prod;
    }

    public void setDesc_pred_prod(String[] desc_pred_prod) {
        this.desc_pred_prod = desc_pred_prod;
    }
}
