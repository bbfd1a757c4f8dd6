/*
 * Screen callbacks driven by the presenter: showProgress before each request, then hideProgress
 * and either one onFinish overload or setMessage.
 */
package com.valrafen.mobil.UnregisteredSales;

import android.content.Context;

import com.valrafen.mobil.UnregisteredSales.LocalDB.ObjData;
import com.valrafen.mobil.UnregisteredSales.LocalDB.ObjSellData;

public interface UnregisteredSalesView {

    void onFinish(ObjSellData objSellData);
    void onFinish(ObjData objData);
    void onFinish();
    void showProgress(Context mContext);
    void hideProgress();
    void setMessage(String mess);
}
