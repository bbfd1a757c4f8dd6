/*
 * Sits between the screen and the interactor. It shows progress, starts the query, and forwards
 * the interactor's finish and message callbacks to the view. After onDestroy both references are
 * null, so late callbacks do nothing.
 */
package com.valrafen.mobil.Transaction;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.valrafen.mobil.Objects.ObjConsulta;

/**
 * Clase TransactionPresenter:
 * clase para obtener la transaccion desde un nip/telefono dado
 */
public class TransactionPresenterImpl implements TransactionPresenter, TransactionInteractor.OnGetTransactionListener{
    private TransactionView transactionView;
    private TransactionInteractor transactionInteractor;

    TransactionPresenterImpl(TransactionView transactionView) {
        this.transactionView = transactionView;
        this.transactionInteractor = new TransactionInteractorImpl();
        // Runs as a child of the screen, so its onDestroy unsubscribes when the screen is destroyed.
        ((Fragment) transactionView).getChildFragmentManager().beginTransaction().add((Fragment) transactionInteractor, null).commit();
    }

    @Override
    public void getTransaction(ObjConsulta objConsulta, Context mContext) {
        // After onDestroy the view is null, so no progress is shown and no query starts.
        if (transactionView != null){
            transactionView.showProgress(mContext);
            transactionInteractor.getTransaction(objConsulta, this);
        }
    }

    @Override
    public void onDestroy() {
        // With both cleared, onFinish and onMessage become no-ops for any reply still in flight.
        transactionInteractor = null;
        transactionView = null;
    }

    @Override
    public void onFinish() {
        if (transactionView != null){
            transactionView.hideProgress();
        }
    }

    @Override
    public void onMessage(String message) {
        if (transactionView != null)
            transactionView.setMessage(message);
    }
}
