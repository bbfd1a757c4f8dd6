/*
 * Callbacks the presenter drives: a progress indicator to show and hide, one setFinish per result
 * type, and plain or tagged message display.
 */
package com.valrafen.mobil.SellProd;

import android.content.Context;

import com.valrafen.mobil.SellProd.WsMetodos.ObjInfo;
import com.valrafen.mobil.SellProd.WsMetodos.ObjSpnData;
import com.valrafen.mobil.SellProd.WsMetodos.ObjVenta;

public interface SellProdView {
    void showProgress(Context mContext);
    void hideProgress();
    void setFinish(ObjInfo objInfo);
    void setFinish(ObjSpnData objSpnData);
    void setFinish(ObjVenta objVenta);
    void setMessage(String message);
    void setMessage(String tag, String message);
}
