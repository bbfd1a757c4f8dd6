/*
 * Calls the transaction screen makes: start a query, and release the presenter when the view goes
 * away.
 */
package com.valrafen.mobil.Transaction;

import android.content.Context;

import com.valrafen.mobil.Objects.ObjConsulta;

public interface TransactionPresenter {
    void onDestroy();
    void getTransaction(ObjConsulta objConsulta, Context mContext);
}
