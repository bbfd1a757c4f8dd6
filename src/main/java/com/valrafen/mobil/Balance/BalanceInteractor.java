/*
 * Contract for a balance query whose outcome comes back through a listener as a message and a
 * finish signal.
 */
package com.valrafen.mobil.Balance;

import com.valrafen.mobil.Objects.ObjBalance;

public interface BalanceInteractor {
    interface OnGetBalanceListener{
        void onFinish();
        void onMessage(String message);
    }

    void getBalance(ObjBalance objBalance, OnGetBalanceListener onGetBalanceListener);
}
