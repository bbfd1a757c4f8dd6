/*
 * Contract for requesting the sales list, one sale's data, or a sale's deletion, each scoped by
 * cliente_id and empresa.
 */
package com.valrafen.mobil.UnregisteredSales;

import android.content.Context;

public interface UnregisteredSalesPresenter {

    void getSales(String cliente_id, String empresa, Context mContext);
    void getData(String cliente_id, String empresa, String idventa, Boolean hayDatos, Context mContext);
    void deleteSale(String cliente_id, String empresa, String idVenta, Boolean hayDatos, Context mContext);

}
