/*
 * Entry point the screen calls to submit a sale with its context.
 */
package com.valrafen.mobil.Sell;

import android.content.Context;

import com.valrafen.mobil.Objects.ObjSell;

public interface SellPresenter {
    void setSell(ObjSell objSell, Context mContext);
}
