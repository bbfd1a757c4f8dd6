/*
 * Callbacks the presenter uses to drive the transfer screen: progress on and off, and a message.
 */
package com.valrafen.mobil.Transfer;

import android.content.Context;

public interface TransferView {
    void showProgress(Context mContext);
    void hideProgress();
    void setMessage(String message);
}
