package com.valrafen.mobil.SellProd;

import android.content.Context;

/**
 * This mirrors SellProdInteractor without listeners. The implementation supplies the listener
 * callbacks itself.
 */
public interface SellProdPresenter {
    void LoadInfo(String id_cliente, String usuario, Integer id_producto, String num_serie, Boolean hay_prod, Context mContext);
    void LoadSpinnerData(String cte, String usuario, Context mContext);
    void Venta(String cliente_id, String empresa, String cte_prod, String id_punto_ruta, Boolean ventaPrepago, Context mContext);
    void SetGPS(String cliente, String usuario, Double mLat, Double mLon);
}
