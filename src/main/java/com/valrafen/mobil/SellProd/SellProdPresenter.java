/*
 * Declares the selling-screen operations as seen by the view layer, matching the interactor's
 * methods but with no listener parameters; SetGPS takes no Context.
 */
package com.valrafen.mobil.SellProd;

import android.content.Context;

public interface SellProdPresenter {
    void LoadInfo(String id_cliente, String empresa, Integer id_producto, String tiene_serie, Boolean hay_prod, Context mContext);
    void LoadSpinnerData(String cte, String empresa, Context mContext);
    void Venta(String cliente_id, String empresa, String cte_prod, String id_punto_ruta, Boolean hay_prod_cte, Context mContext);
    void SetGPS(String cliente, String empresa, Double mLat, Double mLon);
}
