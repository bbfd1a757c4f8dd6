/*
 * Declares the four selling-screen operations: load product info, load spinner data, register a
 * sale and send GPS coordinates. Each operation reports back through its own listener interface
 * declared here. Three listeners receive a result object through onFinish and text through
 * onMessage, while the GPS listener only receives a title and message. SetGPS is the only
 * operation without a Context.
 */
package com.valrafen.mobil.SellProd;

import android.content.Context;

import com.valrafen.mobil.SellProd.WsMetodos.ObjInfo;
import com.valrafen.mobil.SellProd.WsMetodos.ObjSpnData;
import com.valrafen.mobil.SellProd.WsMetodos.ObjVenta;

public interface SellProdInteractor {

    void LoadInfo(String id_cliente, String empresa, Integer id_producto, String tiene_serie, Boolean hay_prod,
                  OnLoadInfoListener loadInfoListener, Context mContext);

    void LoadSpinnerData(String cte, String empresa, OnLoadSpinnerDataListener loadCtesSpnListener, Context mContext );

    /**
     * The implementation calls onMessage with the sale's title and message before onFinish, so
     * both callbacks fire on a successful sale.
     */
    void Venta(String cliente_id, String empresa, String cte_prod, String id_punto_ruta, Boolean hay_prod_cte, OnSellProdListener sellProdListener,
               Context mContext);

    void SetGPS(String cliente, String empresa, Double mLat, Double mLon, OnSetGPSListener onSetGPSListener);

    interface OnSetGPSListener {
        void onMessage(String title, String message);
    }

    interface OnSellProdListener {
        void onFinish(ObjVenta objVenta);
        void onMessage(String title, String message);
    }

    interface OnLoadSpinnerDataListener {
        void onFinish(ObjSpnData objSpnData);
        void onMessage(String message);
    }

    interface OnLoadInfoListener {
        void onFinish(ObjInfo objInfo);
        void onMessage(String message);
    }
}
