/*
 * Mediates between BalanceView and BalanceInteractor. A request opens the progress dialog and then
 * starts the query, and the interactor's listener callbacks are forwarded to the view until
 * onDestroy clears both references.
 */
package com.valrafen.mobil.Balance;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.valrafen.mobil.Objects.ObjBalance;

public class BalancePresenterImpl implements BalancePresenter, BalanceInteractor.OnGetBalanceListener{

    private BalanceView balanceView;
    private BalanceInteractor balanceInteractor;

    BalancePresenterImpl(BalanceView balanceView){
        this.balanceView = balanceView;
        balanceInteractor = new BalanceInteractorImpl();
        // Runs as a child of the screen, so its onDestroy unsubscribes when the screen is destroyed.
        ((Fragment) balanceView).getChildFragmentManager().beginTransaction().add((Fragment) balanceInteractor, null).commit();
    }


    @Override
    public void onFinish() {
        // The view is null after onDestroy, so late callbacks from a query still in flight are
        // ignored.
        if (balanceView != null)
            balanceView.hideProgress();
    }

    @Override
    public void onMessage(String message) {
        if (balanceView != null)
            balanceView.setMessage(message);
    }

    @Override
    public void getBalance(ObjBalance objBalance, Context mContext) {
        if (balanceView != null) {
            // Progress is shown before the query starts because the interactor calls onFinish
            // synchronously when validation fails.
            balanceView.showProgress(mContext);
            balanceInteractor.getBalance(objBalance, this);
        }
    }

    @Override
    public void onDestroy() {
        balanceView = null;
        balanceInteractor = null;
    }
}
