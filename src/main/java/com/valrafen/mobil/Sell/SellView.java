/*
 * Callbacks the presenter uses to show progress and result messages.
 */
package com.valrafen.mobil.Sell;

import android.content.Context;

public interface SellView {
    void showProgress(Context mContext);
    void hideProgress();
    void setMessage(String message);
}
