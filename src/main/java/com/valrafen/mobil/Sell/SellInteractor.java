/*
 * Contract for validating and sending a sale, reporting completion and a message to a listener.
 */
package com.valrafen.mobil.Sell;

import com.valrafen.mobil.Objects.ObjSell;

public interface SellInteractor {
    interface OnSellListener {
        void onFinish();
        void onMessage(String message);
    }

    void setSell(ObjSell objSell, OnSellListener listener);
}
