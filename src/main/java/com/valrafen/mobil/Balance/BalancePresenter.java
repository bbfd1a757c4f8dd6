/*
 * Presenter contract: start a balance query with a context for the progress dialog, and detach.
 */
package com.valrafen.mobil.Balance;

import android.content.Context;

import com.valrafen.mobil.Objects.ObjBalance;

public interface BalancePresenter {

    void getBalance(ObjBalance objBalance, Context mContext);

    void onDestroy();
}
