/*
 * Contract for the worker that runs the query; it reports back through onFinish and onMessage.
 */
package com.valrafen.mobil.Transaction;

import com.valrafen.mobil.Objects.ObjConsulta;

public interface TransactionInteractor {
    interface OnGetTransactionListener{
        void onFinish();
        void onMessage(String message);
    }
    void getTransaction(ObjConsulta objConsulta, OnGetTransactionListener onGetTransactionListener);
}
