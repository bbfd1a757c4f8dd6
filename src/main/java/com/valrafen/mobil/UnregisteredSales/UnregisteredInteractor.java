package com.valrafen.mobil.UnregisteredSales;

import android.content.Context;

import com.valrafen.mobil.UnregisteredSales.LocalDB.ObjData;
import com.valrafen.mobil.UnregisteredSales.LocalDB.ObjSellData;

/**
 * Each operation reports through its own listener: onFinish signals completion, carrying the
 * loaded data where typed, and onMessage carries a text notice.
 */
public interface UnregisteredInteractor {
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

    void getData(String clienteId, String servicio, String imei, Boolean longPress, OnLoadDataListener loadDataListener, Context mContext);

    void getSales(String clienteId, String imei, OnGetSalesListener getSalesListener, Context mContext);

    void deleteSale(String id, String servicio, String imei, Boolean longPress, OnDeleteSalesListener deleteSalesListener, Context mContext);
}
