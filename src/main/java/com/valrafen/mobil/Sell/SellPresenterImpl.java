/*
 * Connects the sale screen to the interactor: it forwards each sale after showing progress and
 * relays the interactor's finish and message callbacks to the view.
 */
package com.valrafen.mobil.Sell;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.valrafen.mobil.Objects.ObjSell;

public class SellPresenterImpl implements SellPresenter, SellInteractor.OnSellListener {
    private SellView sellView;
    private SellInteractor sellInteractor;

    SellPresenterImpl(SellView sellView){
        this.sellView = sellView;
        sellInteractor = new SellInteractorImpl();
        // Runs as a child of the screen, so its onDestroy unsubscribes when the screen is destroyed.
        ((Fragment) sellView).getChildFragmentManager().beginTransaction().add((Fragment) sellInteractor, null).commit();
    }

    @Override
    public void setSell(ObjSell objSell, Context mContext) {
        if(sellView != null)
        {
            // Progress must be shown before calling the interactor, because validation failures
            // call onFinish synchronously, and hideProgress must follow showProgress for busy to
            // end up cleared.
            sellView.showProgress(mContext);
            sellInteractor.setSell(objSell, this);
        }
    }

    @Override
    public void onFinish() {
        if (sellView != null)
        {
            sellView.hideProgress();
        }
    }

    @Override
    public void onMessage(String message) {
        if (sellView != null)
        {
            sellView.setMessage(message);
        }
    }
}
