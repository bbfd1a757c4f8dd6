/*
 * Callbacks the presenter uses to drive the screen: turn the progress dialog on or off, and show a
 * message.
 */
package com.valrafen.mobil.Transaction;

import android.content.Context;

public interface TransactionView {
    void showProgress(Context mContext);
    void hideProgress();
    void setMessage(String message);
}
