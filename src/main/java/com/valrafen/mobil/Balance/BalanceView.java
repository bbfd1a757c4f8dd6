/*
 * Callbacks the presenter uses to drive the balance screen's progress dialog and messages.
 */
package com.valrafen.mobil.Balance;

import android.content.Context;

public interface BalanceView {

    void showProgress(Context context);
    void hideProgress();
    void setMessage(String message);
}
