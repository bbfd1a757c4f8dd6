/*
 * Contract for loading, listing and deleting unregistered sales for a client and company, each
 * reporting through its own listener.
 */
package com.valrafen.mobil.UnregisteredSales;

import android.content.Context;

import com.valrafen.mobil.UnregisteredSales.LocalDB.ObjData;
import com.valrafen.mobil.UnregisteredSales.LocalDB.ObjSellData;

public interface UnregisteredInteractor {
    /**
     * Each listener pairs a result callback with a callback that carries a text message.
     */
    interface OnLoadDataListener {
        void onFinish(ObjData objData);
        void onMessage(String message);
    }

    interface OnGetSalesListener {
        void onFinish(ObjSellData objSellData);
        void onMessage(String message);
    }

    interface OnDeleteSalesListener {
        void onFinish();
        void onMessage(String message);
    }

    void getData(String cliente_id, String empresa, String idventa, Boolean hayDatos, OnLoadDataListener loadDataListener, Context mContext);

    void getSales(String cliente_id, String empresa, OnGetSalesListener getSalesListener, Context mContext);

    /**
     * Takes the same client, company and hayDatos arguments as getData, and its listener's finish
     * callback has no result.
     */
    void deleteSale(String cliente_id, String empresa, String idVenta, Boolean hayDatos, OnDeleteSalesListener deleteSalesListener, Context mContext);
}
